package com.telderix.bolt.wxapi;

/**
 * 应用 com.telderix.bolt 的微信回调页（微信只回调 <包名>.wxapi.WXEntryActivity），
 * 处理与 APP_ID 都是 com.telderix.wxapi.WXEntryActivity 的
 */
public class WXEntryActivity extends com.telderix.wxapi.WXEntryActivity {
}
