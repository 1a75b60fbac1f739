package com.dorvobex.iptv.player.activities;

import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.mode_code.ModelServerinfo;
import com.dorvobex.iptv.player.models.mode_code.Movie;
import com.google.gson.Gson;

import app.iptv.player.core.base.BaseActivity;

public class FetchDataActivity extends BaseActivity {

    // A code login keeps its server info as JSON in codelogindata and is flagged "true"; only it offers 24/7.
    public static boolean isCodeLogin(ConnectionInfoModel connection) {
        return connection != null && "true".equalsIgnoreCase(connection.getIscodemode());
    }

    public static String getServerUrl(boolean movie, ConnectionInfoModel connection) {
        return connection.getDomain_url() + "/player_api.php";
    }

    // Code logins use the movie source's account; other connections their own.
    public static String getUsername(boolean movie, ConnectionInfoModel connection) {
        Movie source = codeMovie(connection);
        return source != null ? source.getUsername() : connection.getUsername();
    }

    public static String getPassword(boolean movie, ConnectionInfoModel connection) {
        Movie source = codeMovie(connection);
        return source != null ? source.getPassowrd() : connection.getPassword();
    }

    private static Movie codeMovie(ConnectionInfoModel connection) {
        if (!isCodeLogin(connection)) return null;
        ModelServerinfo info = new Gson().fromJson(connection.getCodelogindata(), ModelServerinfo.class);
        return info != null && info.getServerInfo() != null ? info.getServerInfo().getMovie() : null;
    }
}
