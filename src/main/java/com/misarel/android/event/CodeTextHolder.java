/*
 * Carries an int code with a text, both set once in the constructor and exposed read-only.
 */
package com.misarel.android.event;

public class CodeTextHolder {
    private String text;
    private int code;

    public CodeTextHolder(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
