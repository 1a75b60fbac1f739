/*
 * Tests DatabaseHelper under Robolectric. The covered areas are channel queries by connection,
 * category, type, archive and parental lock, and EPG ordering and its pairing with channels. They
 * also include favourites per media type, watch history and recent channels, reminders, and
 * sub-profile links between connections. Small builders set only the fields these queries read,
 * and seedChannels writes a fixed set of live, 24/7 and radio rows that most tests start from.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Generic so one builder fills LiveChannelModel and LiveChannelModel247 and returns the
     * subtype. Stream "1" gets name "ch1" and EPG id "epg1", which the tests use to match channels
     * with programmes.
     */
    private static <T extends LiveChannelModel> T channel(T m, long conn, String id, String category, int num, boolean archive, boolean parental) {
        m.setConnection_id(conn);
        m.setStream_id(id);
        m.setName("ch" + id);
        m.setCategory_name(category);
        m.setNum(num);
        m.setEpg_channel_id("epg" + id);
        m.setArchive(archive);
        m.setParental_control(parental);
        return m;
    }

    private static EPGModel programme(String title, long start) {
        EPGModel m = new EPGModel();
        m.setProgramme_title(title);
        m.setStart_time(start);
        // Every programme lasts 1000 from its start.
        m.setEnd_time(start + 1000);
        return m;
    }

    private static List<String> names(List<? extends LiveChannelModel> list) {
        List<String> out = new ArrayList<>();
        for (LiveChannelModel m : list) {
            out.add(m.getName());
        }
        return out;
    }

    /**
     * Stream ids of connection 1's history of one type, in the order getHistory returns them.
     */
    private List<String> history(String type) {
        List<String> out = new ArrayList<>();
        for (HistoryModel m : db.getHistory(1, type)) {
            out.add(m.getStream_id());
        }
        return out;
    }

    private void seedChannels() {
        // Connection 1 gets News ch2 (archive), News ch1 (locked) and Sports ch3; connection 2
        // gets News ch9, which per-connection queries must drop. ch2 goes in before ch1, so the
        // expected ch1, ch2 order does not come from insertion order.
        db.addChannels(DatabaseHelper.LIVE, Arrays.asList(channel(new LiveChannelModel(), 1, "2", "News", 2, true, false),
                channel(new LiveChannelModel(), 1, "1", "News", 1, false, true),
                channel(new LiveChannelModel(), 1, "3", "Sports", 3, false, false),
                channel(new LiveChannelModel(), 2, "9", "News", 1, false, false)));
        // A 24/7 channel with the same stream id "1" and a radio channel ch7 go in under their own
        // types.
        db.addChannels(DatabaseHelper.TYPE_247, Collections.singletonList(channel(new LiveChannelModel247(), 1, "1", "News", 1, false, false)));
        db.addChannels(DatabaseHelper.RADIO, Collections.singletonList(channel(new LiveChannelModel(), 1, "7", "Radio", 1, false, false)));
    }

    @Test
    public void channelsOfCategoryAreFilteredByConnectionTypeArchiveAndLock() {
        seedChannels();
        // getChannels returns locked and unlocked channels alike.
        assertEquals(Arrays.asList("ch1", "ch2"), names(db.getChannels(1, "News")));
        // With false, the locked ch1 is dropped.
        assertEquals(Arrays.asList("ch2"), names(db.getFilteredChannels(1, "News", false)));
        assertEquals(Arrays.asList("ch2"), names(db.getArchiveChannels(1, "News")));
        // One channel per category: two rows, News then Sports.
        List<LiveChannelModel> perCategory = db.getChannels(1, true, "live");
        assertEquals(2, perCategory.size());
        assertEquals(Arrays.asList("News", "Sports"), Arrays.asList(perCategory.get(0).getCategory_name(), perCategory.get(1).getCategory_name()));
        List<LiveChannelModel247> nonstop = db.get247Channels(1, "News");
        assertEquals(1, nonstop.size());
        assertTrue(nonstop.get(0) instanceof LiveChannelModel247);
        // Radio channels are read without a connection id.
        assertEquals(Arrays.asList("ch7"), names(db.getRadioChannels()));
    }

    @Test
    public void epgOfChannelComesInTimeOrder() {
        seedChannels();
        // Added out of order; the list comes back sorted by start time.
        db.addEpg(1, "epg1", Arrays.asList(programme("late", 3000), programme("early", 1000), programme("mid", 2000)));
        List<EPGModel> epg = db.getEpgList("epg1");
        assertEquals(Arrays.asList("early", "mid", "late"), Arrays.asList(epg.get(0).getProgramme_title(),
                epg.get(1).getProgramme_title(), epg.get(2).getProgramme_title()));
        LiveChannelWithEpgModel first = db.getChannelsWithEpg(1, "News").get(0);
        assertEquals("ch1", first.getLiveTVModel().getName());
        assertEquals("early", first.getEpg_list().get(0).getProgramme_title());
        // ch2 has no programmes under epg2 and gets an empty list rather than null.
        assertTrue(db.getChannelsWithEpg(1, "News").get(1).getEpg_list().isEmpty());
    }

    @Test
    public void favouritesAreSetAndClearedPerType() {
        seedChannels();
        VodModel movie = new VodModel();
        movie.setConnection_id(1);
        movie.setStream_id("m1");
        SeriesModel series = new SeriesModel();
        series.setConnection_id(1);
        series.setSeries_id("s1");
        db.addMovies(Collections.singletonList(movie));
        db.addSeries(Collections.singletonList(series));

        db.setLiveFavourite(1, "1", true);
        db.setMovieFavourite(1, "m1", true);
        db.setSeriesFavourite(1, "s1", true);
        // The 24/7 favourite is set with raw SQL on the channels table, filtered by type.
        db.getWritableDatabase().execSQL("UPDATE channels SET favourite=1 WHERE type=?", new Object[]{DatabaseHelper.TYPE_247});
        List<BaseModel> favourites = db.getFavourites(1);
        // Four favourites: live ch1, the 24/7 channel, the movie and the series.
        assertEquals(4, favourites.size());
        assertEquals("ch1", db.getFavouriteChannel(1).getLiveTVModel().getName());

        db.clearLiveFavourites();
        assertNull(db.getFavouriteChannel(1));
        // clearLiveFavourites leaves the 24/7 favourite, so three remain.
        assertEquals(3, db.getFavourites(1).size());
        db.clearLive247Favourites();
        db.setMovieFavourite(1, "m1", false);
        assertEquals(1, db.getFavourites(1).size());
        assertTrue(db.getFavourites(1).get(0) instanceof SeriesModel);
        db.clearSeriesFavourites();
        assertTrue(db.getFavourites(1).isEmpty());
    }

    @Test
    public void historyIsAddedDeletedAndClearedPerType() {
        seedChannels();
        // Rows carry connection 99 but are added for connection 1, and history(type) finds them
        // under 1. m1 is added at times 100 and 400.
        for (String[] row : new String[][]{{"m1", "movie", "100"}, {"m2", "movie", "200"}, {"s1", "series", "300"}, {"m1", "movie", "400"}}) {
            HistoryModel m = new HistoryModel();
            m.setConnection_id(99);
            m.setStream_id(row[0]);
            m.setStream_type(row[1]);
            m.setTimedate(row[2]);
            db.addHistory(1, m);
        }
        // m1 appears once and before m2: one row per stream, newest first.
        assertEquals(Arrays.asList("m1", "m2"), history("movie"));
        db.deleteRecentItem(1, "m1", "movie");
        assertEquals(Arrays.asList("m2"), history("movie"));
        db.clearHistory("movie");
        assertTrue(history("movie").isEmpty());
        // Clearing movie history leaves the series history.
        assertEquals(Arrays.asList("s1"), history("series"));

        assertNull(db.getLastPlayedChannel(1));
        db.addRecentChannel(1, "1");
        db.addRecentChannel(1, "3");
        assertEquals("ch3", db.getLastPlayedChannel(1).getLiveTVModel().getName());
        assertEquals(Arrays.asList("3", "1"), history("live"));
        // Recording stream 1 also puts it in the 24_7 history, while 3 appears only under live.
        assertEquals(Arrays.asList("1"), history("24_7"));
        db.clearHistory("live");
        // Clearing live history also removes the last played channel.
        assertNull(db.getLastPlayedChannel(1));
    }

    @Test
    public void remindersAreUpdatedAndRemovedByUid() {
        LiveChannelModelforsc first = new LiveChannelModelforsc();
        first.setName("first");
        LiveChannelModelforsc second = new LiveChannelModelforsc();
        second.setName("second");
        // addReminder returns the uid used to update and remove that reminder.
        long uid1 = db.addReminder(first);
        long uid2 = db.addReminder(second);

        db.updateReminderStatus(uid1, "watched");
        db.removeReminderByUid(uid2);
        List<LiveChannelModelforsc> reminders = db.getReminders();
        assertEquals(1, reminders.size());
        assertEquals(uid1, reminders.get(0).getUid());
        assertEquals("watched", reminders.get(0).getStatus());
    }

    /**
     * parent 0 makes a top-level connection named after subName; a sub-profile gets the friendly
     * name "home". All share one domain, and deleteSubProfile matches on both.
     */
    private ConnectionInfoModel connection(long parent, String subName) {
        ConnectionInfoModel m = new ConnectionInfoModel();
        m.setParent_profile_id(parent);
        m.setFriendly_name(parent == 0 ? subName : "home");
        m.setDomain_url("http://127.0.0.1");
        m.setSub_profile_name(subName);
        db.addConnection(m);
        return m;
    }

    @Test
    public void subProfilesBelongToTheirParentAndKeepTheDefaultFlag() {
        ConnectionInfoModel parent = connection(0, "home");
        ConnectionInfoModel other = connection(0, "work");
        ConnectionInfoModel kid = connection(parent.getUid(), "kid");
        ConnectionInfoModel mum = connection(parent.getUid(), "mum");
        // guest belongs to other and shows that lists and deletes stay within one parent.
        connection(other.getUid(), "guest");

        mum.setIs_default_sub_login_profile(true);
        db.updateConnection(mum);
        List<ConnectionInfoModel> subs = db.getSubProfiles(parent.getUid());
        // Sub-profiles come back in insertion order, with the default flag only on mum.
        assertEquals(Arrays.asList(kid.getUid(), mum.getUid()), Arrays.asList(subs.get(0).getUid(), subs.get(1).getUid()));
        assertFalse(subs.get(0).isIs_default_sub_login_profile());
        assertTrue(subs.get(1).isIs_default_sub_login_profile());

        parent.setPassword("secret");
        db.updateConnection(parent);
        // Syncing copies the parent's new password into its sub-profiles.
        db.syncSubProfiles(parent.getUid());
        assertEquals("secret", db.getSubProfiles(parent.getUid()).get(0).getPassword());

        db.deleteSubProfile("home", "http://127.0.0.1", "kid");
        assertEquals(1, db.getSubProfiles(parent.getUid()).size());
        assertEquals(1, db.getSubProfiles(other.getUid()).size());
        // Only kid went away: of the five connections, four remain.
        assertEquals(4, db.getAllConnections().size());
    }
}
