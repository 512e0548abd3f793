package com.telderix.ares.biz.widget.dialog.bean;

/**
 * Reply of the dialogs: the index of the tapped button or row, and the text typed into a prompt.
 */
public class DialogResponse {
    private int buttonIndex;
    private String value;

    public DialogResponse(int buttonIndex, String value) {
        this.buttonIndex = buttonIndex;
        this.value = value;
    }
}
