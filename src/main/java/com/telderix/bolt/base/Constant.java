package com.telderix.bolt.base;

public class Constant {
    /** 保存加密密码的 SharedPreferences 键 */
    public static final String ENCRYPT_PWD = "encrypt_pwd";
    /** H5 子路由（hash 路由）的 Bundle 键 */
    public static final String CHILD_ROUTE = "a";
    /** "不保留活动" 提示已显示的 SharedPreferences 键 */
    public static final String ALWALS_FINISH = "always_finish";
}
