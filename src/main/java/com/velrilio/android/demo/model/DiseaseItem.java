package com.velrilio.android.demo.model;

/**
 * A disease tag; selected is the tag's selection state in the picker.
 */
public class DiseaseItem {
    /**
     * name has no setter; only selected changes as the user toggles the tag.
     */
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
