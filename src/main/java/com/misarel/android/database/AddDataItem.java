package com.misarel.android.database;

/**
 * One row of the user_choose table: a medicine the doctor picked, with its amount and the
 * handle type (dosage form) it was picked for.
 */
public class AddDataItem {

    private String id;
    private String name;
    private String num;
    private String handleType;

    public AddDataItem(String id, String name, String num, String handleType) {
        this.id = id;
        this.name = name;
        this.num = num;
        this.handleType = handleType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getHandleType() {
        return handleType;
    }

    /** The handle type, by the name the medicine search uses. */
    public String getType() {
        return handleType;
    }
}
