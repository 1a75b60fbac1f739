/*
 * RecyclerView.ViewHolder that wraps any View subclass, passing it straight to the superclass as
 * itemView.
 */
package com.dorvobex.iptv.player.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {
    public ViewWrapper(V view) {
        super(view);
    }
}
