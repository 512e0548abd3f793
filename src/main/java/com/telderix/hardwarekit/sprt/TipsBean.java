/*
 * A holder of receipt values kept entirely as strings, amounts and counts included, plus a list of
 * Items that each carry a name, a unit price and a quantity. The class exposes only getters.
 * setDefault is the one method here that assigns the fields, and it replaces every one of them,
 * the item list included.
 */
package com.telderix.hardwarekit.sprt;

import java.util.ArrayList;
import java.util.List;

/**
 * 小票内容: the receipt SprtPrinter.printSmallTicket prints, read from the page's JSON (keys are
 * the field names).
 */
public class TipsBean {

    private String storeName;
    private String tid;
    private String payTime;
    private String payType;
    /**
     * Stays null until something fills it or setDefault runs, so code that walks getItems() has to
     * allow for null.
     */
    private List<Items> items;
    private String totalItem;
    private String discountFee;
    private String totalMoney;
    private String totalFee;
    private String oddChange;
    private String cardNo;
    private String balance;
    private String bottomText;

    /**
     * 演示小票: the demo ticket printed for an empty JSON.
     */
    public void setDefault() {
        storeName = "演示门店";
        tid = "000001";
        payTime = "2017-01-01 12:00";
        payType = "现金";
        // A new list replaces any earlier one rather than adding the demo lines to it.
        items = new ArrayList<>();
        items.add(new Items("演示商品A", "1.00", "2"));
        items.add(new Items("演示商品B", "2.50", "1"));
        // The demo figures agree with the items: 2 × 1.00 + 1 × 2.50 = 4.50 totalMoney from 2 + 1
        // = 3 pieces, and totalFee 5.00 minus 4.50 gives the 0.50 oddChange.
        totalItem = "3";
        discountFee = "0.00";
        totalMoney = "4.50";
        totalFee = "5.00";
        oddChange = "0.50";
        cardNo = "";
        balance = "0";
        bottomText = "谢谢惠顾";
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTid() {
        return tid;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public List<Items> getItems() {
        return items;
    }

    public String getTotalItem() {
        return totalItem;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getOddChange() {
        return oddChange;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBalance() {
        return balance;
    }

    public String getBottomText() {
        return bottomText;
    }

    /**
     * The constructor is package-private, so code outside com.telderix.hardwarekit.sprt cannot
     * build an Items directly.
     */
    public static class Items {
        private String itemName;
        private String itemPrice;
        private String itemNum;

        Items(String itemName, String itemPrice, String itemNum) {
            this.itemName = itemName;
            this.itemPrice = itemPrice;
            this.itemNum = itemNum;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public String getItemNum() {
            return itemNum;
        }
    }
}
