/*
 * Getter-only holder reached as userInfo.expDate and serverInfo.movie; each level stays null until
 * something writes its field, so chained calls such as getServerInfo().getMovie() need null
 * checks.
 */
package com.dorvobex.iptv.player.models.mode_code;

/** The code-login answer kept as JSON in ConnectionInfoModel.codelogindata. */
public class ModelServerinfo {
    private UserInfo userInfo;
    private ServerInfo serverInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public static class UserInfo {
        private String expDate;

        public String getExpDate() {
            return expDate;
        }
    }
}
