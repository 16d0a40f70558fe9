package com.misarel.android.event;

public class ResultHolder<T> {
    private int code;
    private T value;

    /**
     * Leaves value null; use the two-argument form to carry a payload.
     */
    public ResultHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }

    public ResultHolder(int code, T value) {
        this.code = code;
        this.value = value;
    }

    /** The payload, by the name the catalogue screen reads it. */
    public T getData() {
        return value;
    }
}
