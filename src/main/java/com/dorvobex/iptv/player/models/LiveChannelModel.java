/*
 * One live channel row of a connection. It is a BaseModel, so it crosses Intents as Gson JSON with
 * its class name. LiveChannelModel247 adds nothing but its type, so code that needs to tell them
 * apart must test for the subclass first. StandaloneActivity reads stream_id and accepts either a
 * bare id or a full link containing "http".
 */
package com.dorvobex.iptv.player.models;

public class LiveChannelModel extends BaseModel {
    /**
     * The uid of the ConnectionInfoModel this channel was loaded for.
     */
    private long connection_id;
    /**
     * A plain int with no checks; ordering by it is left to callers.
     */
    private int num;
    private String name;
    /**
     * Either a server-side id or a complete URL; StandaloneActivity plays the latter as is.
     */
    private String stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String category_name;
    private boolean archive;
    /**
     * A stored flag only; any locking based on it happens in the callers.
     */
    private boolean parental_control;

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public void setEpg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    public void setParental_control(boolean parental_control) {
        this.parental_control = parental_control;
    }
}
