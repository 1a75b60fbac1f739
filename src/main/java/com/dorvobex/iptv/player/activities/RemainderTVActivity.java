package com.dorvobex.iptv.player.activities;

/** A reminder's channel full screen: StandaloneActivity plays the currentPlayingChannel extra. */
public class RemainderTVActivity extends StandaloneActivity {
}
