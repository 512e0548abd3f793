/*
 * Stand-in for the SPRT Bluetooth printer SDK's printer. It connects only to a device paired with
 * this one (bonded) and reports SUCCESS, FAILED or CLOSED (101, 102, 103) to the caller's handler.
 * While connected each command becomes its ESC/POS bytes and text is sent in GBK, the charset of
 * Chinese thermal printers; the printer keeps every byte it got, in order, for a run to read
 * (getSentBytes).
 */
package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class PrinterInstance {
    static final Charset GBK = Charset.forName("GBK");
    private static final int ESC = 0x1B;
    private static final int GS = 0x1D;
    private static final int SUCCESS = 101;
    private static final int FAILED = 102;
    private static final int CLOSED = 103;
    private static final int PRINT_AND_WAKE_PAPER_BY_LINE = 1;
    private static final int ALIGN = 13;

    public static PrinterInstance mPrinter;

    private final BluetoothDevice mDevice;
    private final Handler mHandler;
    private final ByteArrayOutputStream mSent = new ByteArrayOutputStream();
    private volatile boolean mConnected;

    private PrinterInstance(BluetoothDevice device, Handler handler) {
        mDevice = device;
        mHandler = handler;
    }

    public static PrinterInstance getPrinterInstance(BluetoothDevice device, Handler handler) {
        return new PrinterInstance(device, handler);
    }

    public void openConnection() {
        mConnected = mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
        mHandler.obtainMessage(mConnected ? SUCCESS : FAILED).sendToTarget();
    }

    public void closeConnection() {
        if (mConnected) {
            mConnected = false;
            mHandler.obtainMessage(CLOSED).sendToTarget();
        }
    }

    /** ALIGN n: ESC a n (0 left, 1 centre, 2 right); PRINT_AND_WAKE_PAPER_BY_LINE n: ESC d n. */
    public void setPrinter(int command, int value) {
        switch (command) {
            case ALIGN:
                send(ESC, 'a', value);
                break;
            case PRINT_AND_WAKE_PAPER_BY_LINE:
                send(ESC, 'd', value);
                break;
            default:
                throw new IllegalArgumentException("Unknown printer command " + command);
        }
    }

    /** ESC M font, GS ! width and height multiples (0 normal, 1 double), ESC E bold, ESC - underline. */
    public void setFont(int charType, int width, int height, int bold, int underline) {
        send(ESC, 'M', charType, GS, '!', (width & 7) << 4 | (height & 7),
                ESC, 'E', bold, ESC, '-', underline);
    }

    public void printText(String text) {
        write(text.getBytes(GBK));
    }

    public void printTable(Table table) {
        printText(table.getTableText());
    }

    public synchronized byte[] getSentBytes() {
        return mSent.toByteArray();
    }

    private void send(int... command) {
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            bytes[i] = (byte) command[i];
        }
        write(bytes);
    }

    private synchronized void write(byte[] bytes) {
        if (mConnected) {
            mSent.write(bytes, 0, bytes.length);
        }
    }
}
