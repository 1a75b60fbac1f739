package com.dorvobex.iptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.utils.AppConstants;
import app.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
    @Test
    public void remoteConfigIsKeptAsJsonAndReadBackByTheApp() {
        assertNull(MyApplication.getRemoteConfig());
        RemoteConfigModel config = new Gson().fromJson("{\"showSettings\":true,\"app_mode\":\"xstream\","
                + "\"cloud_recent_fav_url\":\"http://127.0.0.1:9/fav\",\"multi_profile\":\"true\"}", RemoteConfigModel.class);
        MyApplication.getInstance().getPrefManager().setRemoteConfig(config);

        RemoteConfigModel read = MyApplication.getRemoteConfig();
        assertTrue(read.isShowSettings());
        assertEquals("http://127.0.0.1:9/fav", read.getCloud_recent_fav_url());
        assertEquals("true", read.getMulti_profile());
        assertTrue(CommonUtils.isLogoutEnabled(read));
    }

    @Test
    public void sortTypeSurvivesANewPrefManagerAndPlayersDefaultToTheInAppPlayer() {
        new PrefManager(MyApplication.getContext()).setLiveSortType(3);
        PrefManager again = new PrefManager(MyApplication.getContext());
        assertEquals(3, again.getLiveSortType());
        assertEquals(AppConstants.DEFAULT_PLAYER, again.getMoviePlayer());
    }
}
