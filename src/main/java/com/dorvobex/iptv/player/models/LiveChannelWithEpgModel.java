/*
 * A live channel paired with its guide entries, passed to StandaloneActivity as the
 * "liveChannelWithEpgModel" extra. It parcels through BaseModel's JSON form, so the nested channel
 * and list arrive rebuilt.
 */
package com.dorvobex.iptv.player.models;

import java.util.List;

public class LiveChannelWithEpgModel extends BaseModel {
    private LiveChannelModel liveTVModel;
    private List<EPGModel> epg_list;

    public LiveChannelModel getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(LiveChannelModel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGModel> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGModel> epg_list) {
        this.epg_list = epg_list;
    }
}
