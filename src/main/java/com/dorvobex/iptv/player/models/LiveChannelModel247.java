package com.dorvobex.iptv.player.models;

/** A row of the 24/7 channel list: the same columns as a live channel. */
public class LiveChannelModel247 extends LiveChannelModel {
}
