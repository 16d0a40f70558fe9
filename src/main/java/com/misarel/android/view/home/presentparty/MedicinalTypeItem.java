package com.misarel.android.view.home.presentparty;

/**
 * Plain holder for a chip's name and two independent flags, selected and highlighted, which
 * MedicinalTypeAdapter reads and toggles.
 */
public class MedicinalTypeItem {
    private String name;
    private boolean selected;
    private boolean highlighted;

    public String getName() { return name; }
    public boolean isSelected() { return selected; }
    public boolean isHighlighted() { return highlighted; }

    public void setSelected(boolean selected) { this.selected = selected; }
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
    public void setName(String name) { this.name = name; }
}
