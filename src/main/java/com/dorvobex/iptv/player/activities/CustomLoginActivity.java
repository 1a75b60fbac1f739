/*
 * Holds one static check: any letter case of "true" passes, while null and any other text fail.
 */
package com.dorvobex.iptv.player.activities;

import app.iptv.player.core.base.BaseActivity;

public class CustomLoginActivity extends BaseActivity {

    // The remote config's multi_profile flag switches profile login on.
    public static boolean isMultiProfileEnabled(String multiProfile) {
        return "true".equalsIgnoreCase(multiProfile);
    }
}
