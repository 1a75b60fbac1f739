/*
 * Builds a screen of reminder sections, one per entry in fakeItems. Each entry's view type picks
 * which of five reminder lists the section shows: currently running, today, tomorrow, future or
 * ended. onCreateViewHolder builds a ReminderView for that type, which sets up its title, count
 * and an inner grid driven by a ReminderAdapter over the matching list, so all content is fixed
 * when the section is created rather than on bind. A long press on a reminder opens a small menu
 * whose delete entry asks for confirmation. Confirming removes the item from its list, deletes it
 * from the database, cancels its alarm and tells the RemovalListener. Only a tap in the currently
 * running section opens playback.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.RemainderTVActivity;
import com.dorvobex.iptv.player.models.BaseFakeModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.ViewWrapper;
import com.dorvobex.iptv.player.services.MyIntentService;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import app.database.DatabaseHelper;
import core.tasks.BackgroundTask;
import ui.dialogs.DialogListeners;
import ui.dialogs.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "RecordingMultiAdapter";
    /**
     * The five lists back the inner grids and are shared with the caller by reference; deletes
     * remove items from them in place.
     */
    private List<LiveChannelModelforsc> currentList;
    public List<LiveChannelModelforsc> endedList;
    public List<LiveChannelModelforsc> futureList;
    public List<LiveChannelModelforsc> todayList;
    public List<LiveChannelModelforsc> tomorrowList;
    public Context context;
    public ConnectionInfoModel connectionInfo;
    public int defaultHeight = 150;

    /**
     * One entry per section; its getViewType value selects the section in getItemViewType and
     * onCreateViewHolder.
     */
    private ArrayList<BaseFakeModel> fakeItems;
    public int screenHeight;
    public int screenWidth;

    /**
     * Told after each confirmed delete, so the owner can refresh anything that depends on the
     * reminder lists.
     */
    public RemovalListener listener;

    /**
     * The context must be an Activity, since it is cast to one to read the display size; any other
     * Context throws ClassCastException here. It is also the context every section later uses to
     * inflate layouts, start activities and reach system services. Screen sizes are stored in
     * pixels.
     */
    public RecordingAdapter(ConnectionInfoModel connectionInfoModel,
                            ArrayList<BaseFakeModel> fakeItems,List<LiveChannelModelforsc> endedList,
                            List<LiveChannelModelforsc> futureList,
                            List<LiveChannelModelforsc> todayList,
                            List<LiveChannelModelforsc> tomorrowList,
                            List<LiveChannelModelforsc> currentList,
                            Context context,
                            RemovalListener listener) {
        this.connectionInfo = connectionInfoModel;
        this.fakeItems = fakeItems;
        this.endedList = endedList;
        this.futureList = futureList;
        this.todayList = todayList;
        this.tomorrowList = tomorrowList;
        this.currentList = currentList;
        this.context = context;
        this.listener = listener;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        System.out.println("window height"+screenHeight);
        screenWidth = displayMetrics.widthPixels;



    }


    /**
     * The outer list has one row per section entry, not per reminder. An empty fakeItems shows
     * nothing even when the reminder lists have items.
     */
    @Override
    public int getItemCount() {
        Log.e(LOG_TAG, "getItemCount: " + this.fakeItems.size());
        return this.fakeItems.size();
    }


    /**
     * Passes the section code straight through, so RecyclerView only reuses a ReminderView for a
     * position of the same section type.
     */
    @Override
    public int getItemViewType(int position) {
        Log.e(LOG_TAG, "getItemViewType:qqq " + this.fakeItems.get(position).getViewType());
        Log.e(LOG_TAG, "getItemViewType:aaa " + position);

        return this.fakeItems.get(position).getViewType();
    }

    /**
     * Binding sets no content: each ReminderView filled itself in its constructor from the list
     * for its type. The cast works because onCreateViewHolder only ever wraps a ReminderView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReminderView reminderView = (ReminderView) viewHolder.itemView;

        Log.e(LOG_TAG, "onBindViewHolder: listPosition" + position);

        if (viewHolder.getItemViewType() != 333) {
            int itemViewType = viewHolder.getItemViewType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a new ReminderView built for this view type, so the section's title,
        // count and grid are created once here.
        return new ViewWrapper<>(new ReminderView(this.context,viewType));
    }

    /**
     * FrameLayout that inflates one section layout and wires its inner grid to a ReminderAdapter
     * over one of the outer adapter's lists. It also owns the long-press popup and keeps at most
     * one open at a time.
     */
    public class ReminderView extends FrameLayout {

        public TextView titleText;
        public TextView countText;
        public LinearLayout listContainer;
        public VerticalGridView gridView;
        public TextView emptyText;
        /**
         * The menu currently shown, kept so the next long press can dismiss it before opening
         * another.
         */
        private PopupWindow popup;
        /**
         * Inner adapter for this section's grid; stays null when the section's list is empty.
         */
        private ReminderAdapter adapter;
        /**
         * Last row the grid reported as selected, updated by the selection listener.
         */
        private int selectedPosition;
        public ReminderView(Context ctx,int viewType) {
            super(ctx);
            // Codes 99 to 103 map to current, today, tomorrow, future and ended. Any other value
            // inflates nothing and leaves every view field null.
            switch (viewType) {
                case 99:
                    // Current title and count, with grid
                    FrameLayout.inflate(ctx, R.layout.layoutrecording, this);
                    this.listContainer = findViewById(R.id.rcldashvoardvideos);
                    this.titleText = findViewById(R.id.txtfreelable);
                    this.countText = findViewById(R.id.txthowmuch);
                    this.gridView = findViewById(R.id.recyclerView);
                    this.emptyText = findViewById(R.id.text_no_data);
                    // The count reads, for example, "3 Reminders" for a list of three.
                    this.countText.setText(currentList.size() + " Reminders");
                    this.titleText.setText("Currently Running Reminder");
                    // An empty list shows the no-data message instead of the grid and creates no
                    // inner adapter.
                    if (currentList == null || currentList.isEmpty()) {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.emptyText.setText("No Reminder found for Current");
                        this.gridView.setVisibility(View.GONE);
                    } else {
                        this.emptyText.setVisibility(View.GONE);
                        this.gridView.setVisibility(View.VISIBLE);
                        adapter = new ReminderAdapter(
                                context,
                                currentList,
                                new ReminderAdapter.ItemListener() {


                                    // Only the currently running section starts playback on a tap;
                                    // in the other sections a tap does nothing.
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                        playItem(currentList, holder, position);
                                    }

                                    @Override
                                    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc item = currentList.get(position);
                                        View anchor = holder.itemView;
                                        if (anchor != null) {
                                            // Reads the adapter field when the press happens,
                                            // after the assignment has completed, so a later
                                            // delete can redraw this grid.
                                            showPopupFor(anchor, currentList, position, adapter);
                                        }
                                    }
                                }
                        );
                        // Records each row the grid reports as selected in selectedPosition; the
                        // super call keeps the base listener's behaviour.
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        // A LinearLayoutManager stacks the reminders in one vertical column inside
                        // the grid view.
                        this.gridView.setLayoutManager(new LinearLayoutManager(context));
                        this.gridView.setAdapter(adapter);
                    }
                    break;
                case 100:
                    // Today title and count, with grid
                    FrameLayout.inflate(ctx, R.layout.layoutrecording, this);
                    this.listContainer = findViewById(R.id.rcldashvoardvideos);
                    this.titleText = findViewById(R.id.txtfreelable);
                    this.countText = findViewById(R.id.txthowmuch);
                    this.gridView = findViewById(R.id.recyclerView);
                    this.emptyText = findViewById(R.id.text_no_data);
                    // Today follows the same steps as the current section, except that a tap does
                    // nothing and only a long press acts.
                    this.countText.setText(todayList.size() + " Reminders");
                    this.titleText.setText("Today");
                    if (todayList == null || todayList.isEmpty()) {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.emptyText.setText("No Reminder found for Today");
                        this.gridView.setVisibility(View.GONE);
                    } else {
                        this.emptyText.setVisibility(View.GONE);
                        this.gridView.setVisibility(View.VISIBLE);
                        adapter = new ReminderAdapter(
                                context,
                                todayList,
                                new ReminderAdapter.ItemListener() {
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                    }

                                    @Override
                                    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc item = todayList.get(position);
                                        View anchor = holder.itemView;
                                        if (anchor != null) {
                                            showPopupFor(anchor, todayList, position, adapter);
                                        }
                                    }
                                }
                        );
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        this.gridView.setLayoutManager(new LinearLayoutManager(context));
                        this.gridView.setAdapter(adapter);
                    }
                    break;
                case 101:
                    // Tomorrow title and count, with grid
                    FrameLayout.inflate(ctx, R.layout.layoutrecording, this);
                    // Same setup as Today, with the tomorrow list; the steps run in a different
                    // order but end with the same views set.
                    this.titleText = findViewById(R.id.txtfreelable);

                    this.countText = findViewById(R.id.txthowmuch);
                    this.countText.setText(tomorrowList.size() + " Reminders");
                    this.gridView = findViewById(R.id.recyclerView);
                    this.titleText.setText("Tomorrow");
                    this.emptyText = findViewById(R.id.text_no_data);
                    if (tomorrowList == null || tomorrowList.isEmpty()) {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.gridView.setVisibility(View.GONE);
                        this.emptyText.setText("No Reminder found for Tomorrow");
                    } else {
                        this.emptyText.setVisibility(View.GONE);
                        this.gridView.setVisibility(View.VISIBLE);
                        adapter = new ReminderAdapter(
                                context,
                                tomorrowList,
                                new ReminderAdapter.ItemListener() {
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                    }

                                    @Override
                                    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc item = tomorrowList.get(position);
                                        View anchor = holder.itemView;
                                        if (anchor != null) {
                                            showPopupFor(anchor, tomorrowList, position, adapter);
                                        }

                                    }
                                }
                        );
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        this.gridView.setLayoutManager(new LinearLayoutManager(context));
                        this.gridView.setAdapter(adapter);
                    }
                    break;
                case 102:
                    // Future title and count, with grid
                    FrameLayout.inflate(ctx, R.layout.layoutrecording, this);
                    this.titleText = findViewById(R.id.txtfreelable);
                    this.countText = findViewById(R.id.txthowmuch);
                    this.gridView = findViewById(R.id.recyclerView);
                    this.emptyText = findViewById(R.id.text_no_data);

                    // When the future list is empty the whole section is hidden: grid, title and
                    // count disappear, and the no-data text keeps the visibility the layout gives
                    // it.
                    if (futureList == null || futureList.isEmpty()) {

                        this.gridView.setVisibility(View.GONE);
                        this.titleText.setVisibility(View.GONE);
                        this.countText.setVisibility(View.GONE);
                    } else {
                        // Title and count are set only for a non-empty list. The grid keeps its
                        // layout visibility, since this branch does not change it.
                        this.countText.setText(futureList.size() + " Reminders");
                        this.titleText.setText("Future");
                        this.emptyText.setVisibility(View.GONE);
                        adapter = new ReminderAdapter(
                                context,
                                futureList,
                                new ReminderAdapter.ItemListener() {
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                    }

                                    @Override
                                    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc item = futureList.get(position);
                                        View anchor = holder.itemView;
                                        if (anchor != null) {
                                            showPopupFor(anchor, futureList, position, adapter);
                                        }
                                    }
                                }
                        );
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        this.gridView.setLayoutManager(new LinearLayoutManager(context));
                        this.gridView.setAdapter(adapter);
                    }
                    break;
                case 103:
                    FrameLayout.inflate(ctx, R.layout.layoutrecording, this);
                    // Ended title and count, with grid
                    this.titleText = findViewById(R.id.txtfreelable);
                    this.countText = findViewById(R.id.txthowmuch);
                    this.countText.setText(endedList.size() + " Reminders");
                    this.gridView = findViewById(R.id.recyclerView);
                    // Ended reminders get the same empty handling and long-press delete as Today
                    // and Tomorrow.
                    this.titleText.setText("Reminded and Ended");
                    this.emptyText = findViewById(R.id.text_no_data);
                    if (endedList == null || endedList.isEmpty()) {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.emptyText.setText("No Reminder Found");
                        this.gridView.setVisibility(View.GONE);
                    } else {
                        this.emptyText.setVisibility(View.GONE);
                        this.gridView.setVisibility(View.VISIBLE);
                        adapter = new ReminderAdapter(
                                context,
                                endedList,
                                new ReminderAdapter.ItemListener() {
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                    }

                                    @Override
                                    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                                        LiveChannelModelforsc item = endedList.get(position);
                                        View anchor = holder.itemView;
                                        if (anchor != null) {
                                            showPopupFor(anchor, endedList, position, adapter);
                                        }
                                    }
                                }
                        );
                        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedPosition = position;
                            }
                        });
                        this.gridView.setLayoutManager(new LinearLayoutManager(context));
                        this.gridView.setAdapter(adapter);
                    }
                    break;
            }
        }

        // Asks for confirmation, then removes the reminder from the list and the database
        private void confirmDelete(String message, List<LiveChannelModelforsc> list, int position, ReminderAdapter reminderAdapter) {
            DialogHelper.showDeleteConfirmWithNameDialog(context, message, new DialogListeners.DeleteConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // The position is the one from the long press. With list [A, B, C] and
                    // position 1, confirming removes B, leaves [A, C] and redraws the grid. The
                    // list entry is only removed when an adapter is given, but the database delete
                    // and the listener call happen either way.
                    LiveChannelModelforsc item = list.get(position);
                    if (reminderAdapter != null) {
                        list.remove(position);
                        reminderAdapter.notifyDataSetChanged();
                    }
                    // Works from the item read above, so removing it from the list first does not
                    // affect the database delete.
                    removeReminder(item);
                    if (listener != null) {
                        listener.onReminderChanged();
                    }
                    list.size();
                }
            });
        }

        /**
         * Opens RemainderTVActivity in full-screen live mode, with the chosen reminder as the
         * channel to play, the connection info and the group name "all".
         */
        private void playItem(List<LiveChannelModelforsc> list, RecyclerView.ViewHolder holder, int position) {
            LiveChannelModelforsc item = list.get(position);
            Intent intent = new Intent(context, RemainderTVActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("currentlySelectedGroupName", "all");
            intent.putExtra("media_type", "live_fullscreen");
            intent.putExtra("currentPlayingChannel", item);
            // Launching from the Activity the constructor required means no new-task flag is
            // needed.
            context.startActivity(intent);
        }

        /**
         * Builds a two-entry menu, delete and close, as a focusable popup so it takes key focus.
         */
        private void showPopupFor(View view, List<LiveChannelModelforsc> list, int position, ReminderAdapter reminderAdapter) {
            // Dismissing the previous popup first means only one menu stays open.
            if (popup != null) {
                popup.dismiss();
            }
            View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_popup, null);
            RecyclerView popupList = popupView.findViewById(R.id.recycler_popup);
            popupList.setLayoutManager(new LinearLayoutManager(context));
            // Width comes from a dimension resource; height wraps the two rows.
            popup = new PopupWindow(popupView,
                    (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            LiveChannelModelforsc item = list.get(position);
            ArrayList<String> options = new ArrayList<>();
            options.add(context.getString(R.string.str_delete));
            options.add(context.getString(R.string.popup_close));
            popupList.setAdapter(new PlayerPopupAdapter(context, options, new PlayerPopupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PlayerPopupAdapter.ViewHolder holder, int index) {
                    // The chosen entry is matched by its label text. Delete goes on to the
                    // confirmation dialog, and any entry closes the menu.
                    if (options.get(index).equals(context.getString(R.string.str_delete))) {
                        confirmDelete("", list, position, reminderAdapter);
                    }
                    // The delete branch only opens the dialog, so the confirmation stays up after
                    // the menu closes.
                    popup.dismiss();
                }
            }));
            // For an item 200 px wide and 80 px high, the popup is offset 100 px right and 80 px
            // up from the item's bottom-left. Its top-left corner then sits on the item's top edge
            // at its centre.
            if (popup != null && view != null) {
                // Place the menu over the item, starting from its horizontal centre
                popup.showAsDropDown(view, view.getWidth() / 2, -view.getHeight());
            }
        }

        /**
         * Does nothing for a null item. Otherwise it deletes the row by uid in doInBackground,
         * then in onPostExecute cancels the matching alarm and shows a toast.
         */
        @SuppressLint("StaticFieldLeak")
        private void removeReminder(LiveChannelModelforsc item) {
            if (item != null) {
                new BackgroundTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        DatabaseHelper.getInstance(context).removeReminderByUid(item.getUid());
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(context, MyIntentService.class);
                        // The uid, narrowed to int, is the request code, so this rebuilds the
                        // PendingIntent tied to this reminder. AlarmManager.cancel removes any
                        // alarm set with a matching one. FLAG_IMMUTABLE is required from Android
                        // 12 when creating a PendingIntent.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) item.getUid(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        if (pendingIntent != null) {
                            alarmManager.cancel(pendingIntent);
                        }
                        Toast.makeText(context, "Reminder Removed Successfully", Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        }

    }


    /**
     * Implemented by the owner to react after a reminder has been deleted.
     */
    public interface RemovalListener {
        void onReminderChanged();

    }
}
