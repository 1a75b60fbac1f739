/*
 * Records the outcome of a USB permission request in DialogHelper.usbPermissionGranted, leaving it
 * untouched for any broadcast whose action differs.
 */
package com.dorvobex.iptv.player.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import ui.dialogs.DialogHelper;

/**
 * Receives the answer to the USB (OTG) storage permission request.
 */
public class OTGReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing EXTRA_PERMISSION_GRANTED extra reads as false, so a grant is recorded only
        // when the broadcast says so.
        if (DialogHelper.usbPermissionAction.equals(intent.getAction()))
            DialogHelper.usbPermissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
    }
}
