package com.misarel.android.common.bean;

/**
 * A skill the doctor may tick: its name and whether it is ticked.
 */
public class SkillItem {

    private boolean checked;
    private String name;

    public SkillItem(boolean checked, String name) {
        this.checked = checked;
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
