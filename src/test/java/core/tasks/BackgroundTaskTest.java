/*
 * Checks BackgroundTask's threading contract. onPreExecute runs synchronously on the calling main
 * thread inside execute(), doInBackground runs on another thread, and onPostExecute returns to the
 * main thread with the background result.
 */
package core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @Test
    public void backgroundRunsOffMainAndPostOnMainInOrder() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        List<String> steps = new ArrayList<>();
        // Slots 0, 1 and 2 hold the threads that ran pre, background and post.
        Thread[] threads = new Thread[3];
        new BackgroundTask<String, String>() {
            @Override
            public void onPreExecute() {
                threads[0] = Thread.currentThread();
                steps.add("pre");
            }

            @Override
            public String doInBackground(String... params) {
                threads[1] = Thread.currentThread();
                return params[0] + "-done";
            }

            @Override
            public void onPostExecute(String result) {
                threads[2] = Thread.currentThread();
                steps.add(result);
            }
        }.execute("job");
        // Right after execute() only pre has run, which proves it is synchronous while the rest is
        // deferred.
        assertEquals(List.of("pre"), steps);
        // Up to 500 rounds of looper idle plus a 10 ms sleep, about 5 s, giving the worker time to
        // finish and its posted result time to run.
        for (int i = 0; i < 500 && steps.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("pre", "job-done"), steps);
        assertSame(main, threads[0]);
        assertNotSame(main, threads[1]);
        assertSame(main, threads[2]);
    }
}
