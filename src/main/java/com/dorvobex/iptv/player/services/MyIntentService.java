/*
 * Turns an alarm broadcast into a DialogMessageActivity launch, copying every extra of the
 * incoming intent.
 */
package com.dorvobex.iptv.player.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvobex.iptv.player.activities.DialogMessageActivity;

/**
 * Target of a reminder's alarm: PendingIntent.getBroadcast(ctx, (int) uid, this intent,
 * FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE), as RecordingAdapter cancels it. The alarm's extras
 * (connectionInfoModel, uid, noti, liveChannelModelforscstr) go on to DialogMessageActivity.
 */
public class MyIntentService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an Activity;
        // without it startActivity throws an AndroidRuntimeException.
        context.startActivity(new Intent(context, DialogMessageActivity.class).putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
