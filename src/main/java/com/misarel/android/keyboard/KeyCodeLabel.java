/*
 * Unchanging pair of a key code and its shown label, used when the number keyboard's digit keys
 * are shuffled.
 */
package com.misarel.android.keyboard;

public class KeyCodeLabel {
    private Integer code;
    private String label;

    public KeyCodeLabel(Integer code, String label) {
        super();
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

}
