/*
 * Fixed set of shop scenes, each carrying the bname string that getBname returns, e.g. TALENT
 * gives "talent".
 */
package com.telderix.bolt.base;

/**
 * 店铺场景
 */
public enum SceneBName {
    CLOUDORDER("cloudOrder"),
    CLOUDSHOP("cloudShop"),
    ONLINEDISTRIBUTION("onlineDistribution"),
    TALENT("talent"),
    PARTNERSHOP("partnerShop");

    private final String bname;

    SceneBName(String bname) {
        this.bname = bname;
    }

    public String getBname() {
        return bname;
    }
}
