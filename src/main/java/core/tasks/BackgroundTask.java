/*
 * Subclasses override doInBackground and, as needed, the two hooks; execute chains them as pre,
 * background, then post.
 */
package core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask-like task: onPreExecute and onPostExecute run on the main thread, doInBackground on
 * one shared worker thread, so tasks run one after another in the order they were started.
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * A single daemon thread named BackgroundTask serves every task, so a slow task delays every
     * task queued after it.
     */
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BackgroundTask");
        t.setDaemon(true);
        return t;
    });

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        // onPreExecute runs synchronously on whichever thread calls execute, before the work is
        // queued.
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            Result result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        });
    }
}
