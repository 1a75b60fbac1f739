/*
 * Entry point of the process: on creation it stores itself in a static field and builds the single
 * PrefManager, which other code reaches through getInstance or the static helpers. It also holds
 * one selected BaseModel in memory that screens can pass between each other.
 */
package com.dorvobex.iptv.player;

import android.app.Application;
import android.content.Context;

import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;

public class MyApplication extends Application {
    private static MyApplication instance;
    private PrefManager prefManager;
    private BaseModel selectedModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before any static accessor is used, because getContext and
        // getRemoteConfig dereference instance without a null check.
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static RemoteConfigModel getRemoteConfig() {
        return instance.prefManager.getRemoteConfig();
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }

    public BaseModel getSelectedModel() {
        return selectedModel;
    }

    public void setSelectedModel(BaseModel selectedModel) {
        this.selectedModel = selectedModel;
    }
}
