/*
 * Lists stored reminders in five sections. loadReminders reads them from the database in a
 * background task, showReminders sorts them by their times against now and the local midnights,
 * and the adapter shows them under section headers. The adapter reports changes through
 * onReminderChanged, which repeats the whole load, so the sections are always rebuilt from the
 * database.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.BaseFakeModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adapters.RecordingAdapter;
import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import core.tasks.BackgroundTask;

/** The reminder list: current, today, tomorrow, future and ended sections (RecordingAdapter). */
public class RemainderListActivity extends BaseActivity implements RecordingAdapter.RemovalListener {
    private ConnectionInfoModel connectionInfo;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remainder_list);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        recyclerView = findViewById(R.id.recycler_reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadReminders();
    }

    private void loadReminders() {
        new BackgroundTask<Void, List<LiveChannelModelforsc>>() {
            @Override
            public List<LiveChannelModelforsc> doInBackground(Void... voids) {
                return DatabaseHelper.getInstance(RemainderListActivity.this).getReminders();
            }

            @Override
            public void onPostExecute(List<LiveChannelModelforsc> reminders) {
                showReminders(reminders);
            }
        }.execute();
    }

    private void showReminders(List<LiveChannelModelforsc> reminders) {
        List<LiveChannelModelforsc> current = new ArrayList<>(), today = new ArrayList<>(),
                tomorrow = new ArrayList<>(), future = new ArrayList<>(), ended = new ArrayList<>();
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Today's midnight plus one day is the start of tomorrow; one more day gives the start of
        // everything after tomorrow.
        day.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrowStart = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long futureStart = day.getTimeInMillis();
        for (LiveChannelModelforsc m : reminders) {
            // The order of the tests matters: ended is checked first, then running, then the start
            // day. Example at 15:00: 13:00–14:00 is ended, 14:30–16:00 is current, 20:00 is today,
            // 09:00 tomorrow is tomorrow, and a start two days on is future.
            if (m.getEnd_time() <= now) ended.add(m);
            else if (m.getStart_time() <= now) current.add(m);
            else if (m.getStart_time() < tomorrowStart) today.add(m);
            else if (m.getStart_time() < futureStart) tomorrow.add(m);
            else future.add(m);
        }
        ArrayList<BaseFakeModel> sections = new ArrayList<>();
        // Five header items with view types 99 to 103, one for each section list passed to the
        // adapter.
        for (int viewType = 99; viewType <= 103; viewType++) sections.add(new BaseFakeModel(viewType));
        recyclerView.setAdapter(new RecordingAdapter(connectionInfo, sections, ended, future, today, tomorrow, current, this, this));
    }

    @Override
    public void onReminderChanged() {
        loadReminders();
    }
}
