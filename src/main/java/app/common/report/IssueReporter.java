/*
 * Builds a mailto intent for an issue report and starts it from the given activity. The subject is
 * the report string resource. The body is the source text, followed on a new line by the
 * connection's friendly name and server URL when a connection is given. With a null connection,
 * the body is the source text alone.
 */
package app.common.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;

/** Hands an issue report to the device's mail app, addressed to the report address of the remote config. */
public class IssueReporter {

    public void sendReport(Activity activity, ConnectionInfoModel connection, String source) {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + config.getReport_issue_to_email()));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.live_menu_report));
        intent.putExtra(Intent.EXTRA_TEXT, source + (connection != null ? "\n" + connection.getFriendly_name() + " " + connection.getDomain_url() : ""));
        activity.startActivity(intent);
    }
}
