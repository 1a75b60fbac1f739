package app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Test
    public void recordingTimesParseWithThePickerPatternAndBadTextGivesMinusOne() {
        long millis = CommonUtils.parseDateTime("25-12-2026 20:30", "dd-MM-yyyy HH:mm");
        assertEquals("25-12-2026 20:30", CommonUtils.formatDate(millis, "dd-MM-yyyy HH:mm"));
        assertEquals(30 * 60 * 1000L, CommonUtils.parseDateTime("25-12-2026 21:00", "dd-MM-yyyy HH:mm") - millis);
        assertEquals(-1, CommonUtils.parseDateTime("tomorrow", "dd-MM-yyyy HH:mm"));
    }

    @Test
    public void queryUrlsKeepOrderAndEncodeValues() {
        LinkedHashMap<String, String> query = new LinkedHashMap<>();
        query.put("action", "get_vod_info");
        query.put("username", "a b&c");
        assertEquals("http://127.0.0.1:9/player_api.php?action=get_vod_info&username=a%20b%26c",
                CommonUtils.buildUrl("http://127.0.0.1:9/player_api.php", query));
        assertEquals("http://h/player_api.php?username=u&password=p%2B1",
                CommonUtils.buildAuthUrl("http://h/player_api.php", "u", "p+1"));
    }
}
