/*
 * A 24/7 channel paired with its guide entries. As a BaseModel, it parcels as JSON plus class
 * name, so the nested channel and EPG list travel inside that JSON.
 */
package com.dorvobex.iptv.player.models;

import java.util.List;

public class LiveChannel247WithEpgModel extends BaseModel {
    private LiveChannelModel247 liveTVModel;
    private List<EPGModel> epg_list;

    public LiveChannelModel247 getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(LiveChannelModel247 liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGModel> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGModel> epg_list) {
        this.epg_list = epg_list;
    }
}
