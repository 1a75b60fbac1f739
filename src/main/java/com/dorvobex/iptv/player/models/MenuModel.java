/*
 * Holds one menu entry: a label, a Drawable icon and an int menuconstant, each set and read
 * through plain accessors with no checks.
 */
package com.dorvobex.iptv.player.models;

import android.graphics.drawable.Drawable;

public class MenuModel {
    private String menuname;
    private Drawable menuicon;
    /**
     * Stays 0 until setMenuconstant is called, so 0 is what an unset entry reports.
     */
    private int menuconstant;

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public Drawable getMenuicon() {
        return menuicon;
    }

    public void setMenuicon(Drawable menuicon) {
        this.menuicon = menuicon;
    }

    public int getMenuconstant() {
        return menuconstant;
    }

    public void setMenuconstant(int menuconstant) {
        this.menuconstant = menuconstant;
    }
}
