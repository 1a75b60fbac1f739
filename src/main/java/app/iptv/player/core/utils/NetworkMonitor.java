/*
 * Samples the TrafficStats byte totals on a main-thread Handler, divides each change by the
 * elapsed time and pushes both rates to every registered ConnectionListener. start must be called
 * first: it seeds the baseline counters and schedules the first tick. Each tick then reschedules
 * itself until stop removes it.
 */
package app.iptv.player.core.utils;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Measures the device's down and up rate from its traffic counters once a second, on the main thread. */
public class NetworkMonitor {
    public enum Mode { ALL }

    private static final long INTERVAL_MS = 1000;
    /**
     * Copy-on-write, so a listener can add or remove listeners from inside its callback without
     * breaking the loop.
     */
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastRx, lastTx, lastTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long rx = TrafficStats.getTotalRxBytes(), tx = TrafficStats.getTotalTxBytes(), now = System.currentTimeMillis();
            // The elapsed time is clamped to at least 1 ms to avoid dividing by zero. For example,
            // 1,500,000 new bytes over 1000 ms gives 1,500,000 bytes per second.
            double seconds = Math.max(1, now - lastTime) / 1000.0;
            // A counter that went down since the last sample gives a rate of 0 rather than a
            // negative one.
            double down = Math.max(0, rx - lastRx) / seconds, up = Math.max(0, tx - lastTx) / seconds;
            lastRx = rx;
            lastTx = tx;
            lastTime = now;
            for (ConnectionListener l : listeners) {
                l.onSpeedChanged(down, up);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public NetworkMonitor(Mode mode) {
    }

    public void start() {
        lastRx = TrafficStats.getTotalRxBytes();
        lastTx = TrafficStats.getTotalTxBytes();
        lastTime = System.currentTimeMillis();
        // Removing any pending tick first keeps repeated start calls from running two tick chains
        // at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void addListener(ConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }
}
