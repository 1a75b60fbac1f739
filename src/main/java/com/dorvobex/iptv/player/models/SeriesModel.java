/*
 * Holds one series entry tied to a connection by connection_id, with its series_id, name,
 * category_name, stream_icon and favourite and parental_control flags, all set and read through
 * plain accessors. It matches VodModel field for field except that series_id replaces stream_id
 * and no DiffUtil callback is defined here.
 */
package com.dorvobex.iptv.player.models;

public class SeriesModel extends BaseModel {
    private long connection_id;
    private String series_id;
    private String name;
    private String category_name;
    private String stream_icon;
    /**
     * Both flags start false, so an entry not yet marked reads as not favourite and not under
     * parental control.
     */
    private boolean favourite;
    private boolean parental_control;

    public long getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(long connection_id) {
        this.connection_id = connection_id;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isParental_control() {
        return parental_control;
    }

    public void setParental_control(boolean parental_control) {
        this.parental_control = parental_control;
    }
}
