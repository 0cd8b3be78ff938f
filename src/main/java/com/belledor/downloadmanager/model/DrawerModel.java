package com.belledor.downloadmanager.model;

/**
 * One drawer entry: its title and its drawable resource id.
 */
public class DrawerModel {

    private String title;
    private int icon;

    public DrawerModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
