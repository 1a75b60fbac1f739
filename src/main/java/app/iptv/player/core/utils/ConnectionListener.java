/*
 * NetworkMonitor calls this once per tick with both measured rates.
 */
package app.iptv.player.core.utils;

/** Receives the device's download and upload rates in bytes per second. */
public interface ConnectionListener {
    void onSpeedChanged(double downloadRate, double uploadRate);
}
