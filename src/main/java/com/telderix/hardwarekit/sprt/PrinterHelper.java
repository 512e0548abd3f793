/*
 * Lays out a sales receipt on a PrinterInstance from a TipsBean: a centered store name in the
 * larger font, then order details, an item table, a four-column totals block, member card details
 * and a centered closing line. Each section first sets alignment and font, using the same calls as
 * the SPRT module's align and font methods, then prints text or a Table. The calls therefore have
 * to run in this order.
 */
package com.telderix.hardwarekit.sprt;

import android.util.Log;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.Table;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 打印管理工具
 */
class PrinterHelper {

    static void printTips(PrinterInstance printer, TipsBean tipsBean) {

        StringBuffer sb = new StringBuffer();
        printer.setPrinter(13, 1);//居中
        // These setFont arguments are the ones fontTitle uses; the all-zero ones below are the
        // ones fontContent uses.
        printer.setFont(0, 1, 1, 0, 0);
        printer.printText(tipsBean.getStoreName() + "\n");

        // Back to left alignment, the values printAlignLeft uses, for the body lines.
        printer.setPrinter(13, 0);

        printer.setFont(0, 0, 0, 0, 0);
        sb.append("单号:").append(tipsBean.getTid()).append("\n");
        sb.append("时间:").append(tipsBean.getPayTime()).append("\n");
        sb.append("支付方式:").append(tipsBean.getPayType()).append("\n");
        sb.append("--------------------------------\n");
        printer.printText(sb.toString());

        printTable(printer, tipsBean);

        StringBuffer sb1 = new StringBuffer();
        // row4 reads four cells from each row, so the last row is padded with blank cells.
        String[][] rows = new String[][]{
                {"数量:", tipsBean.getTotalItem(), "优惠:", tipsBean.getDiscountFee()},
                {"金额:", tipsBean.getTotalMoney(), "实收:", tipsBean.getTotalFee()},
                {"找零:", tipsBean.getOddChange(), "  ", "  "},
        };
        row4(printer, rows);

        sb1.append("会员卡号:").append(tipsBean.getCardNo()).append("\n");
        sb1.append("积分余额:").append(tipsBean.getBalance()).append("\n");
        sb1.append("--------------------------------\n");
        printer.printText(sb1.toString());

        printer.setPrinter(13, 1);
        printer.setFont(0, 0, 0, 0, 0);
        printer.printText(tipsBean.getBottomText() + "\n");
        printer.setPrinter(1, 3);
    }

    private static void printTable(PrinterInstance printer, TipsBean tips) {
        //显示表格信息和设置单据样式
        String column = "商品名称;单价;数量;小计";
        // Four columns with widths 12, 7, 8 and 8, one for each header name.
        Table table = new Table(column, ";", new int[]{12, 7, 8, 8});
        for (TipsBean.Items goods : tips.getItems()) {
            try {
                String tempNameTitles;
                byte[] itemNameTitles = goods.getItemName().getBytes("GBK");
                // Names longer than 32 GBK bytes are cut to 29 bytes and end in three '.' bytes
                // (46), 32 bytes in all.
                if (itemNameTitles.length > 32) {
                    byte[] bs = new byte[32];
                    System.arraycopy(itemNameTitles, 0, bs, 0, 29);
                    bs[29] = 46;
                    bs[30] = 46;
                    bs[31] = 46;
                    // Example: a name of 20 double-byte characters is 40 bytes. The 29 kept bytes
                    // hold 14 whole characters plus one lone lead byte, which decodes to a
                    // replacement character before the dots.
                    tempNameTitles = new String(bs, "GBK");
                } else {
                    tempNameTitles = new String(itemNameTitles, "GBK");
                }
                //截断产生的无法解码字符替换为空格
                tempNameTitles = tempNameTitles.replace("\ufffd", " ");

                // Price and count are parsed as floats. Only UnsupportedEncodingException is
                // caught below, so a non-numeric price or count leaves the whole method with an
                // exception.
                float subtotal = Float.valueOf(goods.getItemPrice()) * Float.valueOf(goods.getItemNum());
                // With "#.00", price "2.5" and count "3" give "7.50", and a subtotal of 0.5 prints
                // as ".50" with no leading zero.
                table.addRow(tempNameTitles + ";" + goods.getItemPrice() + ";" + goods.getItemNum() + ";" + new DecimalFormat("#.00").format(subtotal));

                table.setColumnAlignRight(false);

            } catch (UnsupportedEncodingException e) {
                Log.e(PrinterHelper.class.getSimpleName(), e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        printer.printTable(table);
    }

    private static void row4(PrinterInstance printer, String[][] values) {
        //显示表格信息和设置单据样式
        printer.printText("--------------------------------\n");

        String column = " ; ; ; ";
        // Label and value columns alternate with widths 5, 12, 5 and 12; the header row is four
        // blank cells.
        Table table = new Table(column, ";", new int[]{5, 12, 5, 12});
        for (String[] row : values) {
            table.addRow(row[0] + ";" + row[1] + ";" + row[2] + ";" + row[3]);
        }
        printer.printTable(table);

        printer.printText("--------------------------------\n");
    }
}
