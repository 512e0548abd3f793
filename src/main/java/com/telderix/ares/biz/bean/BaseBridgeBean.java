package com.telderix.ares.biz.bean;

/**
 * Base of the parameter beans the pages send; it holds no JSON fields of its own.
 */
public class BaseBridgeBean {
}
