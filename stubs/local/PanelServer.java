// Stand-in for the IPTV panel's HTTP API (<domain_url>/player_api.php): checks username/password
// against the accounts it holds (user_info + server_info) and answers action=get_vod_info from
// the movies it holds. Accepts the fields as a multipart/url-encoded POST or in the query.
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PanelServer extends LocalServer {
    public static class Account {
        public String username, password, status = "Active";
        public long expDate, createdAt = 1600000000L;
        public int maxConnections = 1;
        public boolean trial;
    }

    public static class Movie {
        public String streamId, name, image = "", backdrop, genre = "", plot = "", cast = "", director = "",
                releaseDate = "", tmdbId = "", youtubeTrailer = "";
        public double rating;
        public long durationSecs;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Movie> movies = new HashMap<>();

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
        if (action.equals("get_vod_info")) return vodInfo(movies.get(f.get("vod_id")));
        return new JsonArray();
    }

    private JsonObject login(Account a) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("username", a.username);
        user.addProperty("auth", 1);
        user.addProperty("status", "Active".equals(a.status) && a.expDate > 0 && a.expDate < now ? "Expired" : a.status);
        user.addProperty("exp_date", String.valueOf(a.expDate));
        user.addProperty("is_trial", a.trial ? "1" : "0");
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
        info.addProperty("rating", m.rating);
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
