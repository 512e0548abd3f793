/*
 * Stand-in for the SPRT printer SDK's table: a header and rows of cells split by a regex, laid out
 * in fixed-width columns of printer cells (a GBK double-byte character takes two). A cell wider
 * than its column goes on in the same column on the next lines.
 */
package com.printer.sdk;

import java.util.ArrayList;
import java.util.List;

public class Table {
    private final List<String> mRows = new ArrayList<>();
    private final String mRegex;
    private final int[] mColumnWidth;
    private boolean mColumnAlignRight;

    public Table(String column, String regex, int[] columnWidth) {
        mRegex = regex;
        mColumnWidth = columnWidth;
        mRows.add(column);
    }

    public void addRow(String row) {
        mRows.add(row);
    }

    /** Right-aligns every column but the first. */
    public void setColumnAlignRight(boolean columnAlignRight) {
        mColumnAlignRight = columnAlignRight;
    }

    String getTableText() {
        StringBuilder text = new StringBuilder();
        for (String row : mRows) {
            String[] cells = row.split(mRegex, -1);
            List<List<String>> columns = new ArrayList<>();
            int lines = 1;
            for (int i = 0; i < mColumnWidth.length; i++) {
                columns.add(wrap(i < cells.length ? cells[i] : "", mColumnWidth[i]));
                lines = Math.max(lines, columns.get(i).size());
            }
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < mColumnWidth.length; i++) {
                    String part = line < columns.get(i).size() ? columns.get(i).get(line) : "";
                    StringBuilder pad = new StringBuilder();
                    for (int w = width(part); w < mColumnWidth[i]; w++) {
                        pad.append(' ');
                    }
                    text.append(mColumnAlignRight && i > 0 ? pad + part : part + pad);
                }
                text.append('\n');
            }
        }
        return text.toString();
    }

    private static List<String> wrap(String cell, int columnWidth) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (char c : cell.toCharArray()) {
            if (part.length() > 0 && width(part.toString() + c) > columnWidth) {
                parts.add(part.toString());
                part.setLength(0);
            }
            part.append(c);
        }
        parts.add(part.toString());
        return parts;
    }

    private static int width(String text) {
        return text.getBytes(PrinterInstance.GBK).length;
    }
}
