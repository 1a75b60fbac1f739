package com.dorvobex.iptv.player.activities;

import app.iptv.player.core.base.BaseActivity;

public class SettingListActivity extends BaseActivity {
}
