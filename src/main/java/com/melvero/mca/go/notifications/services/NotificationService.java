/*
 * Turns incoming Firebase Cloud Messaging data messages into status-bar notifications.
 * onMessageReceived parses the data map into a PushNotification and asks NotificationFilter
 * whether to drop it. Messages that are kept are built into a notification, and showNotification
 * posts it with a group summary on "channel-01". Building downloads an optional picture, saves the
 * notification's values to default shared preferences and attaches PendingIntents that lead to
 * NotificationActivity, the splash screen or a url. Every parsed message, filtered or not, is
 * reported to analytics, and onNewToken hands refreshed tokens to the push token store.
 */
package com.melvero.mca.go.notifications.services;

import analytics.browse.AnalyticsTracker;

import app.analytics2.AnalyticsLogger;

import app.catalog5.AppContext;
import app.catalog5.ImageUrlBuilder;

import app.channel3.AppExtensionsKt;

import app.config.Session;

import app.config2.GvpConfigFacade;

import app.permission.PermissionHandler;

import app.resources.StringResourcesKt;

import app.session4.AppPreferences;

import app.util.DeviceUtils;

import util.log.PayTvLog;

import push.PushNotification;

import filter.NotificationFilter;

import services.ServiceLocator;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.melvero.mca.go.R;
import com.melvero.mca.go.login.activities.SplashActivity;
import com.melvero.mca.go.notifications.activities.NotificationActivity;
import com.melvero.mca.gvpclient.model.AccessTokenKt;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.ProductType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Chooses where a tap leads. A type of -1 with a non-empty free url returns early. With no
     * session or an expired access token the target is SplashActivity, whatever activityClass is.
     * The eight listed product types go to activityClass. Any other type opens url with
     * ACTION_VIEW when url is non-empty, and goes to activityClass otherwise.
     */
    private Intent createIntent(long id, int type, long eventStart, String url, String freeUrl,
        boolean createReminder, Class<?> activityClass) {
        PayTvLog.INSTANCE.debug();
        // This flag is set before any branch, so the free-url early return and the splash fallback
        // also record a vodchannel notification.
        if (type == ProductType.VODCHANNEL.getValue()) {
            AppPreferences.setOnVodchannelNotification(true);
        }

        // Type -1 with a free url only opens that url
        if (type == -1 && freeUrl != null && !freeUrl.isEmpty()) {
            // This intent gets no action, no SINGLE_TOP flag and none of the id, type or
            // eventstart extras. NotificationActivity therefore sees only freeurl and writes no
            // CREATE_REMINDER_ACTION value.
            Intent intent = new Intent(getApplicationContext(), activityClass);
            intent.putExtra("freeurl", freeUrl);
            return intent;
        }

        Intent intent;
        Session session = (AppContext.getSessionManager().getSession());
        if (session == null || AccessTokenKt.isExpired(session.getAccessToken())) {
            intent = new Intent(getApplicationContext(), SplashActivity.class);
        } else {
            switch (ProductType.fromInt(type)) {
                case LIVECHANNEL:
                case VODCHANNEL:
                case LIVEPROGRAM:
                case MOVIE:
                case SERIE:
                case SEASON:
                case SUBSCRIPTION:
                case LIVE_SERIES:
                    intent = new Intent(getApplicationContext(), activityClass);
                    break;
                default:
                    if (url != null && !url.isEmpty()) {
                        // An ACTION_VIEW intent is resolved by whichever app handles the url, so a
                        // tap on it does not pass through NotificationActivity.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    } else {
                        intent = new Intent(getApplicationContext(), activityClass);
                    }
                    break;
            }
        }
        // The action is the only thing that separates the play intent from the reminder intent.
        // NotificationActivity compares it with GCM_NOTIFICATION_REMINDER to set
        // CREATE_REMINDER_ACTION.
        if (createReminder) {
            intent.setAction("GCM_NOTIFICATION_REMINDER");
        } else {
            intent.setAction("GCM_NOTIFICATION");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_clicked", true);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("eventstart", eventStart);

        return intent;
    }

    /**
     * Create the pending intent opened from the notification.
     */
    private PendingIntent createPendingIntent(long id, int type, long eventStart, String url,
        String freeUrl, boolean createReminder, int notificationID) {
        PayTvLog.INSTANCE.debug();

        Intent intent = createIntent(id, type, eventStart, url, freeUrl, createReminder,
            NotificationActivity.class);
        intent.putExtra("notificationid", notificationID);

        // The request code is the notification id, so each id gets its own PendingIntent. The play
        // and reminder intents share that code, but Android matches PendingIntents by request code
        // and intent fields, not by extras, so their different actions keep them apart.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching earlier intent, and FLAG_ONE_SHOT
        // lets each intent fire once.
        return PendingIntent
            .getActivity(getApplicationContext(), notificationID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Sets the ImageUrlBuilder base url to the stored spotlight host, then asks it for a ratio
     * image at the getImageSize width. If the builder returns null or an empty string, the raw img
     * value is used as the url.
     */
    private String resolveImageUrl(String img) {
        final String assetUrl = AppPreferences.getD2pSpotlightHost();
        PayTvLog.INSTANCE.info(assetUrl);

        ImageUrlBuilder.INSTANCE.updateBaseUrl(assetUrl);
        String resolvedImageUrl = ImageUrlBuilder.INSTANCE
            .buildRatioImageUrl(img, getImageSize(), 0);

        if (resolvedImageUrl == null || resolvedImageUrl.isEmpty()) {
            resolvedImageUrl = img;
        }

        return resolvedImageUrl;
    }

    private int getImageSize() {
        // The size is a share of the screen width: 30% on tablets and 80% otherwise, truncated by
        // the cast. For example, a width of 1080 gives 864 on a phone and 324 on a tablet.
        return (int) (DeviceUtils.getScreenWidth(getApplicationContext()) * (DeviceUtils.isTablet() ? 0.3 : 0.8));
    }
    /**
     * Save notification data in shared preferences
     */
    private void saveNotificationData(PushNotification pushNotification) {
        PayTvLog.INSTANCE.debug();

        if (pushNotification == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("id", pushNotification.id);
            editor.putInt("type", pushNotification.type);
            editor.putLong("eventstart", pushNotification.eventStart);
            editor.putInt("notificationid", pushNotification.notificationId);
            // Resets the flag that NotificationActivity sets to true on a tap, so a new arrival
            // reads as not yet opened.
            editor.putBoolean("notification_clicked", false);
            // Prevent two different notifications from having the same processing ID
            editor.putString("notificationProcessingId", System.currentTimeMillis() + "_" + pushNotification.type + "_" + pushNotification.id);
            // commit writes synchronously, before buildNotification goes on to create the
            // PendingIntents.
            editor.commit();
        }
    }

    /**
     * Called for every parsed message, including those NotificationFilter drops. The same
     * PushNotification is sent to both analytics sinks.
     */
    private void trackNotification(final PushNotification pushNotification) {
        PayTvLog.INSTANCE.debug();
        AnalyticsLogger.INSTANCE.logNotificationReceived(pushNotification);
        AnalyticsTracker.sendNotificationReceived(pushNotification);
    }

    /**
     * Decides only whether the reminder action is offered. It returns true when both calendar read
     * and write permissions are granted, and otherwise returns the stored calendar-permission
     * preference.
     */
    private boolean shouldShowNotification() {
        PermissionHandler permissionHandler = AppContext.getPermissionHandler();
        if (permissionHandler.hasReadCalendarPermission() && permissionHandler
            .hasWriteCalendarPermission()) {
            return true;
        }
        return AppPreferences.getCalendarPermissions();
    }

    private String getDefaultTitle() {
        return getApplicationContext().getString(R.string.app_name);
    }

    private NotificationCompat.BigPictureStyle buildBigPictureStyle(PushNotification pushNotification,
        Bitmap bitmap, Bitmap bigIcon) {
        NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();
        bpStyle.setBigContentTitle(pushNotification.title);
        bpStyle.setSummaryText(pushNotification.description);
        if (bitmap != null) {
            bpStyle.bigPicture(bitmap);
        }
        // bigLargeIcon replaces the large icon while the notification is expanded.
        // buildNotification passes the launcher icon here and uses the downloaded picture as the
        // collapsed large icon.
        bpStyle.bigLargeIcon(bigIcon);
        return bpStyle;
    }

    private NotificationCompat.BigTextStyle buildBigTextStyle(PushNotification pushNotification) {
        return new NotificationCompat.BigTextStyle()
            .setBigContentTitle(pushNotification.title)
            .bigText(pushNotification.description);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap, and returns null when
     * no drawable comes back. createBitmap rejects zero or negative sizes, so the resource needs a
     * positive intrinsic width and height.
     */
    private Bitmap getDrawableBitmap(int drawableResource) {
        final Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableResource, null);
        if (drawable != null) {
            final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            // Bounds must cover the canvas because draw paints only inside the drawable's bounds,
            // which start out empty.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Blocks the calling thread on the network. A null url gives null without any request. An
     * IOException from opening or reading the url is logged and also gives null, and decodeStream
     * returns null for data it cannot decode.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        if (imageUrl != null) {
            try {
                imageUrl = resolveImageUrl(imageUrl);
                PayTvLog.INSTANCE.debug();
                try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(new URL(imageUrl))) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                PayTvLog.INSTANCE.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * The image download happens before anything is built. Data is saved to preferences before the
     * PendingIntents exist; a tap records its own notification's values over them (TappedNotification.keep).
     */
    protected NotificationCompat.Builder buildNotification(final PushNotification pushNotification) {
        PayTvLog.INSTANCE.debug();
        NotificationCompat.Builder mBuilder = null;
        if (pushNotification != null) {
            // Both bitmaps are prepared before anything is built. A null download switches the
            // layout to the big text style below.
            Bitmap bitmap = downloadBitmap(pushNotification.imageUrl);
            Bitmap bigIcon = getDrawableBitmap(R.drawable.app_launcher_icon);

            saveNotificationData(pushNotification);

            PendingIntent pendingIntent = createPendingIntent(pushNotification.id,
                pushNotification.type, pushNotification.eventStart, pushNotification.url,
                pushNotification.freeUrl, false, pushNotification.notificationId);
            PayTvLog.INSTANCE.debug(pendingIntent);

            // A missing title falls back to the app name, and a missing description to an empty
            // string. The expanded styles below still use the raw fields, which may be null.
            String title = pushNotification.title == null ? getDefaultTitle() : pushNotification.title;
            String message = pushNotification.description == null ? "" : pushNotification.description;
            // This channel id must match the channel that showNotification registers.
            mBuilder = new NotificationCompat.Builder(this, "channel-01") /*channel-01*/
                .setSmallIcon(R.drawable.ic_status_bar_notification)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message);

            if (pushNotification.subtitle != null) {
                mBuilder.setSubText(pushNotification.subtitle);
            }

            if (bitmap != null) {
                mBuilder.setStyle(buildBigPictureStyle(pushNotification, bitmap, bigIcon));
                mBuilder.setLargeIcon(bitmap);
            } else {
                mBuilder.setStyle(buildBigTextStyle(pushNotification));
                mBuilder.setLargeIcon(bigIcon);
            }

            // The play action reuses the content intent, so tapping the body or the button leads
            // to the same place.
            mBuilder.addAction(R.drawable.ic_vc_play, StringResourcesKt.getString(R.string.notification_action_play), pendingIntent);
            PayTvLog.INSTANCE.debug();
            // show calendar event
            if (shouldShowNotification()) {
                // The reminder action is added for live programs whatever their start time. For
                // live channels it is added only when eventStart lies after the current time from
                // GvpConfigFacade.
                if (pushNotification.type == ProductType.LIVEPROGRAM.getValue()
                    || (pushNotification.type == ProductType.LIVECHANNEL.getValue() && pushNotification.eventStart > GvpConfigFacade.INSTANCE.getNowMillis())) {
                    PendingIntent reminderPendingIntent = createPendingIntent(
                        pushNotification.id, pushNotification.type, pushNotification.eventStart,
                        pushNotification.url, pushNotification.freeUrl, true,
                        pushNotification.notificationId);
                    mBuilder.addAction(R.drawable.ic_calendar, StringResourcesKt.getString(R.string.notification_action_remind), reminderPendingIntent);
                }
            } else {
                PayTvLog.INSTANCE.debug();
            }
        }
        // 1 is NotificationCompat.VISIBILITY_PUBLIC, so the full content can show on the lock
        // screen.
        mBuilder.setVisibility(1);
        mBuilder.setCategory("promo");
        // This group key matches the one in createBaseBuilder, so the summary posted by
        // showNotification collects these notifications.
        mBuilder.setGroup("Group Name");

        return mBuilder;
    }

    /**
     * Builds the group summary with the same channel and group key as buildNotification.
     * setGroupSummary makes it the header of that group.
     */
    protected NotificationCompat.Builder createBaseBuilder() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel-01") /*channel-01*/
            .setSmallIcon(R.drawable.ic_status_bar_notification)
            .setAutoCancel(true);
        builder.setGroup("Group Name");
        builder.setGroupSummary(true);
        return builder;

    }

    /**
     * Reads the keys one by one, so later keys win: "title" overrides the "_sw" title, and "text"
     * overrides "desc". For example, {"_sw":"{\"title\":\"A\"}","title":"B","desc":"x","text":"y"}
     * yields title B and description y. Absent keys leave the PushNotification defaults unchanged.
     */
    protected PushNotification parseMessageData(Map<String, String> messageMap) {
        PayTvLog.INSTANCE.debug(Objects.toString(messageMap));

        PushNotification pushNotification = new PushNotification();

        // Parse incoming data (if any)
        if (messageMap.containsKey("_sw")) {
            // JSON data
            try {
                // JSONObject.opt returns null for a missing key, so title and subtitle are read
                // independently.
                JSONObject swJson = new JSONObject(messageMap.get("_sw"));
                if (swJson.opt("title") != null) {
                    pushNotification.title = swJson.get("title").toString();
                }
                if (swJson.opt("subtitle") != null) {
                    pushNotification.subtitle = swJson.get("subtitle").toString();
                }

            } catch (Exception e) {
                // A malformed "_sw" value is logged and skipped, and the remaining keys are still
                // parsed.
                PayTvLog.INSTANCE.error();
            }
        }

        if (messageMap.containsKey("notificationid")) {
            try {
                String notificationIdString = messageMap.get("notificationid");
                if (notificationIdString != null) {
                    // Integer.valueOf does not trim, so a value such as " 7" fails here. The
                    // failure is logged and notificationId keeps its previous value.
                    int notificationId = Integer.valueOf(notificationIdString);
                    pushNotification.notificationId = notificationId;
                }
            } catch (Exception e) {
                PayTvLog.INSTANCE.error();
            }
        }
        if (messageMap.containsKey("title")) {
            pushNotification.title = messageMap.get("title");
        }
        if (messageMap.containsKey("desc")) {
            pushNotification.description = messageMap.get("desc");
        }

        // "text" takes precedence over "desc"
        if (messageMap.containsKey("text")) {
            pushNotification.description = messageMap.get("text");
        }
        if (messageMap.containsKey("img")) {
            pushNotification.imageUrl = messageMap.get("img");
        }
        if (messageMap.containsKey("url")) {
            pushNotification.url = messageMap.get("url");
        }

        if (messageMap.containsKey("id")) {
            try {
                String rawId = messageMap.get("id");
                // The value is trimmed first, so " 42 " parses to 42. A null value gives -1, and a
                // non-numeric value is logged and leaves id unchanged.
                pushNotification.id = rawId != null ? Long.valueOf(rawId.trim()) : -1L;
            } catch (NumberFormatException e) {
                PayTvLog.INSTANCE.error(e.getMessage());
            }
        }

        if (messageMap.containsKey("type")) {
            try {
                String rawType = messageMap.get("type");
                // A null value becomes the code of CatalogItemType.UNKNOWN. A non-numeric value is
                // logged and leaves type unchanged.
                pushNotification.type = rawType != null ? Integer.valueOf(rawType.trim()) : CatalogItemType.UNKNOWN.getValue();
            } catch (NumberFormatException e) {
                PayTvLog.INSTANCE.error(e.getMessage());
            }
        }

        if (messageMap.containsKey("eventstart")) {
            try {
                String rawEventStart = messageMap.get("eventstart");
                //If no date specified, just set to now:
                pushNotification.eventStart =
                    rawEventStart != null ? Long.valueOf(rawEventStart.trim()) : GvpConfigFacade.INSTANCE.getNowMillis();
            } catch (NumberFormatException e) {
                PayTvLog.INSTANCE.error(e.getMessage());
            }
        }

        if (messageMap.containsKey("freeurl")) {
            pushNotification.freeUrl = messageMap.get("freeurl");
        }
        return pushNotification;
    }

    /**
     * Registers the high-importance "channel-01" channel on every call. The notification is posted
     * under notificationId, or under 1 when that is null. The summary always uses
     * Integer.MAX_VALUE, so each call replaces the single summary instead of adding another.
     */
    protected void showNotification(Notification builder, Integer notificationId) {
        PayTvLog.INSTANCE.debug();
        if (builder != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                NotificationCompat.Builder builderSummary = createBaseBuilder();
                Notification summary = builderSummary.build();
                if (notificationId == null) {
                    notificationManager.notify(1, builder);
                } else {
                    notificationManager.notify(notificationId, builder);
                }
                notificationManager.notify(Integer.MAX_VALUE, summary);
            }
        }
    }

    /**
     * Parsing runs before the filter check, so trackNotification gets the parsed values even for
     * dropped messages. The filter decides from the raw data, message id and sent time. Any
     * exception from parsing, building, posting or tracking is logged and reported through
     * reportFirebaseError instead of propagating.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            PayTvLog.INSTANCE.debug(Objects.toString(message));
            PayTvLog.INSTANCE.debug(Objects.toString(message.getData()));

            //Notification data processing
            PushNotification pushNotification = parseMessageData(message.getData());

            if (NotificationFilter.isFiltered(this, message.getData(), message.getMessageId(), message.getSentTime())) {
                PayTvLog.INSTANCE.debug();
            } else {
                PayTvLog.INSTANCE.debug();
                if (pushNotification != null) {
                    Notification builder = buildNotification(pushNotification).build();
                    showNotification(builder, pushNotification.notificationId);
                }
            }
            trackNotification(pushNotification);
        } catch (Exception e) {
            PayTvLog.INSTANCE.error(e.getLocalizedMessage());
            AppExtensionsKt.reportFirebaseError(e);
        }
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        PayTvLog.INSTANCE.debug();
        // Each refreshed token goes to the push token store once the base FirebaseMessagingService
        // handling has run.
        ServiceLocator.getPushTokenStore().registerToken(newToken, true);
    }

}
