/*
 * Stand-in for the SPRT printer SDK's constants: the connection states it reports to the caller's
 * handler and the printer commands it takes.
 */
package com.printer.sdk;

public class PrinterConstants {

    public static class Connect {
        public static final int SUCCESS = 101;
        public static final int FAILED = 102;
        public static final int CLOSED = 103;
    }

    public static class Command {
        public static final int PRINT_AND_WAKE_PAPER_BY_LINE = 1;
        public static final int ALIGN = 13;
    }
}
