package com.misarel.android.common.bean;

/**
 * The JSON inside a chat message that points at a prescription: its id, title ("tile"), name, time
 * and a hint.
 */
public class MessageJsonBean {

    private String id;
    private String tile;
    private String name;
    private String time;
    private String tip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTile() {
        return tile;
    }

    public void setTile(String tile) {
        this.tile = tile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
