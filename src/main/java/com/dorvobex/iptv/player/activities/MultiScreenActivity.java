/*
 * Shows a grid of 2, 3, 4 or 6 live-TV player frames inside a FlowLayout. Each frame hosts a
 * MultiPlayerFragment whose container id is the frame's own view id. Startup runs onCreate, then
 * initData, then an instruction dialog chosen by connection type; confirming that dialog leads to
 * setupLayout, which adds the frames. Clicking an empty frame opens a category and then channel
 * picker in an overlay container, and choosing a channel records the frame in screenIds and
 * replaces its fragment. The static ids and screenIds are the state these paths share, and the
 * back key unwinds the picker, the info panel and big-screen mode before offering to exit.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.views.FlowLayout;
import com.dorvobex.iptv.player.views.WDate;
import com.dorvobex.iptv.player.views.WDigitalClock;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.adapters.PlayerPopupAdapter;
import app.iptv.player.core.base.BaseActivity;
import app.database.DatabaseHelper;
import app.main.core.common.fragments.LiveCategoryFragment;
import app.main.core.common.fragments.LiveChannelListFragment;
import app.main.core.common.fragments.MultiPlayerFragment;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogCallbacks;
import ui.dialogs.DialogHelper;
import ui.dialogs.DialogListeners;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;

/**
 * Acts as the click listener only for the full-screen area and the info panel; each player frame
 * gets its own anonymous listeners in createPlayerFrame.
 */
