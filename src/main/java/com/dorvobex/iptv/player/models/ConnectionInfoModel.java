/*
 * One saved connection or sub-profile, carried between screens as a Parcelable. The constructor
 * that takes a Parcel and writeToParcel handle the same sixteen fields in the same order. A
 * sub-profile is a connection whose parent_profile_id holds its parent's uid, as
 * SubProfileActivity sets for new rows. The flag fields are booleans, but iscodemode is a String
 * that readers compare to "true". A field added to one side of the parcel code but not the other
 * shifts every later read.
 */
package com.dorvobex.iptv.player.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionInfoModel implements Parcelable {
    /**
     * Identity used as the database key; SubProfileActivity copies a parent's value into a child's
     * parent_profile_id and UniversalSearchHistoryLiveActivity queries by it.
     */
    private long uid;
    /**
     * Links a sub-profile to its parent's uid; left at 0 by the no-argument constructor.
     */
    private long parent_profile_id;
    private String friendly_name;
    private String type;
    private String domain_url;
    private String username;
    private String password;
    private String codelogindata;
    /**
     * Text, not a boolean: SubProfileActivity treats only "true", in any letter case, as on, and
     * null as off.
     */
    private String iscodemode;
    private String expire_date;
    private String sub_profile_name;
    private String sub_profile_ic_name;
    /**
     * New sub-profiles start at -1 when SubProfileActivity adds them.
     */
    private long last_live_updated_time;
    private boolean online;
    private boolean last_sub_profile_login;
    private boolean is_default_sub_login_profile;

    /**
     * All fields start at 0, null or false; SubProfileActivity builds a new sub-profile from this
     * and fills in the name and parent link.
     */
    public ConnectionInfoModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two longs, ten strings, a long, then three
     * flag bytes.
     */
    protected ConnectionInfoModel(Parcel in) {
        uid = in.readLong();
        parent_profile_id = in.readLong();
        friendly_name = in.readString();
        type = in.readString();
        domain_url = in.readString();
        username = in.readString();
        password = in.readString();
        codelogindata = in.readString();
        iscodemode = in.readString();
        expire_date = in.readString();
        sub_profile_name = in.readString();
        sub_profile_ic_name = in.readString();
        last_live_updated_time = in.readLong();
        // Booleans travel as one byte each; any nonzero byte reads as true.
        online = in.readByte() != 0;
        last_sub_profile_login = in.readByte() != 0;
        is_default_sub_login_profile = in.readByte() != 0;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public void setParent_profile_id(long parent_profile_id) {
        this.parent_profile_id = parent_profile_id;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public void setDomain_url(String domain_url) {
        this.domain_url = domain_url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCodelogindata() {
        return codelogindata;
    }

    public void setCodelogindata(String codelogindata) {
        this.codelogindata = codelogindata;
    }

    public String getIscodemode() {
        return iscodemode;
    }

    public void setIscodemode(String iscodemode) {
        this.iscodemode = iscodemode;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getSub_profile_name() {
        return sub_profile_name;
    }

    public void setSub_profile_name(String sub_profile_name) {
        this.sub_profile_name = sub_profile_name;
    }

    public String getSub_profile_ic_name() {
        return sub_profile_ic_name;
    }

    public void setSub_profile_ic_name(String sub_profile_ic_name) {
        this.sub_profile_ic_name = sub_profile_ic_name;
    }

    public long getLast_live_updated_time() {
        return last_live_updated_time;
    }

    public void setLast_live_updated_time(long last_live_updated_time) {
        this.last_live_updated_time = last_live_updated_time;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isLast_sub_profile_login() {
        return last_sub_profile_login;
    }

    public void setLast_sub_profile_login(boolean last_sub_profile_login) {
        this.last_sub_profile_login = last_sub_profile_login;
    }

    public boolean isIs_default_sub_login_profile() {
        return is_default_sub_login_profile;
    }

    public void setIs_default_sub_login_profile(boolean is_default_sub_login_profile) {
        this.is_default_sub_login_profile = is_default_sub_login_profile;
    }

    /**
     * Rebuilds a model through the Parcel constructor, which makes getParcelableExtra with this
     * type work.
     */
    public static final Creator<ConnectionInfoModel> CREATOR = new Creator<ConnectionInfoModel>() {
        @Override
        public ConnectionInfoModel createFromParcel(Parcel in) {
            return new ConnectionInfoModel(in);
        }

        @Override
        public ConnectionInfoModel[] newArray(int size) {
            return new ConnectionInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor, or later fields
        // are read from the wrong positions.
        dest.writeLong(uid);
        dest.writeLong(parent_profile_id);
        dest.writeString(friendly_name);
        dest.writeString(type);
        dest.writeString(domain_url);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(codelogindata);
        dest.writeString(iscodemode);
        dest.writeString(expire_date);
        dest.writeString(sub_profile_name);
        dest.writeString(sub_profile_ic_name);
        dest.writeLong(last_live_updated_time);
        // true is written as 1 and false as 0, matching the nonzero test on read.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeByte((byte) (last_sub_profile_login ? 1 : 0));
        dest.writeByte((byte) (is_default_sub_login_profile ? 1 : 0));
    }
}
