/*
 * Read-only dialog description parsed from a reply: a title, a message and an array of buttons.
 * Each ButtonLabels gives a name, a uri or a url to act on, and whether to close the page.
 */
package com.telderix.bolt.domain.model;

/**
 * 店铺状态提示框：标题、内容与一到两个按钮
 */
public class ShopStatus {
    private String title;
    private String message;
    private ButtonLabels[] buttonLabels;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public ButtonLabels[] getButtonLabels() {
        return buttonLabels;
    }

    /**
     * 按钮：uri 为路由，否则请求 url；closePage 时跳转后关闭页面
     */
    public static class ButtonLabels {
        private String name;
        private String uri;
        private String url;
        /**
         * False when the reply omits it.
         */
        private boolean closePage;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        public String getUrl() {
            return url;
        }

        public boolean isClosePage() {
            return closePage;
        }
    }
}