public class MultiScreenActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MultiScreenActivity";

    /**
     * The frame a picked channel goes into and the frame shown large; -1 means none. It is static,
     * so its value outlives this instance.
     */
    public static int currentPlayerId = -1;
    /**
     * The frame most recently focused, clicked or targeted by the picker. It is set here, but no
     * code in this class reads it.
     */
    public static int focusedPlayerId = -1;
    private FlowLayout flowLayout;
    /**
     * Counter that hands out frame ids, so the frames of one layout get ids 1 to n in order. The
     * same numbers serve as findViewById keys and as fragment container ids.
     */
    private int screenCount = 0;
    /**
     * Ids of frames that have been given a channel. A click on a listed frame focuses or plays it,
     * a click on an unlisted frame opens the picker, and the long-press menu items depend on
     * membership.
     */
    private ArrayList<Integer> screenIds;
    private FragmentManager fragmentManager;
    /**
     * The picker fragment now in the overlay, or null when it is closed; onBackPressed and
     * onKeyDown branch on its type.
     */
    private Fragment extraFragment;
    public ConnectionInfoModel connectionInfo;
    public FrameLayout extraFragmentContainer;

    /**
     * True between playOnBigScreen and restoreSmallScreen; onBackPressed uses it to decide whether
     * back leaves big-screen mode.
     */
    private boolean playingOnBigScreen;
    /**
     * The frame whose child view was moved into the full-screen container; restoreSmallScreen puts
     * the child back into this frame.
     */
    private View lastLargePlayerView;
    private MultiScreenActivity activity;
    private FrameLayout fullScreenLayout;
    private RelativeLayout infoLayout;
    private TextView channelNumberView;
    private TextView channelNameView;
    private WDigitalClock clockView;
    private WDate dateView;
    private LinearLayout epgDetailsLayout;
    private TextView currentEpgName;
    private TextView currentEpgTime;
    private TextView nextEpgName;
    private TextView nextEpgTime;
    private TextView secondNextEpgName;
    private TextView secondNextEpgTime;
    private TextView currentEpgDescription;
    private TextView channelInfoText;
    private ImageView channelLogoView;
    private TextView noEpgView;
    private ProgressBar epgProgress;
    private SimpleDateFormat timeFormat;
    private PopupWindow popupMenu;
    private FrameLayout fullScreenParent;
    /**
     * The frame clicked last; it gets focus again when back leaves big-screen mode.
     */
    private View lastFocusedView;
    /**
     * Created during construction on the main thread, so the delayed hides it posts run on the UI
     * thread. Clearing it before each post keeps a single hide pending.
     */
    private final Handler infoHandler = new Handler();

    /**
     * Shared by both picker fragments. A category click swaps in that category's channel list, and
     * a channel click closes the overlay and loads the channel into the currentPlayerId frame.
     */
    public DialogCallbacks.ChannelSelectionListener listener = new DialogCallbacks.ChannelSelectionListener() {
        @Override
        public void onCategoryClick(String catId) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            extraFragment = LiveChannelListFragment.newInstance(connectionInfo, catId, listener);
            // The channel list replaces the category list in the same container, so extraFragment
            // becomes a LiveChannelListFragment and back returns to categories.
            ft.replace(R.id.extra_fragment_container, extraFragment, extraFragment.getClass().getName());
            ft.commit();
        }

        @Override
        public void onChannelClick(LiveChannelWithEpgModel liveChannelWithEpgModel) {
            // The id is recorded before the -1 check, so the screen counts as filled even if no
            // fragment is placed. A screen whose media is changed is recorded once.
            clearExtraFragment();
            if (!screenIds.contains(currentPlayerId)) screenIds.add(currentPlayerId);
            if (currentPlayerId != -1) {
                addChannelFragment(currentPlayerId, liveChannelWithEpgModel);
            }
        }
    };

    /**
     * screenIds exists before onCreate runs, so every later method can use it without a null
     * check.
     */
    public MultiScreenActivity() {
        screenIds = new ArrayList<>();
    }

    private void initData() {
        // EPG times are formatted in the time zone saved in preferences, not the device zone.
        timeFormat = AppUtils.getTimeFormat(activity);
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
        fragmentManager = getSupportFragmentManager();
        // May be null. In that case showMultiInstructionDialog only logs, and no frames are ever
        // created.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        // Must run after initViews, because the dialog's confirmation ends in setupLayout, which
        // adds frames to flowLayout.
        showMultiInstructionDialog();
    }

    private void initViews() {
        flowLayout = findViewById(R.id.flowLayout);
        extraFragmentContainer = findViewById(R.id.extra_fragment_container);
        fullScreenLayout = findViewById(R.id.full_screen_layout);
        fullScreenParent = findViewById(R.id.parent_full_screen_layout);
        infoLayout = findViewById(R.id.rl_info);
        dateView = findViewById(R.id.live_date);
        clockView = findViewById(R.id.live_clock);
        channelNameView = findViewById(R.id.live_classic_channel_name);
        channelNumberView = findViewById(R.id.live_full_channel_no);
        channelLogoView = findViewById(R.id.live_full_channel_logo);
        epgDetailsLayout = findViewById(R.id.ll_epg_details);
        currentEpgTime = findViewById(R.id.live_classic_current_epg_time);
        currentEpgName = findViewById(R.id.live_classic_current_epg_name);
        currentEpgDescription = findViewById(R.id.live_classic_current_epg_description);
        epgProgress = findViewById(R.id.live_classic_epg_progress);
        nextEpgTime = findViewById(R.id.live_classic_next_epg_time);
        nextEpgName = findViewById(R.id.live_classic_next_epg_name);
        secondNextEpgTime = findViewById(R.id.live_classic_sec_next_epg_time);
        secondNextEpgName = findViewById(R.id.live_classic_sec_next_epg_name);
        noEpgView = findViewById(R.id.live_classic_no_epg);
        // A tap on the big-screen area shows the info panel, and a tap on the panel hides it (see
        // onClick).
        fullScreenLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    /**
     * Closes the picker overlay by hiding its container and dropping its views. Setting
     * extraFragment to null is what makes onBackPressed and onKeyDown treat the picker as closed.
     */
    private void clearExtraFragment() {
        extraFragmentContainer.setVisibility(View.GONE);
        extraFragmentContainer.removeAllViews();
        extraFragment = null;
    }

    /**
     * Builds one focusable frame whose id equals playerId and routes its click, long press and
     * focus changes to the handlers below. It ends by placing an empty MultiPlayerFragment. The
     * transaction is only scheduled at that point, and addScreen attaches the frame right after
     * this returns, so the container exists when the replace executes.
     */
    private View createPlayerFrame(final int playerId) {
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundResource(R.drawable.bg_multi_player);
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        frameLayout.setId(playerId);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: frameLayout " + frameLayout.getId());
                // Recorded so that leaving big-screen mode can hand focus back to this frame.
                lastFocusedView = frameLayout;
                onFragmentClick(playerId);
            }
        });
        frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onFragmentLongClick(v, playerId);
                return true;
            }
        });

        frameLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "onFocusChange: " + "called---" + hasFocus);
                // Empty frames also hold a MultiPlayerFragment, created with a null channel, so
                // they are told about focus changes as well.
                Fragment fragment = fragmentManager.findFragmentById(playerId);
                if (fragment instanceof MultiPlayerFragment) {
                    if (hasFocus) {
                        focusedPlayerId = playerId;
                        ((MultiPlayerFragment) fragment).onPlayerFocused();
                    } else {
                        ((MultiPlayerFragment) fragment).onPlayerUnfocused();
                    }
                }
            }
        });
        addChannelFragment(playerId, null);
        return frameLayout;
    }

    /**
     * Makes the given frame both current and focused and moves its view to the big screen. It then
     * fills the info panel from the fragment's channel and shows it for 5000 ms.
     */
    private void showChannelInfo(int videoAddedViewId) {
        CommonUtils.log("multu123__", "videoAddedViewId");
        currentPlayerId = videoAddedViewId;
        focusedPlayerId = videoAddedViewId;
        lastLargePlayerView = findViewById(currentPlayerId);
        CommonUtils.log("multu123__", String.valueOf(lastLargePlayerView));
        playOnBigScreen();
        Fragment fragment = fragmentManager.findFragmentById(currentPlayerId);

        CommonUtils.log("multi1234_ff", String.valueOf(fragment));
        if (fragment instanceof MultiPlayerFragment) {
            showEpgDetails(((MultiPlayerFragment) fragment).channelWithEpg);
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.requestFocus();
            // An earlier hide still pending is dropped, so the panel gets its full 5 seconds.
            infoHandler.removeCallbacksAndMessages(null);
            infoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoLayout.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkMaxConnections() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public Void doInBackground(Void... voids) {
                // Remote config decides whether the record is looked up by the parent profile id
                // or by this connection's own uid.
                if (AppUtils.useParentProfile(MyApplication.getRemoteConfig())) {
                    xstreamUserInfoModel = DatabaseHelper.getInstance(activity).getUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = DatabaseHelper.getInstance(activity).getUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // With a limit, setupLayout runs when the user confirms this dialog; with no
                // record or no max_connection value the screens are set up without the warning.
                if (xstreamUserInfoModel != null && xstreamUserInfoModel.getMax_connection() != null) {
                    DialogHelper.showInstructionDialog(activity, "You have only "
                            + xstreamUserInfoModel.getMax_connection() + " active connections in this playlist so you can play only " + xstreamUserInfoModel.getMax_connection() + " live channels at a time.", new DialogListeners.InstructionListener() {
                        @Override
                        public void onOk() {
                            setupLayout();
                        }
                    });
                } else {
                    Log.e(TAG, "onPostExecute: xstreamUserInfoModel" + (xstreamUserInfoModel != null ? " is not null " + xstreamUserInfoModel.toString() : " is null  or xstreamUserInfoModel.getMax_connection() is null"));
                    setupLayout();
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: called");
    }

    /**
     * "Change layout" starts a new instance with the same connection extra, so the instruction and
     * layout dialogs run again from scratch; finish then closes this instance.
     */
    private void confirmExit() {
        DialogHelper.showExitMultiscreenDialog(activity, new DialogListeners.ExitMultiscreenListener() {
            @Override
            public void onChangeLayout() {
                Intent intent = new Intent(activity, MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(intent);
                finish();
            }

            @Override
            public void onExit() {
                finish();
            }
        });
    }

    /**
     * For a filled frame, the first click only focuses it and the second click opens
     * StandaloneActivity with its channel. For example, if frame 3 is filled and unfocused, click
     * one focuses it and click two plays it standalone. A click on an empty frame opens the picker
     * for it.
     */
    private void onFragmentClick(int playerId) {
        Log.e(TAG, "onFlowFragmentClick: called:" + playerId);
        if (screenIds.contains(playerId)) {
            focusedPlayerId = playerId;
            // The cast holds because createPlayerFrame places a MultiPlayerFragment in every
            // frame, filled or not.
            MultiPlayerFragment playerFragment = (MultiPlayerFragment) fragmentManager.findFragmentById(playerId);
            if (!playerFragment.isPlayerFocused()) {
                View view = findViewById(playerId);
                view.requestFocus();
                playerFragment.onPlayerFocused();
            } else {
                activity.startActivity(new Intent(activity, StandaloneActivity.class)
                        .putExtra("liveChannelWithEpgModel", playerFragment.getChannelWithEpg())
                        .putExtra("connectionInfoModel", activity.connectionInfo));
            }
        } else {
            openLiveChannelList(playerId);
        }
    }

    private void onFragmentLongClick(View view, final int playerId) {
        showPopupMenu(view, playerId);
    }

    /**
     * Builds a fresh popup for each long press and dismisses any earlier popup first. A filled
     * frame gets five items (full screen, change, stop, aspect ratio, close), and an empty frame
     * gets two (add, close).
     */
    private void showPopupMenu(View view, final int playerId) {

        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView popupList = popupView.findViewById(R.id.recycler_popup);
        popupList.setLayoutManager(new LinearLayoutManager(activity));
        int width = (int) activity.getResources().getDimension(R.dimen.popup_dialog_width);
        // The popup is created focusable, so it takes key and D-pad input while it is shown.
        popupMenu = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ArrayList<String> items = new ArrayList<>();

        if (screenIds.contains(playerId)) {
            items.add(activity.getString(R.string.multi_do_full_screen));
            items.add(activity.getString(R.string.multi_change_media));
            items.add(activity.getString(R.string.multi_stop_media));
            items.add(activity.getString(R.string.change_aspect_ratio));
        } else {
            items.add(activity.getString(R.string.multi_add_media));
        }
        items.add(activity.getString(R.string.popup_close));
        popupList.setAdapter(new PlayerPopupAdapter(activity, items, new PlayerPopupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PlayerPopupAdapter.ViewHolder holder, int position) {
                // Items are matched by their displayed text, so each menu string must stay
                // distinct from the others.
                String item = items.get(position);
                if (item.equals(activity.getString(R.string.multi_add_media)) || item.equals(activity.getString(R.string.multi_change_media))) {
                    openLiveChannelList(playerId);
                } else if (item.equals(activity.getString(R.string.change_aspect_ratio))) {
                    Fragment fragment = fragmentManager.findFragmentById(playerId);
                    if (fragment != null) {
                        ((MultiPlayerFragment) fragment).changeAspectRatio();
                    }
                } else if (item.equals(activity.getString(R.string.multi_stop_media))) {
                    // The Integer cast selects remove(Object) rather than remove(int index). With
                    // screenIds [3, 1] and playerId 1, the value 1 is removed; without the cast,
                    // the element at index 1 would be removed instead.
                    screenIds.remove((Integer) playerId);
                    // Replacing the fragment with a null-channel one empties the frame, and the
                    // frame is already out of screenIds.
                    addChannelFragment(playerId, null);
                } else if (item.equals(activity.getString(R.string.multi_do_full_screen))) {
                    Fragment fragment = fragmentManager.findFragmentById(playerId);
                    activity.startActivity(new Intent(activity, StandaloneActivity.class)
                            .putExtra("liveChannelWithEpgModel", ((MultiPlayerFragment) fragment).getChannelWithEpg())
                            .putExtra("connectionInfoModel", activity.connectionInfo));
                }
                // "Close" matches no branch above and ends here, only dismissing the popup.
                popupMenu.dismiss();
            }
        }));

        if (popupMenu != null && view != null) {
            // Offsets the popup 100 px to the right and upward by half the frame height, so it
            // opens over the middle of the frame rather than below it.
            popupMenu.showAsDropDown(view, 100, -(view.getHeight() / 2));
        }
    }

    /**
     * Moves the frame's first child, the fragment's view, into fullScreenLayout instead of
     * creating a new fragment. The child must be removed from the frame first, because Android's
     * addView throws if a view still has a parent. With a null lastLargePlayerView, only a log
     * line is written.
     */
    private void playOnBigScreen() {
        if (lastLargePlayerView != null) {
            if (fullScreenLayout != null) fullScreenLayout.removeAllViews();
            Log.e(TAG, "playOnBigScreen: " + "lastLargePlayerView is not null ");
            View childView = ((ViewGroup) lastLargePlayerView).getChildAt(0);
            Log.e(TAG, "playOnBigScreen: " + ((ViewGroup) lastLargePlayerView).getChildCount());
            ((ViewGroup) lastLargePlayerView).removeAllViews();
            fullScreenParent.setVisibility(View.VISIBLE);
            if (childView != null) {
                fullScreenLayout.addView(childView);
            }
            playingOnBigScreen = true;
            Fragment fragment = fragmentManager.findFragmentById(currentPlayerId);
            CommonUtils.log("multi1234_ff", String.valueOf(fragment));
            CommonUtils.log("multi1234_playOnBigScreen", "playOnBigScreen");
            if (fragment instanceof MultiPlayerFragment) {
                ((MultiPlayerFragment) fragment).onBigScreen();
            }
        } else {
            Log.e(TAG, "playOnBigScreen: " + "lastLargePlayerView is null ");
        }
    }

    /**
     * Reverses playOnBigScreen by putting the full-screen child back into lastLargePlayerView. It
     * also hides the info panel, whose content belongs to the big-screen channel.
     */
    private void restoreSmallScreen() {
        if (lastLargePlayerView != null) {
            View childView = fullScreenLayout.getChildAt(0);
            fullScreenLayout.removeAllViews();
            ((ViewGroup) lastLargePlayerView).addView(childView);
            fullScreenParent.setVisibility(View.GONE);
            playingOnBigScreen = false;
            Fragment fragment = fragmentManager.findFragmentById(currentPlayerId);
            CommonUtils.log("multi1234_ff", String.valueOf(fragment));
            infoLayout.setVisibility(View.GONE);
            if (fragment instanceof MultiPlayerFragment) {
                ((MultiPlayerFragment) fragment).onSmallScreen();
            }
        }
    }

    /**
     * The parameter shadows the static currentPlayerId and names the frame to fill. A null channel
     * gives an empty player. The fragment's own click and long-click callbacks are routed to the
     * same handlers as the frame's.
     */
    private Fragment addChannelFragment(int currentPlayerId, LiveChannelWithEpgModel liveChannelWithEpgModel) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // nextInt(9) yields 0 to 8, so the delay passed to the fragment is 2 to 10.
        int startDelay = new Random().nextInt(9) + 2;
        Fragment fragment = MultiPlayerFragment.newInstance(currentPlayerId, liveChannelWithEpgModel, new MultiPlayerFragment.PlayerActionListener() {
            @Override
            public void onPlayerLongClick(View view, int position) {
                onFragmentLongClick(view, position);
            }

            @Override
            public void onPlayerClick(int position) {
                onFragmentClick(position);
                Log.e(TAG, "onfragclick:id: " + position);
            }
        }, startDelay);
        fragmentTransaction.replace(currentPlayerId, fragment, "");
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Fills the info panel for one channel; a null model leaves the panel unchanged. Glide shows
     * the TV icon while the logo loads or if it fails.
     */
    private void showEpgDetails(LiveChannelWithEpgModel liveChannelWithEpgModel) {
        if (liveChannelWithEpgModel != null) {

            LiveChannelModel channelModel = liveChannelWithEpgModel.getLiveTVModel();

            channelNameView.setText(channelModel.getName());
            channelNameView.setSelected(true);
            // The channel number is cast to int before display, so only its whole part is shown.
            channelNumberView.setText(String.valueOf((int) channelModel.getNum()));
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_smart_tv_svg);
            options.error(R.drawable.ic_smart_tv_svg);
            Glide.with(activity).load(channelModel.getStream_icon())
                    .apply(options).into(channelLogoView);
            boolean success = false;

            if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size() > 0) {

                noEpgView.setVisibility(View.GONE);
                epgDetailsLayout.setVisibility(View.VISIBLE);

                // Fills the current, next and second next programmes, skipping ended ones
                List<EPGModel> tempList = liveChannelWithEpgModel.getEpg_list();
                // Counts the slots filled so far: 0 is current, 1 is next and 2 is second next.
                int id = 0;
                for (int j = 0; j < tempList.size(); j++) {
                    EPGModel model = tempList.get(j);

                    // Skips programmes that have ended. At 10:30 with entries 9-10, 10-11, 11-12
                    // and 12-13, the 9-10 entry is skipped, 10-11 becomes current, 11-12 next and
                    // 12-13 second next, and the loop then breaks.
                    if (model.getEnd_time() <= System.currentTimeMillis()) {
                        continue;
                    }
                    if (id == 0) {
                        id++;
                        success = true;
                        currentEpgName.setText(model.getProgramme_title());
                        currentEpgDescription.setText(model.getProgramme_desc());
                        long startTime = model.getStart_time();
                        long endTime = model.getEnd_time();

                        currentEpgTime.setText(String.format("%s - %s", timeFormat.format(model.getStart_time()), timeFormat.format(model.getEnd_time())));
                        long duration = endTime - startTime;
                        long elapsed = System.currentTimeMillis() - startTime;
                        // For the 10-11 programme at 10:30, max is 3,600,000 ms and progress is
                        // 1,800,000 ms, so the bar is half full. Durations in milliseconds fit in
                        // an int for programmes under about 24 days.
                        epgProgress.setMax((int) duration);
                        epgProgress.setProgress((int) elapsed);
                    } else if (id == 1) {
                        id++;
                        success = true;
                        nextEpgName.setText(model.getProgramme_title());
                        nextEpgTime.setText(String.format("%s - %s", timeFormat.format(model.getStart_time()), timeFormat.format(model.getEnd_time())));
                    } else if (id == 2) {
                        success = true;
                        secondNextEpgName.setText(model.getProgramme_title());
                        secondNextEpgTime.setText(String.format("%s - %s", timeFormat.format(model.getStart_time()), timeFormat.format(model.getEnd_time())));
                        break;
                    }
                }

                // success means at least one programme has not ended. Otherwise the texts are
                // cleared and the code falls through to the no-EPG view, which a null or empty
                // list reaches directly.
                if (success) {
                    return;
                }
                currentEpgName.setText("");
                currentEpgDescription.setText("");
                currentEpgTime.setText("");
                nextEpgName.setText("");
                nextEpgTime.setText("");
                secondNextEpgName.setText("");
                secondNextEpgTime.setText("");
            }
            noEpgView.setVisibility(View.VISIBLE);
            epgDetailsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the layout type either from a dialog or, when preferences say not to ask, from the
     * saved type. It maps the type to a frame count, adds that many frames and then tells
     * FlowLayout how to arrange them. For example, LAYOUT_FOUR_SCREENS_SECOND gives four frames
     * with ids 1 to 4. An unmatched type adds no frames.
     */
    private void setupLayout() {
        if (MyApplication.getInstance().getPrefManager().shouldAskMultiScreenLayout()) {
            DialogHelper.showLayoutTypeDialog(activity, new DialogListeners.LayoutTypeListener() {
                @Override
                public void onSelect(int layoutType) {
                    CommonUtils.log("multi1231_layoutType", String.valueOf(layoutType));
                    // This local shadows the field; the field itself is advanced by each addScreen
                    // call.
                    int screenCount = 0;
                    if (layoutType == FlowLayout.LAYOUT_TWO_SCREENS) {
                        screenCount = 2;
                    } else if (layoutType == FlowLayout.LAYOUT_FOUR_SCREENS || layoutType == FlowLayout.LAYOUT_FOUR_SCREENS_SECOND) {
                        screenCount = 4;
                    } else if (layoutType == FlowLayout.LAYOUT_THREE_SCREENS || layoutType == FlowLayout.LAYOUT_THREE_SCREENS_SECOND) {
                        screenCount = 3;
                    } else if (layoutType == FlowLayout.LAYOUT_SIX_SCREENS) {
                        screenCount = 6;
                    }
                    CommonUtils.log("multi1231_screenCount", String.valueOf(screenCount));
                    for (int i = 0; i < screenCount; i++) {
                        addScreen();
                    }
                    flowLayout.setCurrentLayoutType(layoutType);

                }
            });
        } else {
            int layoutType = MyApplication.getInstance().getPrefManager().getMultiScreenLayoutType();
            int screenCount = 0;
            if (layoutType == FlowLayout.LAYOUT_TWO_SCREENS) {
                screenCount = 2;
            } else if (layoutType == FlowLayout.LAYOUT_FOUR_SCREENS || layoutType == FlowLayout.LAYOUT_FOUR_SCREENS_SECOND) {
                screenCount = 4;
            } else if (layoutType == FlowLayout.LAYOUT_THREE_SCREENS || layoutType == FlowLayout.LAYOUT_THREE_SCREENS_SECOND) {
                screenCount = 3;
            } else if (layoutType == FlowLayout.LAYOUT_SIX_SCREENS) {
                screenCount = 6;
            }
            CommonUtils.log("multi1231_screenCount", String.valueOf(screenCount));
            for (int i = 0; i < screenCount; i++) {
                addScreen();
            }
            flowLayout.setCurrentLayoutType(layoutType);
        }
    }

    private void showMultiInstructionDialog() {
        if (connectionInfo != null) {
            Log.e(TAG, "showMultiInstructionDialog: " + "1");
            // A "portal" connection runs the connection-limit check first. A "playlist" connection
            // gets a warning whose OK sets up the frames. Any other type only logs, and no frames
            // are created.
            if (connectionInfo.getType().equalsIgnoreCase("portal")) {
                Log.e(TAG, "showMultiInstructionDialog: " + "2" + connectionInfo.toString());
                checkMaxConnections();
            } else if (connectionInfo.getType().equalsIgnoreCase("playlist")) {
                Log.e(TAG, "showMultiInstructionDialog: " + "3");
                DialogHelper.showInstructionDialog(activity, "Please make sure your playlist supports multiple request at a time.", () -> setupLayout());
            } else {
                Log.e(TAG, "showMultiInstructionDialog: " + " else");
            }
        } else {
            Log.e(TAG, "showMultiInstructionDialog: connectionInfoModel is null");
        }
    }

    private void addScreen() {
        // Incrementing before use makes the first frame's id 1.
        screenCount++;
        flowLayout.addView(createPlayerFrame(screenCount), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_screen);
        // Assigned before initViews and initData, because initData passes it to the time format
        // and the dialogs.
        activity = this;

        CommonUtils.prepareScreen(this);

        initViews();
        initData();
        Analytics.trackEvent("Multi-Screen");
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {

        CommonUtils.log("click123_", String.valueOf(extraFragment));
        if (extraFragment instanceof LiveCategoryFragment) {
            if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {

            } else {
                if (((LiveCategoryFragment) extraFragment).overlayView.getVisibility() == View.VISIBLE) {
                    CommonUtils.log("click123_", "onKeyDown");
                    return true;
                }
            }
        }
        return super.onKeyDown(keycode, e);

    }

    /**
     * Makes playerId the frame a picked channel will fill, then shows the category list in the
     * overlay, replacing any picker already there.
     */
    public void openLiveChannelList(int playerId) {
        Log.e(TAG, "openLiveChannelList: called");
        currentPlayerId = playerId;
        focusedPlayerId = playerId;
        extraFragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        extraFragment = LiveCategoryFragment.newInstance(connectionInfo, "multi_screen", listener, false);
        transaction.replace(R.id.extra_fragment_container, extraFragment, extraFragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Back is handled in a fixed order. The channel list goes back to categories, categories close
     * the overlay, a visible info panel is hidden, and big-screen mode returns to the grid; only
     * when none of these apply is the exit dialog shown.
     */
    @Override
    public void onBackPressed() {
        if (extraFragment instanceof LiveChannelListFragment) {
            openLiveChannelList(currentPlayerId);
        } else if (extraFragment instanceof LiveCategoryFragment) {
            clearExtraFragment();
        } else if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
            fullScreenLayout.requestFocus();
        } else if (playingOnBigScreen) {
            // Focus goes back to the last clicked frame before its view is returned to it.
            if (lastFocusedView != null){
                lastFocusedView.requestFocus();
            }
            restoreSmallScreen();
        } else {
            confirmExit();
        }
    }

    /**
     * A tap on the big-screen area shows the info panel for 5000 ms, restarting any pending hide.
     * A tap on the panel hides it at once and moves focus back to the big-screen area.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.full_screen_layout) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.requestFocus();
            infoHandler.removeCallbacksAndMessages(null);
            infoHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoLayout.setVisibility(View.GONE);
                }
            }, 5000);

        } else if (i == R.id.rl_info) {
            infoLayout.setVisibility(View.GONE);
            fullScreenLayout.requestFocus();
        }
    }
}
