/*
 * Holds nothing but a view type int, fixed when constructed and read back unchanged.
 */
package com.dorvobex.iptv.player.models;

public class BaseFakeModel {
    private int viewType;

    public BaseFakeModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
