// Stand-in for the cloud favourites/history service behind RemoteConfigModel's
// cloud_recent_fav_url: multipart posts with reqtype add, del, select and clear, kept per account
// (panel url, user, pass). A select answers the account's entries of the connection, grouped by
// stream type and type, and is refused (HTTP 404) when there are none.
package local;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudServer extends LocalServer {
    private static final String[] ITEM_FIELDS = {"fbname", "friendlyname", "url", "user", "pass", "type", "fav",
            "history", "stream_type", "connectionId", "stream_id", "series_id", "current_time"};
    private static final String[] SAME_ITEM = {"type", "stream_type", "connectionId", "stream_id", "series_id"};
    private final Map<String, List<Map<String, String>>> store = new HashMap<>();

    /** The value for RemoteConfigModel's cloud_recent_fav_url. */
    public String url() {
        return "http://127.0.0.1:" + port() + path();
    }

    /** The entries held for one account (each a map of its fields). */
    public synchronized List<Map<String, String>> items(String url, String user, String pass) {
        return new ArrayList<>(items(key(url, user, pass)));
    }

    @Override
    protected String path() {
        return "/cloud/recent_fav";
    }

    @Override
    protected JsonElement answer(Map<String, String> f) {
        List<Map<String, String>> items = items(key(f.get("url"), f.get("user"), f.get("pass")));
        String reqtype = f.getOrDefault("reqtype", "");
        JsonObject answer = new JsonObject();
        if (reqtype.equals("select")) {
            for (Map<String, String> item : items) {
                if (matches(f, item, "connectionId")) {
                    String section = item.get("stream_type"), type = item.get("type");
                    if (!answer.has(section)) answer.add(section, new JsonObject());
                    JsonObject group = answer.getAsJsonObject(section);
                    if (!group.has(type)) group.add(type, new JsonArray());
                    group.getAsJsonArray(type).add(toJson(item));
                }
            }
            if (answer.size() == 0) {
                answer.addProperty("status", "error");
                answer.addProperty("message", "no content");
            }
            return answer;
        }
        if (reqtype.equals("add") || reqtype.equals("del")) {
            items.removeIf(item -> {
                for (String field : SAME_ITEM) if (!f.getOrDefault(field, "").equals(item.get(field))) return false;
                return true;
            });
            if (reqtype.equals("add")) {
                Map<String, String> item = new HashMap<>();
                for (String field : ITEM_FIELDS) item.put(field, f.getOrDefault(field, ""));
                items.add(item);
            }
        } else if (reqtype.equals("clear")) {
            items.removeIf(item -> matches(f, item, "type", "stream_type"));
        } else {
            answer.addProperty("status", "error");
            answer.addProperty("message", "unknown reqtype");
            return answer;
        }
        answer.addProperty("status", "success");
        answer.addProperty("total", items.size());
        return answer;
    }

    private List<Map<String, String>> items(String key) {
        return store.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static String key(String url, String user, String pass) {
        return url + "\n" + user + "\n" + pass;
    }

    /** Whether the item has the request's value in each of these fields that the request gives (not empty). */
    private static boolean matches(Map<String, String> request, Map<String, String> item, String... fields) {
        for (String field : fields) {
            String wanted = request.getOrDefault(field, "");
            if (!wanted.isEmpty() && !wanted.equals(item.get(field))) return false;
        }
        return true;
    }

    private static JsonObject toJson(Map<String, String> item) {
        JsonObject json = new JsonObject();
        for (String field : ITEM_FIELDS) {
            String value = item.get(field);
            if (field.equals("current_time")) {
                json.addProperty(field, value.matches("\\d+") ? Long.parseLong(value) : 0);
            } else {
                json.addProperty(field, value);
            }
        }
        return json;
    }
}
