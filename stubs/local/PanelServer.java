// Stand-in for the IPTV panel's HTTP API (<domain_url>/player_api.php): checks username/password
// against the accounts it holds (user_info + server_info), answers action=get_vod_info from the
// movies it holds, and the list actions (get_live_categories, get_live_streams, get_vod_categories,
// get_vod_streams, get_series_categories, get_series) from the categories, channels, movies and
// series it holds. Accepts the fields as a multipart/url-encoded POST or in the query.
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every request is checked against the held accounts before the action is read, so a wrong
 * password gets only the auth-0 user_info even for list actions; an empty action returns the login
 * answer, and lists come back in the order items were added.
 */
public class PanelServer extends LocalServer {
    public static class Account {
        public String username, password, status = "Active";
        public long expDate, createdAt = 1600000000L;
        public int maxConnections = 1;
        public boolean trial;
    }

    public static class Channel {
        public int num;
        public String streamId, name, icon = "", epgChannelId = "", categoryId;
        public boolean archive;
    }

    public static class Series {
        public String seriesId, name, cover = "", categoryId;
    }

    public static class Movie {
        public String streamId, name, categoryId, image = "", backdrop, genre = "", plot = "", cast = "", director = "",
                releaseDate = "", tmdbId = "", youtubeTrailer = "";
        public double rating;
        public long durationSecs;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Movie> movies = new LinkedHashMap<>();
    // Category id -> name, per kind: "live", "vod", "series".
    private final Map<String, Map<String, String>> categories = new HashMap<>();
    private final List<Channel> channels = new ArrayList<>();
    private final List<Series> series = new ArrayList<>();

    /** The value for a connection's domain_url. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized Account addAccount(String username, String password, String status, long expDate, int maxConnections) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        a.status = status;
        a.expDate = expDate;
        a.maxConnections = maxConnections;
        accounts.put(username, a);
        return a;
    }

    public synchronized void addMovie(Movie movie) {
        movies.put(movie.streamId, movie);
    }

    public synchronized void addCategory(String kind, String id, String name) {
        categories.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(id, name);
    }

    public synchronized void addChannel(Channel channel) {
        channels.add(channel);
    }

    public synchronized void addSeries(Series show) {
        series.add(show);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    @Override
    protected String path() {
        return "/player_api.php";
    }

    @Override
    protected JsonElement answer(Map<String, String> f) {
        Account a = accounts.get(f.get("username"));
        if (a == null || !a.password.equals(f.get("password"))) {
            JsonObject refused = new JsonObject(), info = new JsonObject();
            info.addProperty("auth", 0);
            refused.add("user_info", info);
            return refused;
        }
        String action = f.getOrDefault("action", "");
        if (action.isEmpty()) return login(a);
        switch (action) {
            case "get_vod_info":
                return vodInfo(movies.get(f.get("vod_id")));
            case "get_live_categories":
                return categories("live");
            case "get_vod_categories":
                return categories("vod");
            case "get_series_categories":
                return categories("series");
            // The list actions ignore any category_id field and always return every held item,
            // unlike the panel API, which narrows get_live_streams, get_vod_streams and get_series
            // to one category when category_id is given.
            case "get_live_streams":
                return liveStreams();
            case "get_vod_streams":
                return vodStreams();
            case "get_series":
                return seriesList();
            default:
                return new JsonArray();
        }
    }

    private JsonArray categories(String kind) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : categories.getOrDefault(kind, new HashMap<>()).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("category_id", e.getKey());
            o.addProperty("category_name", e.getValue());
            list.add(o);
        }
        return list;
    }

    private JsonArray liveStreams() {
        JsonArray list = new JsonArray();
        for (Channel c : channels) {
            JsonObject o = new JsonObject();
            o.addProperty("num", c.num);
            o.addProperty("name", c.name);
            o.addProperty("stream_id", c.streamId);
            o.addProperty("stream_icon", c.icon);
            o.addProperty("epg_channel_id", c.epgChannelId);
            o.addProperty("category_id", c.categoryId);
            o.addProperty("tv_archive", c.archive ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    private JsonArray vodStreams() {
        JsonArray list = new JsonArray();
        for (Movie m : movies.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", m.name);
            o.addProperty("stream_id", m.streamId);
            o.addProperty("stream_icon", m.image);
            o.addProperty("category_id", m.categoryId);
            list.add(o);
        }
        return list;
    }

    private JsonArray seriesList() {
        JsonArray list = new JsonArray();
        for (Series s : series) {
            JsonObject o = new JsonObject();
            o.addProperty("series_id", s.seriesId);
            o.addProperty("name", s.name);
            o.addProperty("cover", s.cover);
            o.addProperty("category_id", s.categoryId);
            list.add(o);
        }
        return list;
    }

    private JsonObject login(Account a) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("username", a.username);
        user.addProperty("auth", 1);
        user.addProperty("status", "Active".equals(a.status) && a.expDate > 0 && a.expDate < now ? "Expired" : a.status);
        user.addProperty("exp_date", String.valueOf(a.expDate));
        user.addProperty("is_trial", a.trial ? "1" : "0");
        // active_cons is fixed at "0" in this stub, whereas the panel reports the account's
        // current number of open connections.
        user.addProperty("active_cons", "0");
        user.addProperty("created_at", String.valueOf(a.createdAt));
        user.addProperty("max_connections", String.valueOf(a.maxConnections));
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        user.add("allowed_output_formats", formats);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject server = new JsonObject();
        server.addProperty("url", "127.0.0.1");
        server.addProperty("port", String.valueOf(port()));
        server.addProperty("https_port", "");
        server.addProperty("server_protocol", "http");
        server.addProperty("rtmp_port", "");
        server.addProperty("timezone", "UTC");
        server.addProperty("timestamp_now", now);
        server.addProperty("time_now", format.format(new Date(now * 1000)));
        JsonObject answer = new JsonObject();
        answer.add("user_info", user);
        answer.add("server_info", server);
        return answer;
    }

    private static JsonObject vodInfo(Movie m) {
        JsonObject answer = new JsonObject();
        if (m == null) {
            answer.add("info", new JsonArray());
            answer.add("movie_data", new JsonArray());
            return answer;
        }
        JsonObject info = new JsonObject();
        info.addProperty("o_name", m.name);
        info.addProperty("movie_image", m.image);
        JsonArray backdrops = new JsonArray();
        if (m.backdrop != null) backdrops.add(m.backdrop);
        info.add("backdrop_path", backdrops);
        info.addProperty("youtube_trailer", m.youtubeTrailer);
        info.addProperty("genre", m.genre);
        info.addProperty("plot", m.plot);
        info.addProperty("cast", m.cast);
        info.addProperty("director", m.director);
        info.addProperty("releasedate", m.releaseDate);
        info.addProperty("tmdb_id", m.tmdbId);
        info.addProperty("duration_secs", m.durationSecs);
        JsonObject data = new JsonObject();
        data.addProperty("stream_id", m.streamId);
        data.addProperty("name", m.name);
        answer.add("info", info);
        answer.add("movie_data", data);
        return answer;
    }
}
