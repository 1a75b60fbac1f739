/*
 * A channel saved for a reminder, together with one programme's title, description and time span.
 * StandaloneActivity plays it as a live stream from stream_id when it arrives as the
 * "currentPlayingChannel" extra. It has its own uid and a free-text status, with no rules on
 * either. It is a BaseModel, so all fields cross Intents inside its JSON.
 */
package com.dorvobex.iptv.player.models;

public class LiveChannelModelforsc extends BaseModel {
    private long uid;
    /**
     * Same form as in LiveChannelModel: a bare id, or a link containing "http" that
     * StandaloneActivity plays directly.
     */
    private String stream_id;
    private String name;
    private String programme_title;
    private String programme_desc;
    private String stream_icon;
    /**
     * Stored as longs without checks, so an end_time before start_time is accepted.
     */
    private long start_time;
    private long end_time;
    /**
     * Plain text with no fixed set of values here.
     */
    private String status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public void setProgramme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public String getProgramme_desc() {
        return programme_desc;
    }

    public void setProgramme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
