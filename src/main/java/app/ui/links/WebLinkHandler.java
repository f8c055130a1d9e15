/*
 * Opens the configured web address after the user confirms. The URL from GvpConfigFacade is
 * checked for null or empty and against Patterns.WEB_URL. A URL that fails gets only an error
 * dialog with an accept button. A valid one gets a dialog whose open button launches it in the
 * external browser.
 */
package app.ui.links;

import android.app.Activity;
import android.util.Patterns;

import app.alert.AlertHelper;
import app.config2.GvpConfigFacade;
import app.resources.StringResourcesKt;
import app.util.DeviceUtils;
import navigation.ExternalBrowser;

import java.lang.ref.WeakReference;
import com.melvero.mca.go.R;

public class WebLinkHandler {

    private final WeakReference<Activity> activityRef;

    public WebLinkHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * May return null once the activity has been collected; the result is passed to AlertHelper as
     * is.
     */
    private Activity getActivity() {
        return activityRef.get();
    }

    public void openWebsite() {
        String url = GvpConfigFacade.INSTANCE.getWebUrl();

        if (DeviceUtils.isNullOrEmpty(url) || !(Patterns.WEB_URL.matcher(url).matches())){
            AlertHelper.showIconDialog(
                    getActivity(),
                    -1,
                    R.string.alert_default,
                    StringResourcesKt.getString(R.string.msg_error_web_error),
                    R.string.alert_accept,
                    null,
                    true
            );
        } else {
            // The lambda captures url, so the address opened is the one validated above and is not
            // read from config again.
            AlertHelper.showIconDialog(
                    getActivity(),
                    -1,
                    R.string.alert_default,
                    StringResourcesKt.getString(R.string.msg_error_web_navigation),
                    R.string.web_link_open,
                    (dialog, which) -> ExternalBrowser.openUrl(url),
                    true
            );
        }
    }


}
