/*
 * One SQLite database, created at version 1 from the SCHEMA statements and reached through a
 * process-wide singleton. Most rows belong to a connection through connection_id, which holds the
 * connections table's uid. Reminders, external players, external apps, plugins and private menus
 * are global. Every read goes through query, which binds arguments as strings via args and maps
 * each cursor row with a RowMapper; writes use ContentValues. Channel reads pass through channels
 * and category, which build the WHERE text and, when asked, attach each channel's EPG list with
 * one more query per row.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.ExternalAppModel;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannel247WithEpgModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.PrivateMenuModel;
import com.dorvobex.iptv.player.models.RecordingScheduleModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.models.plugins.PluginsModel;

import java.util.ArrayList;
import java.util.List;

/** The app's SQLite store: connections and sub-profiles, fetched channels/EPG/VOD, and the user's own rows. */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The values of channels.type; live and 24/7 are also used as history stream_type by
     * addRecentChannel.
     */
    public static final String LIVE = "live", TYPE_247 = "24_7", RADIO = "radio";
    /**
     * Run in order by onCreate on a fresh database. Sub-profiles are rows of connections whose
     * parent_profile_id is above 0. Flag columns are INTEGER 0 or 1.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE connections (uid INTEGER PRIMARY KEY AUTOINCREMENT, parent_profile_id INTEGER DEFAULT 0,"
                    + " friendly_name TEXT, type TEXT, domain_url TEXT, username TEXT, password TEXT, codelogindata TEXT,"
                    + " iscodemode TEXT, expire_date TEXT, sub_profile_name TEXT, sub_profile_ic_name TEXT,"
                    + " last_live_updated_time INTEGER DEFAULT -1, online INTEGER DEFAULT 0, last_sub_profile_login INTEGER DEFAULT 0,"
                    + " is_default_sub_login_profile INTEGER DEFAULT 0, logged_in INTEGER DEFAULT 0)",
            "CREATE TABLE user_info (connection_id INTEGER PRIMARY KEY, user_name TEXT, account_status TEXT, expiry_date TEXT,"
                    + " is_trial TEXT, active_connection TEXT, created_at TEXT, max_connection TEXT, timezone TEXT, url TEXT,"
                    + " port TEXT, https_port TEXT, server_protocol TEXT, rtmp_port TEXT, timestamp_now TEXT, time_now TEXT)",
            "CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, type TEXT, num INTEGER,"
                    + " name TEXT, stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, category_name TEXT,"
                    + " archive INTEGER DEFAULT 0, parental_control INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0,"
                    + " default_play INTEGER DEFAULT 0)",
            "CREATE TABLE epg (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, epg_channel_id TEXT,"
                    + " start_time INTEGER, end_time INTEGER, programme_title TEXT, programme_desc TEXT)",
            "CREATE TABLE movies (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT, name TEXT,"
                    + " category_name TEXT, stream_icon TEXT, parental_control INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0)",
            "CREATE TABLE series (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, series_id TEXT, name TEXT,"
                    + " category_name TEXT, stream_icon TEXT, parental_control INTEGER DEFAULT 0, favourite INTEGER DEFAULT 0)",
            "CREATE TABLE episodes (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, series_id TEXT, season TEXT,"
                    + " episode_id TEXT, title TEXT, movie_image TEXT, watched INTEGER DEFAULT 0)",
            "CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT,"
                    + " stream_type TEXT, timedate TEXT)",
            "CREATE TABLE reminders (uid INTEGER PRIMARY KEY AUTOINCREMENT, stream_id TEXT, name TEXT, programme_title TEXT,"
                    + " programme_desc TEXT, stream_icon TEXT, start_time INTEGER, end_time INTEGER, status TEXT)",
            "CREATE TABLE recording_schedules (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, show_name TEXT,"
                    + " channel_name TEXT, start_time INTEGER, end_time INTEGER, url TEXT, recordpath TEXT, pkgname TEXT, status TEXT)",
            "CREATE TABLE external_players (id INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT, player_package_name TEXT)",
            "CREATE TABLE external_apps (uid INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT, player_package_name TEXT, isadded TEXT)",
            "CREATE TABLE plugins (id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT, apk_url TEXT, playstore_url TEXT)",
            "CREATE TABLE private_menus (id INTEGER PRIMARY KEY AUTOINCREMENT, addition_app_pkg TEXT, addition_app_url TEXT)"
    };

    /**
     * Replaced by getInstance when a different context object arrives; access is guarded by the
     * class lock.
     */
    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        // SQLiteOpenHelper opens or creates iptv_player.db and calls onCreate only when the file
        // has no schema yet.
        super(context, "iptv_player.db", null, 1);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Prefers the application context, so the singleton holds it rather than an activity; it
        // uses the given context only when that returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares by identity. Repeated calls with the same application context reuse one helper;
        // any other context object builds a new helper and drops the old reference.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // partial schema.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Turns bind values into string arguments. Booleans become "1" or "0" to match the flag
     * columns; everything else goes through String.valueOf, so 42L becomes "42" and null becomes
     * "null". When such text is compared with an INTEGER column, SQLite applies the column's
     * numeric affinity to it, so uid=? still matches "42".
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i] instanceof Boolean ? ((Boolean) values[i] ? "1" : "0") : String.valueOf(values[i]);
        }
        return out;
    }

    private static String columnString(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    private static long columnLong(Cursor c, String col) {
        return c.getLong(c.getColumnIndexOrThrow(col));
    }

    /**
     * Any non-zero stored integer reads as true.
     */
    private static boolean columnBoolean(Cursor c, String col) {
        return c.getInt(c.getColumnIndexOrThrow(col)) != 0;
    }

    /**
     * Turns the cursor's current row into one model; it must not move the cursor.
     */
    private interface RowMapper<T> {
        T map(Cursor c);
    }

    /**
     * Maps every row in cursor order. Try-with-resources closes the cursor even if a mapper
     * throws. No rows gives an empty list, never null.
     */
    private <T> List<T> query(String sql, RowMapper<T> mapper, Object... values) {
        List<T> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args(values))) {
            while (c.moveToNext()) {
                list.add(mapper.map(c));
            }
        }
        return list;
    }

    /**
     * Returns null for an empty list, else the element at index 0; used for lookups that expect
     * one row.
     */
    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- connections and sub-profiles ----

    private static ContentValues values(ConnectionInfoModel m) {
        ContentValues v = new ContentValues();
        v.put("parent_profile_id", m.getParent_profile_id());
        v.put("friendly_name", m.getFriendly_name());
        v.put("type", m.getType());
        v.put("domain_url", m.getDomain_url());
        v.put("username", m.getUsername());
        v.put("password", m.getPassword());
        v.put("codelogindata", m.getCodelogindata());
        v.put("iscodemode", m.getIscodemode());
        v.put("expire_date", m.getExpire_date());
        v.put("sub_profile_name", m.getSub_profile_name());
        v.put("sub_profile_ic_name", m.getSub_profile_ic_name());
        v.put("last_live_updated_time", m.getLast_live_updated_time());
        v.put("online", m.isOnline());
        v.put("last_sub_profile_login", m.isLast_sub_profile_login());
        v.put("is_default_sub_login_profile", m.isIs_default_sub_login_profile());
        return v;
    }

    /**
     * Reads back every column that values writes, plus uid; logged_in is not copied into the
     * model.
     */
    private static ConnectionInfoModel connection(Cursor c) {
        ConnectionInfoModel m = new ConnectionInfoModel();
        m.setUid(columnLong(c, "uid"));
        m.setParent_profile_id(columnLong(c, "parent_profile_id"));
        m.setFriendly_name(columnString(c, "friendly_name"));
        m.setType(columnString(c, "type"));
        m.setDomain_url(columnString(c, "domain_url"));
        m.setUsername(columnString(c, "username"));
        m.setPassword(columnString(c, "password"));
        m.setCodelogindata(columnString(c, "codelogindata"));
        m.setIscodemode(columnString(c, "iscodemode"));
        m.setExpire_date(columnString(c, "expire_date"));
        m.setSub_profile_name(columnString(c, "sub_profile_name"));
        m.setSub_profile_ic_name(columnString(c, "sub_profile_ic_name"));
        m.setLast_live_updated_time(columnLong(c, "last_live_updated_time"));
        m.setOnline(columnBoolean(c, "online"));
        m.setLast_sub_profile_login(columnBoolean(c, "last_sub_profile_login"));
        m.setIs_default_sub_login_profile(columnBoolean(c, "is_default_sub_login_profile"));
        return m;
    }

    /** Stores a new connection (a sub-profile when parent_profile_id is set) and gives it its uid. */
    public long addConnection(ConnectionInfoModel model) {
        // insert returns the new row id, or -1 on failure, and that value becomes the model's uid
        // either way.
        model.setUid(getWritableDatabase().insert("connections", null, values(model)));
        return model.getUid();
    }

    public void updateConnection(ConnectionInfoModel model) {
        // Overwrites every column from values on the row with the model's uid; an unknown uid
        // changes nothing.
        getWritableDatabase().update("connections", values(model), "uid=?", args(model.getUid()));
    }

    public List<ConnectionInfoModel> getAllConnections() {
        // Includes sub-profiles as well as top-level connections, oldest first.
        return query("SELECT * FROM connections ORDER BY uid", DatabaseHelper::connection);
    }

    public void updateLoginStatus(ConnectionInfoModel model, boolean loggedIn) {
        ContentValues v = new ContentValues();
        // logged_in is written only here.
        v.put("logged_in", loggedIn);
        getWritableDatabase().update("connections", v, "uid=?", args(model.getUid()));
    }

    public List<ConnectionInfoModel> getSubProfiles(long parentUid) {
        // Ordered by uid, so sub-profiles come back in creation order.
        return query("SELECT * FROM connections WHERE parent_profile_id=? ORDER BY uid", DatabaseHelper::connection, parentUid);
    }

    /** Copies the parent's account (name, server, credentials, login mode) onto its sub-profiles. */
    public void syncSubProfiles(long parentUid) {
        // A missing parent leaves its sub-profiles unchanged.
        ConnectionInfoModel parent = first(query("SELECT * FROM connections WHERE uid=?", DatabaseHelper::connection, parentUid));
        if (parent == null) {
            return;
        }
        // values(parent) is reused so the keys match the column names. Only the eight account keys
        // are copied; each sub-profile keeps its own name, icon, flags and parent id.
        ContentValues all = values(parent), v = new ContentValues();
        for (String key : new String[]{"friendly_name", "type", "domain_url", "username", "password", "codelogindata", "iscodemode", "expire_date"}) {
            v.put(key, all.getAsString(key));
        }
        getWritableDatabase().update("connections", v, "parent_profile_id=?", args(parentUid));
    }

    public void deleteSubProfile(String friendlyName, String domainUrl, String subProfileName) {
        // Matches by the three names, not by uid, and only among sub-profiles; every sub-profile
        // with those three values is removed.
        getWritableDatabase().delete("connections", "parent_profile_id>0 AND friendly_name=? AND domain_url=? AND sub_profile_name=?",
                args(friendlyName, domainUrl, subProfileName));
    }

    /** Drops the fetched channels, EPG and VOD of a connection so that they are fetched again. */
    public void resetConnectionData(ConnectionInfoModel model) {
        SQLiteDatabase db = getWritableDatabase();
        // Favourite and default-play flags live on these rows, so they are lost with them.
        // History, episodes and user_info are kept.
        for (String table : new String[]{"channels", "epg", "movies", "series"}) {
            db.delete(table, "connection_id=?", args(model.getUid()));
        }
    }

    /** Drops the fetched rows of one media type ("live", "24_7", "movie" or "series") of a connection. */
    public void deleteMediaData(long uid, String mediaType) {
        // Any type other than "movie" or "series" is used as the channel type; for example,
        // "radio" clears the radio channels.
        if (mediaType.equals("movie")) {
            getWritableDatabase().delete("movies", "connection_id=?", args(uid));
        } else if (mediaType.equals("series")) {
            getWritableDatabase().delete("series", "connection_id=?", args(uid));
        } else {
            getWritableDatabase().delete("channels", "type=? AND connection_id=?", args(mediaType, uid));
        }
    }

    public void insertUserInfo(XstreamUserInfoModel m) {
        ContentValues v = new ContentValues();
        v.put("connection_id", m.getConnection_id());
        v.put("user_name", m.getUser_name());
        v.put("account_status", m.getAccount_status());
        v.put("expiry_date", m.getExpiry_date());
        v.put("is_trial", m.getIs_trial());
        v.put("active_connection", m.getActive_connection());
        v.put("created_at", m.getCreated_at());
        v.put("max_connection", m.getMax_connection());
        v.put("timezone", m.getTimezone());
        v.put("url", m.getUrl());
        v.put("port", m.getPort());
        v.put("https_port", m.getHttps_port());
        v.put("server_protocol", m.getServer_protocol());
        v.put("rtmp_port", m.getRtmp_port());
        v.put("timestamp_now", m.getTimestamp_now());
        v.put("time_now", m.getTime_now());
        // CONFLICT_REPLACE on the connection_id key keeps one info row per connection; storing
        // again overwrites the earlier row.
        getWritableDatabase().insertWithOnConflict("user_info", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public XstreamUserInfoModel getUserInfo(long connectionId) {
        // Returns null when no info was stored for the connection.
        return first(query("SELECT * FROM user_info WHERE connection_id=?", c -> {
            XstreamUserInfoModel m = new XstreamUserInfoModel();
            m.setConnection_id(columnLong(c, "connection_id"));
            m.setUser_name(columnString(c, "user_name"));
            m.setAccount_status(columnString(c, "account_status"));
            m.setExpiry_date(columnString(c, "expiry_date"));
            m.setIs_trial(columnString(c, "is_trial"));
            m.setActive_connection(columnString(c, "active_connection"));
            m.setCreated_at(columnString(c, "created_at"));
            m.setMax_connection(columnString(c, "max_connection"));
            m.setTimezone(columnString(c, "timezone"));
            m.setUrl(columnString(c, "url"));
            m.setPort(columnString(c, "port"));
            m.setHttps_port(columnString(c, "https_port"));
            m.setServer_protocol(columnString(c, "server_protocol"));
            m.setRtmp_port(columnString(c, "rtmp_port"));
            m.setTimestamp_now(columnString(c, "timestamp_now"));
            m.setTime_now(columnString(c, "time_now"));
            return m;
        }, connectionId));
    }

    // ---- live, 24/7 and radio channels, EPG ----

    /** Stores fetched channels of one type: LIVE, TYPE_247 or RADIO. */
    public void addChannels(String type, List<? extends LiveChannelModel> channels) {
        // Rows are inserted one by one. The type column comes from the argument, not the model,
        // and favourite and default_play start at their default 0.
        SQLiteDatabase db = getWritableDatabase();
        for (LiveChannelModel m : channels) {
            ContentValues v = new ContentValues();
            v.put("connection_id", m.getConnection_id());
            v.put("type", type);
            v.put("num", m.getNum());
            v.put("name", m.getName());
            v.put("stream_id", m.getStream_id());
            v.put("stream_icon", m.getStream_icon());
            v.put("epg_channel_id", m.getEpg_channel_id());
            v.put("category_name", m.getCategory_name());
            v.put("archive", m.isArchive());
            v.put("parental_control", m.isParental_control());
            db.insert("channels", null, v);
        }
    }

    /** Channel rows as models of their type; with epg, each wrapped with its EPG list. */
    private List<BaseModel> channels(boolean epg, String where, Object... values) {
        // where is appended to the SQL text as given, so it may carry its own ORDER BY or LIMIT;
        // values fill its ? marks in order.
        return query("SELECT * FROM channels WHERE " + where, c -> {
            // TYPE_247 rows become LiveChannelModel247 and every other type becomes
            // LiveChannelModel. The favourite and default_play columns are not read into the
            // model.
            boolean is247 = TYPE_247.equals(columnString(c, "type"));
            LiveChannelModel m = is247 ? new LiveChannelModel247() : new LiveChannelModel();
            m.setConnection_id(columnLong(c, "connection_id"));
            m.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
            m.setName(columnString(c, "name"));
            m.setStream_id(columnString(c, "stream_id"));
            m.setStream_icon(columnString(c, "stream_icon"));
            m.setEpg_channel_id(columnString(c, "epg_channel_id"));
            m.setCategory_name(columnString(c, "category_name"));
            m.setArchive(columnBoolean(c, "archive"));
            m.setParental_control(columnBoolean(c, "parental_control"));
            if (!epg) {
                return m;
            }
            if (is247) {
                LiveChannel247WithEpgModel w = new LiveChannel247WithEpgModel();
                w.setLiveTVModel((LiveChannelModel247) m);
                // With epg, every row costs one more query, matched only by epg_channel_id.
                w.setEpg_list(getEpgList(m.getEpg_channel_id()));
                return w;
            }
            LiveChannelWithEpgModel w = new LiveChannelWithEpgModel();
            w.setLiveTVModel(m);
            w.setEpg_list(getEpgList(m.getEpg_channel_id()));
            return w;
        }, values);
    }

    /** Channels of one category; archive keeps catch-up channels, parental (when given) keeps rows with that lock flag. */
    @SuppressWarnings("unchecked")
    private <T> List<T> category(String type, boolean epg, long uid, String category, boolean archive, Boolean parental) {
        // Example: LIVE, archive true, parental false builds "type=? AND connection_id=? AND
        // category_name=? AND archive=1 AND parental_control=? ORDER BY num, id". It binds LIVE,
        // uid, the category and "0".
        String where = "type=? AND connection_id=? AND category_name=?" + (archive ? " AND archive=1" : "");
        // A null parental skips the lock test, so locked and unlocked rows both return.
        if (parental == null) {
            return (List<T>) channels(epg, where + " ORDER BY num, id", type, uid, category);
        }
        return (List<T>) channels(epg, where + " AND parental_control=? ORDER BY num, id", type, uid, category, parental);
    }

    /** All channels of a type for a connection, or with byCategory its first channel of each category (in category order). */
    @SuppressWarnings("unchecked")
    public List<LiveChannelModel> getChannels(long uid, boolean byCategory, String type) {
        // With byCategory, the subquery keeps the lowest id of each category, so a category's
        // first stored channel stands for it, and ORDER BY id keeps categories in first-stored
        // order. Type and uid are bound twice because both the outer and inner queries use them.
        return (List<LiveChannelModel>) (List<?>) channels(false, "type=? AND connection_id=?"
                + (byCategory ? " AND id IN (SELECT MIN(id) FROM channels WHERE type=? AND connection_id=? GROUP BY category_name) ORDER BY id"
                : " ORDER BY num, id"), byCategory ? new Object[]{type, uid, type, uid} : new Object[]{type, uid});
    }

    /**
     * These accessors only fix category's arguments: LIVE or TYPE_247, with or without EPG,
     * archive-only or not, and an optional parental flag. The unchecked cast in category matches
     * these declared element types.
     */
    public List<LiveChannelModel> getChannels(long uid, String category) {
        return category(LIVE, false, uid, category, false, null);
    }

    public List<LiveChannelModel> getFilteredChannels(long uid, String category, boolean parental) {
        return category(LIVE, false, uid, category, false, parental);
    }

    public List<LiveChannelModel> getArchiveChannels(long uid, String category) {
        return category(LIVE, false, uid, category, true, null);
    }

    public List<LiveChannelModel> getFilteredArchiveChannels(long uid, String category, boolean parental) {
        return category(LIVE, false, uid, category, true, parental);
    }

    /**
     * Each element is a LiveChannelWithEpgModel wrapping the channel and its programmes.
     */
    public List<LiveChannelWithEpgModel> getChannelsWithEpg(long uid, String category) {
        return category(LIVE, true, uid, category, false, null);
    }

    public List<LiveChannelWithEpgModel> getFilteredChannelsWithEpg(long uid, String category, boolean parental) {
        return category(LIVE, true, uid, category, false, parental);
    }

    public List<LiveChannelWithEpgModel> getArchiveChannelsWithEpg(long uid, String category) {
        return category(LIVE, true, uid, category, true, null);
    }

    public List<LiveChannelWithEpgModel> getFilteredArchiveChannelsWithEpg(long uid, String category, boolean parental) {
        return category(LIVE, true, uid, category, true, parental);
    }

    /**
     * TYPE_247 rows map to LiveChannelModel247, which matches this return type.
     */
    public List<LiveChannelModel247> get247Channels(long uid, String category) {
        return category(TYPE_247, false, uid, category, false, null);
    }

    public List<LiveChannelModel247> getFiltered247Channels(long uid, String category, boolean parental) {
        return category(TYPE_247, false, uid, category, false, parental);
    }

    public List<LiveChannelModel247> getArchive247Channels(long uid, String category) {
        return category(TYPE_247, false, uid, category, true, null);
    }

    public List<LiveChannelModel247> getFilteredArchive247Channels(long uid, String category, boolean parental) {
        return category(TYPE_247, false, uid, category, true, parental);
    }

    /**
     * The Alt accessors are the 24/7 counterparts of the WithEpg ones and return
     * LiveChannel247WithEpgModel elements.
     */
    public List<LiveChannel247WithEpgModel> getAltChannels(long uid, String category) {
        return category(TYPE_247, true, uid, category, false, null);
    }

    public List<LiveChannel247WithEpgModel> getAltFilteredChannels(long uid, String category, boolean parental) {
        return category(TYPE_247, true, uid, category, false, parental);
    }

    public List<LiveChannel247WithEpgModel> getAltArchiveChannels(long uid, String category) {
        return category(TYPE_247, true, uid, category, true, null);
    }

    public List<LiveChannel247WithEpgModel> getAltFilteredArchiveChannels(long uid, String category, boolean parental) {
        return category(TYPE_247, true, uid, category, true, parental);
    }

    /** The category names of a media type ("live", "24_7", "movie" or "series") for a connection, in stored order. */
    public List<String> getCategoryNames(long uid, String mediaType) {
        // mediaType picks the table: "movie" uses movies, "series" uses series, and anything else
        // uses channels filtered by that type. GROUP BY with ORDER BY MIN(id) lists each name
        // once, in order of its first stored row. For example, News(id 1), Sport(2), News(3) gives
        // News, Sport.
        boolean vod = mediaType.equals("movie") || mediaType.equals("series");
        return query("SELECT category_name FROM " + (mediaType.equals("movie") ? "movies" : vod ? "series" : "channels")
                        + " WHERE connection_id=?" + (vod ? "" : " AND type=?") + " GROUP BY category_name ORDER BY MIN(id)",
                c -> columnString(c, "category_name"), vod ? new Object[]{uid} : new Object[]{uid, mediaType});
    }

    /** Live channels of every connection. */
    @SuppressWarnings("unchecked")
    public List<LiveChannelModel> getLiveChannels() {
        // Not limited to one connection; ordered by connection, then channel number, then id.
        return (List<LiveChannelModel>) (List<?>) channels(false, "type=? ORDER BY connection_id, num, id", LIVE);
    }

    @SuppressWarnings("unchecked")
    public List<LiveChannelModel> getRadioChannels() {
        return (List<LiveChannelModel>) (List<?>) channels(false, "type=? ORDER BY connection_id, num, id", RADIO);
    }

    /** The live channel most recently added to the history of a connection, or null. */
    public LiveChannelWithEpgModel getLastPlayedChannel(long uid) {
        // The inner query takes the connection's newest live history row, newest by numeric
        // timedate and then by id. The outer query finds that stream among the connection's live
        // channels, with its EPG. No history, or a stream that is no longer stored, gives null.
        return (LiveChannelWithEpgModel) first(channels(true, "type=? AND connection_id=? AND stream_id=(SELECT stream_id FROM history"
                + " WHERE connection_id=? AND stream_type=? ORDER BY CAST(timedate AS INTEGER) DESC, id DESC LIMIT 1) LIMIT 1", LIVE, uid, uid, LIVE));
    }

    /** The first favourite live channel of a connection, or null. */
    public LiveChannelWithEpgModel getFavouriteChannel(long uid) {
        // The first favourite in num, id order. The cast holds because LIVE rows read with epg
        // become LiveChannelWithEpgModel.
        return (LiveChannelWithEpgModel) first(getFavouriteChannels(uid, LIVE, true));
    }

    /** The favourite channels of a type (LIVE or TYPE_247) of a connection; with epg, each wrapped with its EPG list. */
    public List<BaseModel> getFavouriteChannels(long uid, String type, boolean epg) {
        // For TYPE_247 with epg, the elements are LiveChannel247WithEpgModel instead.
        return channels(epg, "type=? AND connection_id=? AND favourite=1 ORDER BY num, id", type, uid);
    }

    /**
     * Every programme is stored under the given connection and EPG id, whatever the model holds.
     * Existing rows are not removed, so storing the same EPG twice duplicates its programmes.
     */
    public void addEpg(long connectionId, String epgChannelId, List<EPGModel> programmes) {
        SQLiteDatabase db = getWritableDatabase();
        for (EPGModel m : programmes) {
            ContentValues v = new ContentValues();
            v.put("connection_id", connectionId);
            v.put("epg_channel_id", epgChannelId);
            v.put("start_time", m.getStart_time());
            v.put("end_time", m.getEnd_time());
            v.put("programme_title", m.getProgramme_title());
            v.put("programme_desc", m.getProgramme_desc());
            db.insert("epg", null, v);
        }
    }

    /** The programmes of an EPG channel id in start-time order. */
    public List<EPGModel> getEpgList(String epgChannelId) {
        // Not limited to one connection: programmes of every connection that use this EPG id come
        // back together.
        return query("SELECT * FROM epg WHERE epg_channel_id=? ORDER BY start_time", c -> {
            EPGModel m = new EPGModel();
            m.setStart_time(columnLong(c, "start_time"));
            m.setEnd_time(columnLong(c, "end_time"));
            m.setProgramme_title(columnString(c, "programme_title"));
            m.setProgramme_desc(columnString(c, "programme_desc"));
            return m;
        }, String.valueOf(epgChannelId));
    }

    // ---- movies and series ----

    public void addMovies(List<VodModel> movies) {
        // connection_id comes from each model, so one call may store movies of several
        // connections.
        SQLiteDatabase db = getWritableDatabase();
        for (VodModel m : movies) {
            ContentValues v = new ContentValues();
            v.put("connection_id", m.getConnection_id());
            v.put("stream_id", m.getStream_id());
            v.put("name", m.getName());
            v.put("category_name", m.getCategory_name());
            v.put("stream_icon", m.getStream_icon());
            v.put("parental_control", m.isParental_control());
            v.put("favourite", m.isFavourite());
            db.insert("movies", null, v);
        }
    }

    public void addSeries(List<SeriesModel> series) {
        SQLiteDatabase db = getWritableDatabase();
        for (SeriesModel m : series) {
            ContentValues v = new ContentValues();
            v.put("connection_id", m.getConnection_id());
            v.put("series_id", m.getSeries_id());
            v.put("name", m.getName());
            v.put("category_name", m.getCategory_name());
            v.put("stream_icon", m.getStream_icon());
            v.put("parental_control", m.isParental_control());
            v.put("favourite", m.isFavourite());
            db.insert("series", null, v);
        }
    }

    /**
     * Unlike addMovies, the connection and series id come from the arguments; episode_id stores
     * each episode's getId.
     */
    public void addEpisodes(long uid, String seriesId, List<SeriesInfoModel.Episodes> episodes) {
        SQLiteDatabase db = getWritableDatabase();
        for (SeriesInfoModel.Episodes m : episodes) {
            ContentValues v = new ContentValues();
            v.put("connection_id", uid);
            v.put("series_id", seriesId);
            v.put("season", m.getSeason());
            v.put("episode_id", m.getId());
            v.put("title", m.getTitle());
            v.put("movie_image", m.getMovie_image());
            v.put("watched", m.isWatched());
            db.insert("episodes", null, v);
        }
    }

    /**
     * Reads the columns addMovies writes; extra columns in the row, such as a join's seen, are
     * ignored.
     */
    private static VodModel movie(Cursor c) {
        VodModel m = new VodModel();
        m.setConnection_id(columnLong(c, "connection_id"));
        m.setStream_id(columnString(c, "stream_id"));
        m.setName(columnString(c, "name"));
        m.setCategory_name(columnString(c, "category_name"));
        m.setStream_icon(columnString(c, "stream_icon"));
        m.setParental_control(columnBoolean(c, "parental_control"));
        m.setFavourite(columnBoolean(c, "favourite"));
        return m;
    }

    private static SeriesModel series(Cursor c) {
        SeriesModel m = new SeriesModel();
        m.setConnection_id(columnLong(c, "connection_id"));
        m.setSeries_id(columnString(c, "series_id"));
        m.setName(columnString(c, "name"));
        m.setCategory_name(columnString(c, "category_name"));
        m.setStream_icon(columnString(c, "stream_icon"));
        m.setParental_control(columnBoolean(c, "parental_control"));
        m.setFavourite(columnBoolean(c, "favourite"));
        return m;
    }

    public long getMovieCount(long uid) {
        // Counts rows in SQLite, so no models are built.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "movies", "connection_id=?", args(uid));
    }

    /** Movies of a category ("All": every category) in stored order. */
    public List<BaseModel> getMovies(long uid, String category) {
        // The category is bound twice, once for each of its ? marks; with "All", the first test
        // holds for every row.
        return query("SELECT * FROM movies WHERE connection_id=? AND (?='All' OR category_name=?) ORDER BY id",
                DatabaseHelper::movie, uid, category, category);
    }

    /** Series of a category ("All": every category) in stored order. */
    public List<BaseModel> getSeries(long uid, String category) {
        return query("SELECT * FROM series WHERE connection_id=? AND (?='All' OR category_name=?) ORDER BY id",
                DatabaseHelper::series, uid, category, category);
    }

    /** Episodes of a series, of one season or (season null) of all, in stored order. */
    public List<BaseModel> getEpisodes(long uid, String seriesId, String season) {
        // Example: season "1" binds "1" to both marks and keeps only season 1; a null season makes
        // the first test true, so every season returns.
        return query("SELECT * FROM episodes WHERE connection_id=? AND series_id=? AND (?='' OR season=?) ORDER BY id", c -> {
            SeriesInfoModel.Episodes m = new SeriesInfoModel.Episodes();
            m.setId(columnString(c, "episode_id"));
            m.setTitle(columnString(c, "title"));
            m.setSeason(columnString(c, "season"));
            m.setMovie_image(columnString(c, "movie_image"));
            m.setWatched(columnBoolean(c, "watched"));
            return m;
        }, uid, seriesId, season == null ? "" : season, String.valueOf(season));
    }

    /** Movies of a category ("All": every category) sorted by name. */
    public List<VodModel> getSortedMovies(long uid, String category) {
        // NOCASE collation sorts "apple" before "Banana"; rows with equal names keep stored order
        // through id.
        return query("SELECT * FROM movies WHERE connection_id=? AND (?='All' OR category_name=?) ORDER BY name COLLATE NOCASE, id",
                DatabaseHelper::movie, uid, category, category);
    }

    // ---- favourites and default play ----

    private void setFavourite(String table, boolean favourite, String where, Object... values) {
        // Shared by the favourite setters; the where text and its values come from the caller.
        ContentValues v = new ContentValues();
        v.put("favourite", favourite);
        getWritableDatabase().update(table, v, where, args(values));
    }

    public void setLiveFavourite(long connectionId, String streamId, boolean favourite) {
        // Only live rows change; a 24/7 row with the same stream id keeps its flag.
        setFavourite("channels", favourite, "type=? AND connection_id=? AND stream_id=?", LIVE, connectionId, streamId);
    }

    public void setMovieFavourite(long connectionId, String streamId, boolean favourite) {
        // Matches by stream id within one connection; an unknown id changes nothing.
        setFavourite("movies", favourite, "connection_id=? AND stream_id=?", connectionId, streamId);
    }

    public void setSeriesFavourite(long connectionId, String seriesId, boolean favourite) {
        // Series are keyed by series_id rather than stream_id.
        setFavourite("series", favourite, "connection_id=? AND series_id=?", connectionId, seriesId);
    }

    public void clearLiveFavourites() {
        // Clears live favourites across every connection, not only the current one.
        setFavourite("channels", false, "type=?", LIVE);
    }

    public void clearLive247Favourites() {
        setFavourite("channels", false, "type=?", TYPE_247);
    }

    public void clearMovieFavourites() {
        // "1=1" matches every row, so the movie favourites of all connections are cleared.
        setFavourite("movies", false, "1=1");
    }

    public void clearSeriesFavourites() {
        setFavourite("series", false, "1=1");
    }

    /** The favourite channels, movies and series of a connection. */
    public List<BaseModel> getFavourites(long uid) {
        // Channels of every type come first, grouped by type name, then movies and then series,
        // each in stored order.
        List<BaseModel> list = channels(false, "connection_id=? AND favourite=1 ORDER BY type, num, id", uid);
        list.addAll(query("SELECT * FROM movies WHERE connection_id=? AND favourite=1 ORDER BY id", DatabaseHelper::movie, uid));
        list.addAll(query("SELECT * FROM series WHERE connection_id=? AND favourite=1 ORDER BY id", DatabaseHelper::series, uid));
        return list;
    }

    /** Makes one live channel the connection's default-play channel. */
    public void setDefaultPlay(long connectionId, String streamId) {
        // stream_id=? evaluates to 1 for the chosen stream and 0 for the rest. One statement
        // therefore sets the flag on that channel and clears it on every other live channel of the
        // connection.
        getWritableDatabase().execSQL("UPDATE channels SET default_play=(stream_id=?) WHERE type=? AND connection_id=?",
                args(streamId, LIVE, connectionId));
    }

    // ---- history / recently watched ----

    /** Adds a history row under a connection uid; an earlier row for the same item is replaced. */
    public void addHistory(long uid, HistoryModel model) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps at most one row per connection, stream id and type, so a new play
        // moves the item to the top instead of adding a copy.
        deleteRecentItem(uid, model.getStream_id(), model.getStream_type());
        ContentValues v = new ContentValues();
        v.put("connection_id", uid);
        v.put("stream_id", model.getStream_id());
        v.put("stream_type", model.getStream_type());
        // Stored as text. getHistory orders it by CAST to INTEGER, so it should hold epoch
        // milliseconds as digits, as addRecentChannel writes it.
        v.put("timedate", model.getTimedate());
        db.insert("history", null, v);
    }

    /** Puts a played channel at the top of the history, under each of live and 24/7 that lists it. */
    public void addRecentChannel(long connectionId, String streamId) {
        // Only the live and 24/7 types are looked up. A stream stored under both gets two history
        // rows with the same time, and a stream stored as neither adds nothing.
        for (String type : query("SELECT DISTINCT type FROM channels WHERE connection_id=? AND stream_id=? AND type IN (?,?)",
                c -> columnString(c, "type"), connectionId, streamId, LIVE, TYPE_247)) {
            HistoryModel model = new HistoryModel();
            model.setStream_id(streamId);
            model.setStream_type(type);
            model.setTimedate(String.valueOf(System.currentTimeMillis()));
            addHistory(connectionId, model);
        }
    }

    /** History of a connection for one type ("movie", "series", "live", "24_7"), newest first. */
    public List<HistoryModel> getHistory(long uid, String type) {
        // CAST compares the text as numbers, so "9" sorts below "10"; ties fall back to the higher
        // id, which is the later insert.
        return query("SELECT * FROM history WHERE connection_id=? AND stream_type=? ORDER BY CAST(timedate AS INTEGER) DESC, id DESC", c -> {
            HistoryModel m = new HistoryModel();
            m.setConnection_id(columnLong(c, "connection_id"));
            m.setStream_id(columnString(c, "stream_id"));
            m.setStream_type(columnString(c, "stream_type"));
            m.setTimedate(columnString(c, "timedate"));
            return m;
        }, uid, type);
    }

    /** The movies and series in a connection's history, newest first. */
    public List<BaseModel> getRecentMedia(long uid) {
        // Joins movies to history by stream_id and series by series_id. All movies come before all
        // series, each group newest first, rather than one merged order.
        List<BaseModel> list = query("SELECT m.*, h.timedate AS seen FROM movies m JOIN history h ON h.connection_id=m.connection_id"
                + " AND h.stream_id=m.stream_id AND h.stream_type='movie' WHERE m.connection_id=? ORDER BY CAST(seen AS INTEGER) DESC", DatabaseHelper::movie, uid);
        list.addAll(query("SELECT s.*, h.timedate AS seen FROM series s JOIN history h ON h.connection_id=s.connection_id"
                + " AND h.stream_id=s.series_id AND h.stream_type='series' WHERE s.connection_id=? ORDER BY CAST(seen AS INTEGER) DESC", DatabaseHelper::series, uid));
        return list;
    }

    public void deleteRecentItem(long connectionId, String streamId, String type) {
        getWritableDatabase().delete("history", "connection_id=? AND stream_id=? AND stream_type=?", args(connectionId, streamId, type));
    }

    public void clearHistory(String type) {
        // Clears that type for every connection.
        getWritableDatabase().delete("history", "stream_type=?", args(type));
    }

    // ---- reminders and recording schedules ----

    public long addReminder(LiveChannelModelforsc m) {
        // Reminder rows have no connection id. status is not written here, so it stays null until
        // updateReminderStatus sets it.
        ContentValues v = new ContentValues();
        v.put("stream_id", m.getStream_id());
        v.put("name", m.getName());
        v.put("programme_title", m.getProgramme_title());
        v.put("programme_desc", m.getProgramme_desc());
        v.put("stream_icon", m.getStream_icon());
        v.put("start_time", m.getStart_time());
        v.put("end_time", m.getEnd_time());
        // The new uid, or -1 on failure, is stored in the model and returned.
        m.setUid(getWritableDatabase().insert("reminders", null, v));
        return m.getUid();
    }

    /** Every reminder in start-time order. */
    public List<LiveChannelModelforsc> getReminders() {
        // Reminders with the same start time keep insertion order through uid.
        return query("SELECT * FROM reminders ORDER BY start_time, uid", c -> {
            LiveChannelModelforsc m = new LiveChannelModelforsc();
            m.setUid(columnLong(c, "uid"));
            m.setStream_id(columnString(c, "stream_id"));
            m.setName(columnString(c, "name"));
            m.setProgramme_title(columnString(c, "programme_title"));
            m.setProgramme_desc(columnString(c, "programme_desc"));
            m.setStream_icon(columnString(c, "stream_icon"));
            m.setStart_time(columnLong(c, "start_time"));
            m.setEnd_time(columnLong(c, "end_time"));
            m.setStatus(columnString(c, "status"));
            return m;
        });
    }

    public void updateReminderStatus(long uid, String status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        // An unknown uid changes no row.
        getWritableDatabase().update("reminders", v, "uid=?", args(uid));
    }

    public void removeReminderByUid(long uid) {
        getWritableDatabase().delete("reminders", "uid=?", args(uid));
    }

    public long addRecordingSchedule(RecordingScheduleModel m) {
        // Returns the new row id, or -1 on failure; unlike addReminder, the model's own fields are
        // left unchanged.
        ContentValues v = new ContentValues();
        v.put("connection_id", m.getConnection_id());
        v.put("show_name", m.getShowName());
        v.put("channel_name", m.getChannelName());
        v.put("start_time", m.getStartTime());
        v.put("end_time", m.getEndTime());
        v.put("url", m.getUrl());
        v.put("recordpath", m.getRecordpath());
        v.put("pkgname", m.getPkgname());
        v.put("status", m.getStatus());
        return getWritableDatabase().insert("recording_schedules", null, v);
    }

    public void deleteRecordingSchedule(long id) {
        getWritableDatabase().delete("recording_schedules", "id=?", args(id));
    }

    // ---- external players, installed apps, plugins, private menus ----

    public void addExternalPlayer(ExternalPlayerModel m) {
        ContentValues v = new ContentValues();
        v.put("player_name", m.getPlayer_name());
        v.put("player_package_name", m.getPlayer_package_name());
        // No check for an existing package, so adding the same player twice stores two rows.
        getWritableDatabase().insert("external_players", null, v);
    }

    public List<ExternalPlayerModel> getExternalPlayers() {
        // Only name and package are read; the id column is not copied.
        return query("SELECT * FROM external_players ORDER BY id", c -> {
            ExternalPlayerModel m = new ExternalPlayerModel();
            m.setPlayer_name(columnString(c, "player_name"));
            m.setPlayer_package_name(columnString(c, "player_package_name"));
            return m;
        });
    }

    public void addExternalApp(ExternalAppModel m) {
        ContentValues v = new ContentValues();
        v.put("player_name", m.getPlayer_name());
        v.put("player_package_name", m.getPlayer_package_name());
        v.put("isadded", m.getIsadded());
        // The new uid is set on the model, and deleteExternalApp later removes rows by that uid.
        m.setUid(getWritableDatabase().insert("external_apps", null, v));
    }

    public List<ExternalAppModel> getExternalApps() {
        return query("SELECT * FROM external_apps ORDER BY uid", c -> {
            ExternalAppModel m = new ExternalAppModel();
            m.setUid(columnLong(c, "uid"));
            m.setPlayer_name(columnString(c, "player_name"));
            m.setPlayer_package_name(columnString(c, "player_package_name"));
            m.setIsadded(columnString(c, "isadded"));
            return m;
        });
    }

    public void deleteExternalApp(long uid) {
        getWritableDatabase().delete("external_apps", "uid=?", args(uid));
    }

    public void addPlugin(PluginsModel m) {
        ContentValues v = new ContentValues();
        v.put("pkg_name", m.getPkg_name());
        v.put("apk_url", m.getApk_url());
        v.put("playstore_url", m.getPlaystore_url());
        // Each call adds a row, even for a package that is already stored.
        getWritableDatabase().insert("plugins", null, v);
    }

    public List<PluginsModel> getPlugins() {
        return query("SELECT * FROM plugins ORDER BY id", c -> {
            PluginsModel m = new PluginsModel();
            m.setPkg_name(columnString(c, "pkg_name"));
            m.setApk_url(columnString(c, "apk_url"));
            m.setPlaystore_url(columnString(c, "playstore_url"));
            return m;
        });
    }

    public void addPrivateMenu(PrivateMenuModel m) {
        ContentValues v = new ContentValues();
        v.put("addition_app_pkg", m.getAddition_app_pkg());
        v.put("addition_app_url", m.getAddition_app_url());
        getWritableDatabase().insert("private_menus", null, v);
    }

    public List<PrivateMenuModel> getPrivateMenus() {
        // ORDER BY id returns entries in the order they were added.
        return query("SELECT * FROM private_menus ORDER BY id", c -> {
            PrivateMenuModel m = new PrivateMenuModel();
            m.setAddition_app_pkg(columnString(c, "addition_app_pkg"));
            m.setAddition_app_url(columnString(c, "addition_app_url"));
            return m;
        });
    }
}
