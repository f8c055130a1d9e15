/*
 * Builds analytics event payloads as string-keyed maps and passes them to the analytics dispatcher
 * obtained from ServiceLocator. Most public send methods fill a fresh map through the private put
 * helpers and then call dispatchTracked. dispatchTracked drops null or UNKNOWN types and forwards
 * the rest to dispatchBrowseEvent, which stamps EVENTTYPE and sends to the browsing collection.
 * For play-like types, dispatchBrowseEvent also sends a copy to a VoD or live performance
 * collection chosen by resolvePlayCollection. Playback methods route through addPerformanceEvent
 * instead. Static fields hold the current play session id, the second at which playback started
 * and the last connection type, and all callers share them.
 */
package analytics.browse;

import kotlinx.coroutines.CoroutineScope;

import android.net.Uri;

import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType;
import com.melvero.mca.go.send2tv.models.AnalyticsSend2TVDevice;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType;
import com.melvero.mca.gvpclient.model.app.Channel;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveSeries;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.app.PlayableItem;
import com.melvero.mca.gvpclient.model.app.ProfileFriendship;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent;
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CatalogItemTypeKt;
import com.melvero.mca.gvpclient.model.type.EventCollection;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.melvero.mca.gvpclient.model.type.ItemType;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.MovieTypeKt;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TransparentProviderType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.catalog5.ApiStrings;
import app.catalog5.AppContext;

import app.config2.GvpConfigFacade;

import app.util.DeviceUtils;

import deviceinfo.BuildInfo;

import app.navigation.NavigationDestination;

import app.network.ConnectionType;

import push.PushNotification;

import playback.ErrorInfo;

import quality.VideoQuality;

import services.ServiceLocator;


/**
 * Dispatches Calicux events.
 * Also provides helper methods to build event data.
 */

public final class AnalyticsTracker {

	public static final String UNSET_TAG = null;

	/**
	 * Seconds since the epoch, read through currentTimeSeconds, at the last PLAYER_PLAY handled by
	 * sendLivePlayback, or -1 when no start is pending. PLAYER_STOP and resetPlaybackStart set it
	 * back to -1.
	 */
	private static long playbackStartMillis = -1;

	/** Current play session id, -1 while none has been obtained. */
	private static long playSessionId = -1;

	/**
	 * Connection type from the last checkNetworkState call that sent an event. It starts as null,
	 * so the first call always sees a difference and sends one event.
	 */
	private static ConnectionType lastConnectionType;

	/**
	 * Wall-clock milliseconds divided by 1000 with integer division, so 12 345 ms gives 12 and the
	 * fraction is dropped.
	 */
	private static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Replaces the shared id with the next one from the config facade. Every later putPlaySession
	 * or getPlaySessionId call reports the new value until the next refresh.
	 */
	public static void refreshPlaySession() {
		// we get new id
		playSessionId = GvpConfigFacade.INSTANCE.nextPlaySessionId();
	}

	/**
	 * Returns the id from the last refreshPlaySession call, or -1 if it has never run.
	 */
	public static long getPlaySessionId() {
		return playSessionId;
	}

	/** Maps a browse event type to its play performance collection, refreshing the play session on a match. */
	private static EventCollection resolvePlayCollection(final String event) {

		// VoD events
		AnalyticsEventType[] events = new AnalyticsEventType[] {
				AnalyticsEventType.BROWSE_RETRY_VOD_PLAY,
				AnalyticsEventType.BROWSE_MOVIE_COVER_PLAY,
				AnalyticsEventType.BROWSE_SERIE_PLAY_RELEVANT,
				AnalyticsEventType.BROWSE_SERIE_PLAY_EPISODE,
				AnalyticsEventType.BROWSE_MOVIE_PLAY };
		// Compares the string value of each listed VoD type with the given string. On the first
		// match the play session is renewed before the collection is returned, so this lookup has
		// a side effect on the shared session id.
		for (AnalyticsEventType mEvent : events) {
			if (mEvent.value().equals(event)) {
				refreshPlaySession();
				return EventCollection.COLLECTION_PERF_PLAY_VOD;
			}
		}

		// Live events
		events = new AnalyticsEventType[] { AnalyticsEventType.BROWSE_RETRY_LIVE_PLAY, AnalyticsEventType.BROWSE_LIVE_DETAIL_PLAY,
				AnalyticsEventType.BROWSE_EPG_PLAY,
				AnalyticsEventType.BROWSE_LIVE_ZAPPING, AnalyticsEventType.BROWSE_HOME_LIVE_PLAY,
				AnalyticsEventType.BROWSE_LIVE_DETAIL_PLAY_FROM_START };
		// Live types are checked only when no VoD type matched. A match here also renews the
		// session before COLLECTION_PERF_PLAY_LIVE is returned.
		for (AnalyticsEventType mEvent : events) {
			if (mEvent.value().equals(event)) {
				refreshPlaySession();
				return EventCollection.COLLECTION_PERF_PLAY_LIVE;
			}
		}

		// Any other string, and also null, gives null and leaves the session id as it was.
		return null;
	}

	/**
	 * Sends playback data to the regular play collection and decides whether it also, or instead,
	 * goes to the performance collection. A playSessionInfo of -1 means no session. The else
	 * branch calls resolvePlayCollection, so a matching browse play type renews the session id
	 * after PLAYSESSIONID was already written into eventData.
	 */
	private static void addPerformanceEvent(final EventType eventType, final WeakHashMap<String, Object> eventData,
			final EventCollection performanceCollection, final EventCollection performanceCollectionForVodAndLive,
			final long playSessionInfo) {

		EventCollection collection = performanceCollection;

		// Player performance events never reach performanceCollection. With a session they go only
		// to the performance collection, and without one they are dropped entirely.
		if (eventType instanceof PlayerPerformanceEventType) {
			// player performance events only go to the performance collection while a play session is set
			if (playSessionInfo != -1) {
				collection = performanceCollectionForVodAndLive;
			} else {
				collection = null;
			}
		} else if (performanceCollectionForVodAndLive != null
				&& performanceCollectionForVodAndLive.equals(resolvePlayCollection(eventType.value()))) {
			// the event also belongs to the performance collection
			sendEvent(new AnalyticsEvent(performanceCollectionForVodAndLive, eventData));
		}

		// Every event that is not a PlayerPerformanceEventType reaches this send with
		// performanceCollection. A PlayerPerformanceEventType reaches it only when a session id
		// was set.
		if (collection != null) {
			sendEvent(new AnalyticsEvent(collection, eventData));
		}
	}

	/**
	 * Requests the dispatching of the event through the corresponding action.
	 * 
	 * @param event The event to dispatch
	 */
	public static void sendEvent(final AnalyticsEvent event) {
		// Every single event built in this class ends at this call. The dispatcher is looked up
		// from ServiceLocator on each call rather than kept in a field.
		ServiceLocator.analyticsDispatcher().sendEvent(event);
	}

	private static void putErrorInfo(final EventType eventType, final String errorCode, final String errorMessage, 
			WeakHashMap<String, Object> eventData) {

		// Error keys are added only for AnalyticsEventType values whose isError is true. Any other
		// EventType leaves eventData unchanged.
		if (!(eventType instanceof AnalyticsEventType)) {
			return;
		}

		if (((AnalyticsEventType)eventType).isError()) {
			// Joins the type value and the code with a pipe. For example, a value X and a code 503
			// give X|503, and a null code gives X|null by string concatenation.
			eventData.put("ERRORCODE", eventType.value() + '|' + errorCode);

			// the message is truncated to 200 characters, the event type is used when there is none
			if (errorMessage != null) {
				// A 250-character message keeps only characters 0 to 199. A message of 200
				// characters or fewer is stored whole.
				eventData.put("ERRORMESSAGE", errorMessage.length() > 200 ? errorMessage.substring(0, 200) : errorMessage);
			} else {
				eventData.put("ERRORMESSAGE", eventType.value());
			}
			// Overwrites any EVENTTYPE the caller already stored. Error events are therefore
			// reported with the ERROR type, and the original type survives only as the prefix of
			// ERRORCODE.
			eventData.put("EVENTTYPE", AnalyticsEventType.ERROR.value());
		}
	}

	private static void putPlaybackSessionTime(final long time, final WeakHashMap<String, Object> eventData) {
		// The value is written as decimal text. sendLivePlayback passes the seconds elapsed since
		// PLAYER_PLAY, or 0.
		eventData.put("PLAYBACKSESSIONTIME", String.valueOf(time));
	}

	private static void putPlaySession(final long playSessionInfo, final WeakHashMap<String, Object> eventData) {
		// -1 marks no session, so PLAYSESSIONID is omitted in that case. CLIENTVERSION is added
		// every time.
		if (playSessionInfo != -1) {
			eventData.put("PLAYSESSIONID", String.valueOf(playSessionInfo));
		}

		eventData.put("CLIENTVERSION", "ExampleTV 25.07.100.634.0");
	}

	/**
	 * movieType must be non-null, because its numeric value is read and stored as text under
	 * CONTENTTYPE.
	 */
	public static void putMovieContent(long movieId, MovieType movieType, WeakHashMap<String, Object> eventData) {
		eventData.put("CONTENTID", String.valueOf(movieId));
		eventData.put("CONTENTTYPE", String.valueOf(movieType.getValue()));
	}

	/**
	 * Writes CONTENTPRODUCTTYPE rather than CONTENTTYPE, unlike putMovieContent. productType must
	 * be non-null.
	 */
	private static void putProductContent(long movieId, ProductType productType, WeakHashMap<String, Object> eventData) {
		eventData.put("CONTENTID", String.valueOf(movieId));
		eventData.put("CONTENTPRODUCTTYPE", String.valueOf(productType.getValue()));
	}

	/**
	 * Does the same as putPlayableContent and also stores the title as CONTENTNAME. A null item
	 * gives an empty id and type and no name key.
	 */
	public static void putPlayableItem(final PlayableItem item, WeakHashMap<String, Object> eventData) {
		if (item != null) {
			eventData.put("CONTENTID", String.valueOf(item.getId()));
			eventData.put("CONTENTTYPE", String.valueOf(item.getMovieType().getValue()));
			eventData.put("CONTENTNAME", item.title);
		} else {
			eventData.put("CONTENTID", "");
			eventData.put("CONTENTTYPE", "");
		}
	}

	/**
	 * A null item still yields empty CONTENTID and CONTENTTYPE keys, so they are always present.
	 * For a non-null item, getMovieType must return non-null.
	 */
	private static void putPlayableContent(final PlayableItem item, WeakHashMap<String, Object> eventData) {
		if (item != null) {
			eventData.put("CONTENTID", String.valueOf(item.getId()));
			eventData.put("CONTENTTYPE", String.valueOf(item.getMovieType().getValue()));
		} else {
			eventData.put("CONTENTID", "");
			eventData.put("CONTENTTYPE", "");
		}
	}

	/**
	 * A null value leaves the key absent rather than empty. sendLivePlayback and sendVodPlayback
	 * pass their networkType argument here.
	 */
	public static void putIso(final String transactionId, WeakHashMap<String, Object> eventData) {
		if (transactionId != null) {
			eventData.put("ISO", transactionId);
		}
	}

	private static void putItemType(ItemType itemType, WeakHashMap<String, Object> eventData) {
		// Null falls back to ItemType.NONE, so ITEMTYPE is always written.
		if (itemType == null) {
			itemType = ItemType.NONE;
		}
		eventData.put("ITEMTYPE", String.valueOf(itemType.getValue()));
	}

	private static void putScheduleId(final long scheduleId, final WeakHashMap<String, Object> eventData) {
		eventData.put("SCHEDULEID", String.valueOf(scheduleId));
	}

	/**
	 * Quality goes through String.valueOf, so a null quality with a non-null stream becomes the
	 * text null. Without a stream, both keys are empty strings.
	 */
	private static void putLiveStream(LiveStream liveStream, VideoQuality quality, WeakHashMap<String, Object> eventData) {
		if (liveStream != null) {
			eventData.put("LIVESTREAMID", String.valueOf(liveStream.getId()));
			eventData.put("LIVESTREAMQUALITYNAME", String.valueOf(quality));
		} else {
			eventData.put("LIVESTREAMID", "");
			eventData.put("LIVESTREAMQUALITYNAME", "");
		}
	}

	private static void putTransparentProvider(TransparentProviderType transparentProvider, WeakHashMap<String, Object> eventData) {
		// Null falls back to UNKNOWN, so TRANSPARENTPROVIDER always has a value.
		if (transparentProvider == null) {
			transparentProvider = TransparentProviderType.UNKNOWN;
		}
		eventData.put("TRANSPARENTPROVIDER", String.valueOf(transparentProvider.getValue()));
	}

	private static void putSchedule(LiveSchedule program, WeakHashMap<String, Object> eventData) {
		// Writes the same SCHEDULEID key as putScheduleId, but reads it from a schedule object and
		// writes an empty string when that object is null.
		eventData.put("SCHEDULEID", program != null ? String.valueOf(program.getId()) : "");
	}

	private static void putCallLetter(LiveChannel channel, WeakHashMap<String, Object> eventData) {
		// An empty string stands in for a missing channel, so CHANNELCALLLETTER is always present.
		if (channel != null) {
			eventData.put("CHANNELCALLLETTER", channel.getCallLetter());
		} else {
			eventData.put("CHANNELCALLLETTER", "");
		}
	}

	private static void putTrackingIds(String mediaInstanceId, String uxReference, WeakHashMap<String, Object> eventData) {
		// TRACKID falls back to an empty string, while UXREFERENCE is stored even when it is null.
		eventData.put("TRACKID", mediaInstanceId != null ? mediaInstanceId : "");
		eventData.put("UXREFERENCE", uxReference);
	}

	/**
	 * Sets EVENTTYPE itself and sends straight to the browsing collection. This skips
	 * dispatchTracked, and with it the type check and the performance routing in
	 * dispatchBrowseEvent.
	 */
	public static void sendGeneralSettingsAccess() {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		eventData.put("EVENTTYPE", AnalyticsEventType.BROWSE_GENERAL_SETTINGS_ACCESS.value());

		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, eventData);
		sendEvent(event);
	}

	/**
	 * Follows the same direct path to the browsing collection as sendGeneralSettingsAccess.
	 */
	public static void sendAudioSubtitlesSettings() {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		eventData.put("EVENTTYPE", AnalyticsEventType.BROWSE_AUDIO_SUBTITLES_SETTINGS_ACCESS.value());

		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, eventData);
		sendEvent(event);
	}

	public static void sendAuthentication(String deviceManufacturer, String deviceModel, String deviceOperatingSystem, String clientVersion) {
		String screenResolution = "";

		// The resolution is written as width, then x, then height. For example, 1080 and 1920 give
		// 1080x1920.
		screenResolution = DeviceUtils.getScreenWidth(AppContext.get()) + "x" + DeviceUtils.getScreenHeight(AppContext.get());

		// Uses the raw map type but holds the same String keys and values as the typed maps
		// elsewhere.
		WeakHashMap eventData = new WeakHashMap<>();
		eventData.put("DEVICEMANUFACTURER", deviceManufacturer);
		eventData.put("DEVICEMODEL", deviceModel);
		eventData.put("DEVICEOPERATINGSYSTEM", deviceOperatingSystem);
		eventData.put("CLIENTVERSION", clientVersion);
		eventData.put("SCREENRESOLUTION", screenResolution);

		dispatchTracked(AnalyticsEventType.BROWSE_AUTHENTICATION, eventData);
	}

	public static void sendHomeNormalAccess() {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		// The access type is a fixed text. The notification variant below differs by this value
		// and an optional id.
		eventData.put("ACCESSTYPE", "NORMAL");

		dispatchTracked(AnalyticsEventType.BROWSE_HOME_ACCESS, eventData);
	}

	public static void sendHomeNotificationAccess(int notificationId) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();

		eventData.put("ACCESSTYPE", "NOTIFICATION");

		// Negative ids mean no notification and leave NOTIFICATIONID out. Zero is still sent.
		if (notificationId >= 0) {
			String nId = String.valueOf(notificationId);
			eventData.put("NOTIFICATIONID", nId);
		}

		dispatchTracked(AnalyticsEventType.BROWSE_HOME_ACCESS, eventData);
	}

	public static void sendBrareLin(String trustedDeviceId) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		// The device id and type come from the config facade. Only the trusted device id is
		// supplied by the caller.
		eventData.put("DEVICEID", GvpConfigFacade.INSTANCE.getDeviceId());
		eventData.put("TRUSTEDDEVICEID", trustedDeviceId);
		eventData.put("DEVICETYPE", GvpConfigFacade.INSTANCE.getDeviceType());

		dispatchTracked(AnalyticsEventType.BROWSE_MAGIC_LOGIN, eventData);
	}

	/**
	 * Sent directly to the browsing collection with EVENTTYPE set here. sendAuthentication, by
	 * contrast, goes through dispatchTracked.
	 */
	public static void sendLogin(String deviceManufacturer, String deviceModel, String deviceOperatingSystem, String clientVersion) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		eventData.put("DEVICEMANUFACTURER", deviceManufacturer);
		eventData.put("DEVICEMODEL", deviceModel);
		eventData.put("DEVICEOPERATINGSYSTEM", deviceOperatingSystem);
		eventData.put("CLIENTVERSION", clientVersion);
		eventData.put("EVENTTYPE", AnalyticsEventType.BROWSE_LOGIN.value());

		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, eventData);
		sendEvent(event);
	}

	public static void sendLoginOidc(String nonce) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		// The device fields are read from the config facade and the build info rather than taken
		// from the caller, unlike sendLogin.
		eventData.put("DEVICEMANUFACTURER", GvpConfigFacade.INSTANCE.getDeviceManufacturer());
		eventData.put("DEVICEMODEL", GvpConfigFacade.INSTANCE.getDeviceModel());
		eventData.put("DEVICEOPERATINGSYSTEM", BuildInfo.INSTANCE.getAndroidVersion());
		eventData.put("CLIENTVERSION", "ExampleTV 25.07.100.634.0");
		eventData.put("NONCE", nonce);

		dispatchTracked(AnalyticsEventType.BROWSE_LOGIN_OIDC, eventData);
	}

	public static void sendRedirectOidc(String nonce) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		// Builds the same payload as sendLoginOidc but sends it under the redirect type.
		eventData.put("DEVICEMANUFACTURER", GvpConfigFacade.INSTANCE.getDeviceManufacturer());
		eventData.put("DEVICEMODEL", GvpConfigFacade.INSTANCE.getDeviceModel());
		eventData.put("DEVICEOPERATINGSYSTEM", BuildInfo.INSTANCE.getAndroidVersion());
		eventData.put("CLIENTVERSION", "ExampleTV 25.07.100.634.0");
		eventData.put("NONCE", nonce);

		dispatchTracked(AnalyticsEventType.BROWSE_REDIRECT_OIDC, eventData);
	}

	public static void sendWelcomePage(String nonce) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		eventData.put("NONCE", nonce);

		dispatchTracked(AnalyticsEventType.BROWSE_WELCOME_PAGE, eventData);
	}

	public static void sendSend2TvDeviceList(List<AnalyticsSend2TVDevice> deviceList) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The list object itself is stored as the value, not a text form of it.
		eventData.put("DEVICES", deviceList);

		dispatchTracked(AnalyticsEventType.BROWSE_SEND2TV_DEVICES_LIST, eventData);
	}

	public static void sendSend2TvDevice(AnalyticsEventType eventType, AnalyticsSend2TVDevice device) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// device must be non-null. The caller picks the event type, and dispatchTracked drops null
		// or UNKNOWN types.
		eventData.put("MANUFACTURER", device.getManufacturer());
		eventData.put("MODELNAME", device.getModelName());
		eventData.put("UDN", device.getUdn());

		dispatchTracked(eventType, eventData);
	}

	public static void sendSend2TvDevicePid(AnalyticsEventType eventType, AnalyticsSend2TVDevice device, String pid) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("MANUFACTURER", device.getManufacturer());
		eventData.put("MODELNAME", device.getModelName());
		eventData.put("UDN", device.getUdn());
		// Adds PID on top of the device fields written by sendSend2TvDevice.
		eventData.put("PID", pid);

		dispatchTracked(eventType, eventData);
	}

	public static void sendInvalidUrl(long contentId, CatalogItemType contentType, String url, String errorMessage) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// contentType must be non-null, because putCatalogItem reads its value.
		putCatalogItem(contentId, contentType, eventData);

		eventData.put("URL", url);
		eventData.put("ERRORMESSAGE", errorMessage);

		dispatchTracked(AnalyticsEventType.BROWSE_INVALID_URL, eventData);
	}

	/**
	 * Indicates the signal of channel map change to the server.
	 * 
	 * @param channelMap The new channel map.
	 */
	public static void sendChannelMapChanged(final long channelMap) {

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The channel map number is sent as decimal text.
		eventData.put("CHANNELMAP", String.valueOf(channelMap));

		dispatchTracked(AnalyticsEventType.CHANNELMAP_CHANGED, eventData);
	}

	/**
	 * Indicates the change of state in the subscribed toggle to the server.
	 * 
	 * @param id Channel's id
	 * @param name Toggle value
	 */
	public static void sendSubscribedToggle(String id, String name) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The id argument goes to CHANNELID and the name argument is stored under VALUE.
		eventData.put("CHANNELID", id);
		eventData.put("VALUE", name);

		dispatchTracked(AnalyticsEventType.BROWSE_SUBSCRIBED_TOGGLE, eventData);
	}

	private static void putThematicArea(final Channel thematicArea, WeakHashMap<String, Object> eventData) {
		// Catalog Channel counterpart of putQuadezoThematicArea. It writes the same keys and uses
		// empty strings for null.
		if (thematicArea != null) {
			eventData.put("THEMATICAREAID", String.valueOf(thematicArea.getId()));
			eventData.put("THEMATICAREANAME", thematicArea.title);
		} else {
			eventData.put("THEMATICAREAID", "");
			eventData.put("THEMATICAREANAME", "");
		}
	}

	private static void putQuadezoThematicArea(final QuadezoChannel quadezoChannel, WeakHashMap<String, Object> eventData) {
		// A null channel gives empty THEMATICAREA keys, so both keys are always present.
		if (quadezoChannel != null) {
			eventData.put("THEMATICAREAID", String.valueOf(quadezoChannel.getId()));
			eventData.put("THEMATICAREANAME", quadezoChannel.title);
		} else {
			eventData.put("THEMATICAREAID", "");
			eventData.put("THEMATICAREANAME", "");
		}
	}

	private static void putGenre(final QuadezoChannel quadezoGenre, WeakHashMap<String, Object> eventData) {
		// Genres are QuadezoChannel objects too. A null genre gives empty GENREID and GENRENAME.
		if (quadezoGenre != null) {
			eventData.put("GENREID", String.valueOf(quadezoGenre.getId()));
			eventData.put("GENRENAME", quadezoGenre.title);
		} else {
			eventData.put("GENREID", "");
			eventData.put("GENRENAME", "");
		}
	}

	private static void putQuadezoCatchupChannel(final QuadezoChannel quadezoChannel, WeakHashMap<String, Object> eventData) {
		// Always writes the CATCHUPCHANNEL keys. Several callers pass their thematic or channel
		// argument here, so the key family depends on this helper and not on the argument's name.
		if (quadezoChannel != null) {
			eventData.put("CATCHUPCHANNELID", String.valueOf(quadezoChannel.getId()));
			eventData.put("CATCHUPCHANNELNAME", quadezoChannel.title);
		} else {
			eventData.put("CATCHUPCHANNELID", "");
			eventData.put("CATCHUPCHANNELNAME", "");
		}
	}

	private static void putLiveChannel(final LiveChannel channel, WeakHashMap<String, Object> eventData) {
		// Also records distributorId. All three keys become empty strings when the channel is
		// null.
		if (channel != null) {
			eventData.put("CHANNELID", String.valueOf(channel.getId()));
			eventData.put("CHANNELNAME", channel.name);
			eventData.put("DISTRIBUTORID", String.valueOf(channel.distributorId));
		} else {
			eventData.put("CHANNELID", "");
			eventData.put("CHANNELNAME", "");
			eventData.put("DISTRIBUTORID", "");
		}
	}

	private static void putCatchupChannel(final Channel catchupChannel, WeakHashMap<String, Object> eventData) {
		// Catalog Channel counterpart of putQuadezoCatchupChannel, with the same empty-string
		// fallback.
		if (catchupChannel != null) {
			eventData.put("CATCHUPCHANNELID", String.valueOf(catchupChannel.getId()));
			eventData.put("CATCHUPCHANNELNAME", catchupChannel.title);
		} else {
			eventData.put("CATCHUPCHANNELID", "");
			eventData.put("CATCHUPCHANNELNAME", "");
		}
	}

	public static void putSeries(final LiveSeries series, WeakHashMap<String, Object> eventData, AnalyticsContentType contentType) {
		// contentType UNKNOWN leaves CONTENTTYPE out. A null series fills only CONTENTID and
		// CONTENTTYPE with empty strings, so a null series still gets an empty CONTENTTYPE even
		// with UNKNOWN.
		if (series != null) {
			eventData.put("CONTENTID", String.valueOf(series.getId()));
			if (contentType != AnalyticsContentType.UNKNOWN) {
				eventData.put("CONTENTTYPE", contentType.getValue());
			}
			eventData.put("CONTENTNAME", series.title);
			eventData.put("CONTENTPRODUCTTYPE", String.valueOf(series.getProductType().getValue()));
		} else {
			eventData.put("CONTENTID", "");
			eventData.put("CONTENTTYPE", "");
		}
	}

	public static void putVodItem(final VoDItem vod, WeakHashMap<String, Object> eventData, AnalyticsContentType contentType) {
		// Follows the same rules as putSeries for a VoDItem. UNKNOWN omits CONTENTTYPE, and null
		// writes an empty id and type with no name or product type.
		if (vod != null) {
			eventData.put("CONTENTID", String.valueOf(vod.getId()));
			eventData.put("CONTENTPRODUCTTYPE", String.valueOf(vod.getProductType().getValue()));
			eventData.put("CONTENTNAME", vod.getTitle());
			if (contentType != AnalyticsContentType.UNKNOWN) {
				eventData.put("CONTENTTYPE", contentType.getValue());
			}
		} else {
			eventData.put("CONTENTID", "");
			eventData.put("CONTENTTYPE", "");
		}
	}

	public static void putL7dItem(final L7DItem item, WeakHashMap<String, Object> eventData,
			AnalyticsContentType contentType) {
		// Follows the same rules as putSeries. getProductType must be non-null for a non-null
		// item.
		if (item != null) {
			eventData.put("CONTENTID", String.valueOf(item.getId()));
			if (contentType != AnalyticsContentType.UNKNOWN) {
				eventData.put("CONTENTTYPE", contentType.getValue());
			}
			eventData.put("CONTENTNAME", item.getTitle());
			eventData.put("CONTENTPRODUCTTYPE", String.valueOf(item.getProductType().getValue()));
		} else {
			eventData.put("CONTENTID", "");
			eventData.put("CONTENTTYPE", "");
		}
	}

	private static void putCatalogItem(long catalogItemId, CatalogItemType catalogItemType, WeakHashMap<String, Object> eventData) {
		// catalogItemType must be non-null.
		eventData.put("CATALOGITEMID", String.valueOf(catalogItemId));
		eventData.put("CATALOGITEMTYPE", String.valueOf(catalogItemType.getValue()));
	}

	private static void putProgram(final LiveSchedule schedule, WeakHashMap<String, Object> eventData) {
		// PROGRAMID comes from epgProgramId, not from the schedule id. CHANNELID here can
		// overwrite one written earlier by putLiveChannel, with an empty string when the schedule
		// is null.
		if (schedule != null) {
			eventData.put("PROGRAMID", String.valueOf(schedule.epgProgramId));
			eventData.put("PROGRAMNAME", schedule.name);
			eventData.put("CHANNELID", String.valueOf(schedule.channelId));
		} else {
			eventData.put("PROGRAMID", "");
			eventData.put("PROGRAMNAME", "");
			eventData.put("CHANNELID", "");
		}
	}

	private static void putPositions(final int position, final int positionInList, WeakHashMap<String, Object> eventData) {
		// Negative values mean unknown and omit the key. For example, position 3 with
		// positionInList -1 adds only CONTENTPOSITION=3.
		if (position >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(position));
		}

		if (positionInList >= 0) {
			eventData.put("POSITION", String.valueOf(positionInList));
		}
	}

	private static void putContentWithName(long contentId, String contentName, ProductType productType, AnalyticsContentType contentType, WeakHashMap<String, Object> eventData) {
		eventData.put("CONTENTID", String.valueOf(contentId));
		eventData.put("CONTENTNAME", contentName);
		// productType must be non-null. CONTENTTYPE is omitted when the type is UNKNOWN.
		eventData.put("CONTENTPRODUCTTYPE", String.valueOf(productType.getValue()));

		if (contentType != AnalyticsContentType.UNKNOWN) {
			eventData.put("CONTENTTYPE", contentType.getValue());
		}
	}

	public static void sendEntryPoint(NavigationDestination destination, String searchName) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();

		final AnalyticsEventType eventType;
		// Only TV_GUIDE and SEARCH map to event types. Any other destination leaves eventType
		// null, which dispatchTracked discards, so nothing is sent.
		switch (destination) {
		case TV_GUIDE: {
			eventType = AnalyticsEventType.BROWSE_EPG_NOW_LIVE;
			break;
		}
		case SEARCH:
			eventType = AnalyticsEventType.BROWSE_SEARCH;
			// The search name is stored only for the SEARCH destination.
			eventData.put("SEARCHNAME", searchName);
			break;
		default:
			eventType = null;
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendMyTvLoad(String section) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// A null section is sent as an empty string rather than left out.
		if (section != null) {
			eventData.put("SECTION", section);
		} else {
			eventData.put("SECTION", "");
		}

		dispatchTracked(AnalyticsEventType.BROWSE_MYTV_LOAD, eventData);
	}

	public static void sendThematicEvent(QuadezoChannel channel, QuadezoChannel genre, EventType eventType) {
		// The early return avoids building a map for a type that dispatchTracked would drop
		// anyway.
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// Both the thematic area and the genre may be null. Null values give empty keys.
		putQuadezoThematicArea(channel, eventData);
		putGenre(genre, eventData);

		dispatchTracked(eventType, eventData);
	}

	public static void sendThematicScheduleEvent(QuadezoChannel channel, QuadezoChannel genre, LiveSchedule schedule, EventType eventType,
			AnalyticsContentType contentType, int position, int positionInList) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoThematicArea(channel, eventData);
		putGenre(genre, eventData);
		// schedule must be non-null here. The program is reported as a LIVEPROGRAM product under
		// its schedule id.
		putContentWithName(schedule.getId(), schedule.name, ProductType.LIVEPROGRAM, contentType, eventData);
		// Both positions follow the negative-means-absent rule of putPositions.
		putPositions(position, positionInList, eventData);
		dispatchTracked(eventType, eventData);
	}

	public static void sendThematicSeriesEvent(QuadezoChannel channel, QuadezoChannel genre, LiveSeries series, EventType eventType,
			AnalyticsContentType contentType, int position) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoThematicArea(channel, eventData);
		putGenre(genre, eventData);
		putSeries(series, eventData, contentType);

		// Only one position applies here. It is stored as CONTENTPOSITION when it is not negative.
		if (position >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(position));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendThematicVodEvent(QuadezoChannel channel, QuadezoChannel genre, VoDItem vodItem, EventType eventType,
			AnalyticsContentType contentType, int position) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoThematicArea(channel, eventData);
		putGenre(genre, eventData);
		// Unlike sendVodEvent, this variant writes the channel under the THEMATICAREA keys.
		putVodItem(vodItem, eventData, contentType);

		if (position >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(position));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendThematicL7dEvent(QuadezoChannel thematicArea, QuadezoChannel genre, L7DItem item, EventType eventType,
			AnalyticsContentType contentType, int position) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoThematicArea(thematicArea, eventData);
		putGenre(genre, eventData);
		// The L7D item follows the same null and UNKNOWN rules as putSeries.
		putL7dItem(item, eventData, contentType);

		if (position >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(position));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendLiveEvent(LiveChannel channel, LiveSchedule schedule, EventType eventType, int contentPosition,
			AnalyticsContentType contentType) {
		// Passes -1 as the notification id, so NOTIFICATIONID is never set on this path.
		trackLiveEvent(channel, schedule, eventType, contentPosition, contentType, -1);
	}

	public static void sendCatchupGenreEvent(QuadezoChannel catchupChannel, QuadezoChannel genre, EventType eventType,
			int genrePosition) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoCatchupChannel(catchupChannel, eventData);
		putGenre(genre, eventData);

		// The position is stored as GENREPOSITION instead of CONTENTPOSITION.
		if (genrePosition >= 0) {
			eventData.put("GENREPOSITION", String.valueOf(genrePosition));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendRootCatchupEvent(QuadezoChannel rootCatchup, EventType eventType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// Empty strings stand in for a missing root, so both keys are always sent.
		if (rootCatchup != null) {
			eventData.put("ROOTCATCHUPID", String.valueOf(rootCatchup.getId()));
			eventData.put("ROOTCATCHUPNAME", rootCatchup.title);
		} else {
			eventData.put("ROOTCATCHUPID", "");
			eventData.put("ROOTCATCHUPNAME", "");
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatchupRoot(String rootCatchupName, EventType eventType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// Name-only variant of sendRootCatchupEvent. A null name becomes an empty string.
		eventData.put("ROOTCATCHUPNAME", rootCatchupName != null ? rootCatchupName : "");

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatchupChannelEvent(QuadezoChannel catchupChannel, EventType eventType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The channel goes under the CATCHUPCHANNEL keys and nothing else is added.
		putQuadezoCatchupChannel(catchupChannel, eventData);

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatchupLiveEvent(QuadezoChannel channel, QuadezoChannel genre, LiveSchedule schedule,
			EventType eventType, AnalyticsContentType contentType, int contentPosition) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoCatchupChannel(channel, eventData);
		putGenre(genre, eventData);
		// schedule must be non-null, because its id and name are read directly.
		putContentWithName(schedule.getId(), schedule.name, ProductType.LIVEPROGRAM, contentType, eventData);

		if (contentPosition >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(contentPosition));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatchupSeriesEvent(QuadezoChannel channel, QuadezoChannel genre, LiveSeries series,
			EventType eventType, AnalyticsContentType contentType, int contentPosition) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoCatchupChannel(channel, eventData);
		putGenre(genre, eventData);
		// A null series still produces empty CONTENTID and CONTENTTYPE keys through putSeries.
		putSeries(series, eventData, contentType);

		if (contentPosition >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(contentPosition));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatchupL7dEvent(QuadezoChannel channel, QuadezoChannel genre, L7DItem item,
			EventType eventType, AnalyticsContentType contentType, int contentPosition) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putQuadezoCatchupChannel(channel, eventData);
		putGenre(genre, eventData);
		putL7dItem(item, eventData, contentType);

		if (contentPosition >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(contentPosition));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void trackLiveEvent(LiveChannel channel, LiveSchedule schedule, EventType eventType, int contentPosition,
			AnalyticsContentType contentType, int notificationId) {
		// Repeats the check in dispatchTracked so that no map is built for an ignored type.
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();

		// when coming from search / thematicarea there's no channel info
		if (eventType == AnalyticsEventType.BROWSE_SEARCH_DETAIL
				|| eventType == AnalyticsEventType.BROWSE_THEMATICAREA_DETAIL) {
			// schedule must be non-null in this branch. The channel argument is not read at all.
			putContentWithName(schedule.getId(), schedule.name, ProductType.LIVEPROGRAM, contentType, eventData);
			if (contentPosition >= 0) {
				eventData.put("CONTENTPOSITION", String.valueOf(contentPosition));
			}
		} else {
			// Only these two types add SCHEDULEID, and they need a non-null schedule.
			// putLiveChannel and putProgram below accept null.
			if ((eventType == AnalyticsEventType.BROWSE_LIVE_DETAIL_PLAY_FROM_START) || (eventType == AnalyticsEventType.PLAYER_RESTART)) {
				putScheduleId(schedule.getId(), eventData);
			}

			putLiveChannel(channel, eventData);
			// Runs after putLiveChannel, so CHANNELID ends up as the schedule's channel id, or as
			// empty when the schedule is null.
			putProgram(schedule, eventData);
			if (contentPosition >= 0) {
				// On this branch the position is reported as PROGRAMPOSITION, while the search
				// branch uses CONTENTPOSITION.
				eventData.put("PROGRAMPOSITION", String.valueOf(contentPosition));
			}
		}

		// A negative id, as passed by sendLiveEvent, leaves NOTIFICATIONID out.
		if (notificationId >= 0) {
			String nId = String.valueOf(notificationId);
			eventData.put("NOTIFICATIONID", nId);
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendLivePlayback(LiveChannel channel, LiveSchedule schedule, LiveStream liveStream, VideoQuality quality, String iso,
			String trackId, EventType eventType, String code, String errorMessage, String networkType) {
		// Sends through addPerformanceEvent rather than dispatchTracked. The shared session id
		// decides both the PLAYSESSIONID value and whether player performance events are routed or
		// dropped.
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		putLiveChannel(channel, eventData);
		putCallLetter(channel, eventData);
		// Its CHANNELID overwrites the one putLiveChannel just wrote, and writes an empty string
		// when the schedule is null.
		putProgram(schedule, eventData);
		putLiveStream(liveStream, quality, eventData);
		putPlaySession(getPlaySessionId(), eventData);
		// eventType must be non-null. putErrorInfo below may replace this value with the ERROR
		// type.
		eventData.put("EVENTTYPE", eventType.value());
		putErrorInfo(eventType, code, errorMessage, eventData);
		// Elapsed seconds since PLAYER_PLAY, or 0 when no start is held. For example, a start at
		// 1000 and a current time of 1045 give 45.
		putPlaybackSessionTime(playbackStartMillis != -1 ? currentTimeSeconds() - playbackStartMillis : 0, eventData);
		// The value passed as iso is stored as TRACKID, and trackId is stored as UXREFERENCE.
		putTrackingIds(iso, trackId, eventData);
		// The networkType argument is stored under the ISO key and is left out when null.
		putIso(networkType, eventData);
		putItemType(ItemType.LCH, eventData);
		// Adds SCHEDULEID from the schedule, with an empty string when the schedule is null.
		putSchedule(schedule, eventData);

		addPerformanceEvent(eventType, eventData, EventCollection.COLLECTION_PLAY_LIVE, EventCollection.COLLECTION_PERF_PLAY_LIVE,
				getPlaySessionId());

		// The timing is updated only after the event is sent. The PLAYER_PLAY event itself
		// therefore carries the previous elapsed value, or 0, and PLAYER_STOP carries the full
		// duration before the reset.
		if (eventType == AnalyticsEventType.PLAYER_PLAY) {
			playbackStartMillis = currentTimeSeconds();
		} else if (eventType == AnalyticsEventType.PLAYER_STOP) {
			resetPlaybackStart();
		}
	}

	public static void sendVodPlayback(String trackId, PlayableItem playableItem, long mediaId, long instantPlaybackId, String iso,
			String tag, EventType eventType, long sessionId, String code, boolean isStreaming, MediaType mediaType,
			String networkType) {
		// sessionId only decides routing in addPerformanceEvent. PLAYSESSIONID in the payload
		// comes from the shared playSessionId field.
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		putPlayableContent(playableItem, eventData);
		eventData.put("MEDIAID", String.valueOf(mediaId));
		eventData.put("INSTANTPLAYBACK", String.valueOf(instantPlaybackId));

		String seriesId = "";

		// A null item leaves SERIESID empty. Otherwise the numeric series id is written as text.
		if (playableItem != null) {
			seriesId = String.valueOf(playableItem.seriesId);
		}

		eventData.put("SERIESID", seriesId);
		eventData.put("EVENTTYPE", eventType.value());
		// ISSTREAMING is stored as an Integer, 1 or 0, not as text.
		eventData.put("ISSTREAMING", isStreaming ? 1 : 0);
		// mediaType must be non-null.
		eventData.put("MEDIATYPE", String.valueOf(mediaType.getValue()));
		putTransparentProvider(playableItem != null ? playableItem.transparentProviderType : TransparentProviderType.UNKNOWN, eventData);
		putIso(networkType, eventData);
		putItemType(playableItem != null ? playableItem.itemType : ItemType.NONE, eventData);
		// SCHEDULEID is written only for a non-null item.
		if (playableItem != null) {
			putScheduleId(playableItem.scheduleId, eventData);
		}
		// No message is passed, so error events use the event type's value as ERRORMESSAGE.
		putErrorInfo(eventType, code, null, eventData);
		putPlaySession(playSessionId, eventData);
		putTrackingIds(iso, tag, eventData);

		addPerformanceEvent(eventType, eventData, EventCollection.COLLECTION_PLAY_VOD, EventCollection.COLLECTION_PERF_PLAY_VOD,
				sessionId);
	}

	public static void sendVodPlaybackInSession(String trackId, PlayableItem playableItem, long mediaId, long instantPlaybackId,
			String iso, String tag, EventType eventType, String code, boolean isStreaming, MediaType mediaType,
			String networkType) {
		// Routes with the shared session id, so player performance events are sent only after
		// refreshPlaySession has run at least once.
		sendVodPlayback(trackId, playableItem, mediaId, instantPlaybackId, iso, tag, eventType,
				getPlaySessionId(), code, isStreaming, mediaType, networkType);
	}

	public static void sendSortEvent(QuadezoChannel channel, QuadezoChannel thematicArea, long sortType, EventType eventType,
			AnalyticsContentType contentType) {
		// contentType must be non-null, because its value is read below. The thematicArea argument
		// is written under the GENRE keys.
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The catchup filter type selects the CATCHUPCHANNEL key family. Every other type uses the
		// THEMATICAREA keys.
		if (eventType == AnalyticsEventType.BROWSE_CATCHUPCHANNEL_FILTER) {
			putQuadezoCatchupChannel(channel, eventData);
		} else {
			putQuadezoThematicArea(channel, eventData);
		}

		putGenre(thematicArea, eventData);

		eventData.put("SORTTYPESELECTED", String.valueOf(sortType));
		eventData.put("CONTENTTYPE", contentType.getValue());

		dispatchTracked(eventType, eventData);
	}

	public static void sendFreeUrlNotification(String url) {

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// A null URL leaves the key absent rather than empty.
		if (url != null) {
			eventData.put("URL", url);
		}

		dispatchTracked(AnalyticsEventType.BROWSE_NOTIFICATION_FREE_URL, eventData);
	}

	/**
	 * Sends an event carrying a timestamp.
	 * 
	 * @param timeStamp the timestamp to send
	 */
	public static void sendTimestampEvent(final String timeStamp, AnalyticsEventType eventType) {

		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The timestamp text is stored exactly as the caller gave it, with no parsing.
		eventData.put("TIMESTAMP", timeStamp);

		dispatchTracked(eventType, eventData);
	}

	/**
	 * Indicates the notification to the server.
	 * @param contentId id of relation
	 * @param productType product Type of the relation
	 * @param notificationId id of the notification
	 * @param eventType The state that indicates the type of event
	 */
	public static void sendNotificationEvent(final long contentId, final ProductType productType, final int notificationId,
			final AnalyticsEventType eventType) {

		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// productType must be non-null, because its value is read.
		putProductContent(contentId, productType, eventData);

		if (notificationId >= 0) {
			String nId = String.valueOf(notificationId);
			eventData.put("NOTIFICATIONID", nId);
		}

		dispatchTracked(eventType, eventData);
	}

	/**
	 * Sends an event for a received push notification.
	 * 
	 * @param notification info of the notification
	 */
	public static void sendNotificationReceived(final PushNotification notification) {

		WeakHashMap<String, Object> eventData = new WeakHashMap<>();

		// notification must be non-null. A negative notificationId omits the key.
		final int nId = notification.notificationId;
		if (nId >= 0) {
			eventData.put("NOTIFICATIONID", String.valueOf(nId));
		}

		// The numeric notification type is turned into a ProductType through ProductType.fromInt
		// before being written.
		putProductContent(notification.id,
				ProductType.fromInt(notification.type),
				eventData);

		// the message is sent percent-encoded
		if (notification.description != null && !notification.description.isEmpty()) {
			// Uri.encode percent-encodes reserved characters, so a space becomes %20. Empty
			// descriptions are left out.
			final String msg = Uri.encode(notification.description);
			eventData.put("CONTENTMESSAGE", msg);
		}

		if (notification.url != null) {
			eventData.put("URL", notification.url);
		}

		dispatchTracked(AnalyticsEventType.BROWSE_NOTIFICATION_RECEIVED, eventData);
	}

	/**
	 * Indicates the subscription notification to the server.
	 * 
	 * @param notificationId id of the notification
	 * @param contentId id of the subscription
	 */
	public static void sendSubscriptionNotification(final int notificationId, final long contentId) {

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// Unlike most senders, these values are stored unconverted: the raw product type value and
		// the int notification id. The id is kept even when it is negative.
		eventData.put("CONTENTID", String.valueOf(contentId));
		eventData.put("CONTENTPRODUCTTYPE", ProductType.SUBSCRIPTION.getValue());
		eventData.put("NOTIFICATIONID", notificationId);

		dispatchTracked(AnalyticsEventType.BROWSE_NOTIFICATION_SUBSCRIPTION_DETAIL, eventData);
	}

	/**
	 * Sends the price model of a catalog item.
	 * 
	 * @param item the price model, may be null
	 */
	public static void sendPriceModel(long contentId, CatalogItemType movieType, PriceItem item, AnalyticsEventType eventType) {

		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("CONTENTID", String.valueOf(contentId));
		// movieType must be non-null. PRICEMODELID is added only when a price item exists.
		eventData.put("CONTENTTYPE", String.valueOf(movieType.getValue()));

		if (item != null) {
			eventData.put("PRICEMODELID", String.valueOf(item.getId()));
		}

		dispatchTracked(eventType, eventData);
	}

	/**
	 * Indicates a generic event with no extra attributes other than the base ones.
	 * 
	 * @param eventType the event type
	 */
	public static void sendSimpleEvent(EventType eventType) {

		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		// A new empty map is enough, because dispatchBrowseEvent adds EVENTTYPE.
		dispatchTracked(eventType, new WeakHashMap<String, Object>());
	}

	/**
	 * Indicates a generic browse event with no extra attributes other than the base ones.
	 * 
	 * @param eventType the event type
	 */
	public static void sendBrowseEvent(String eventType) {
		// Only null is checked. Any other string is sent as is, since the string path has no
		// UNKNOWN test.
		if (eventType == null) {
			return;
		}

		dispatchBrowseEvent(eventType, new WeakHashMap<String, Object>());
	}

	/**
	 * Indicates a generic browse event with extra attributes other than the base ones.
	 * 
	 * @param eventType the event type
	 * @param params Map with new attributes
	 */
	public static void sendBrowseEventWithParams(String eventType, Map<String, Object> params) {
		// The params are copied into a new map, so adding EVENTTYPE later leaves the caller's map
		// unchanged. Null params give a payload with only EVENTTYPE.
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		if (params != null) {
			eventData = new WeakHashMap<>(params);
		}

		// A null eventType makes dispatchBrowseEvent return without sending anything.
		dispatchBrowseEvent(eventType, eventData);
	}

	public static void sendCustomEvent(String eventType, Map<String, Object> params) {
		// Copies the params the same way as sendBrowseEventWithParams but sends through
		// sendCalicuxEvent, so no performance routing applies.
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		if (params != null) {
			eventData = new WeakHashMap<>(params);
		}

		sendCalicuxEvent(eventType, eventData);
	}

	public static void sendCalicuxEvent(final String eventType, WeakHashMap<String, Object> param) {
		// Writes EVENTTYPE into the given map, so param is modified and must be non-null. A null
		// eventType is stored as given.
		param.put("EVENTTYPE", eventType);
		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_CALICUX_BROWSING, param);
		sendEvent(event);
	}

	public static void enableTracking() {
		// Both toggles only change the tracking controller's collection flag. The send methods in
		// this class do not check that flag themselves.
		setTrackingEnabled(true);
	}

	public static void disableTracking() {
		setTrackingEnabled(false);
	}

	public static void sendAmazonRedirect() {
		// Each of these four wrappers sends a bare event whose payload holds only EVENTTYPE.
		sendSimpleEvent(AnalyticsEventType.BROWSE_AMAZON_REDIRECT);
	}

	public static void sendAmazonActivationClick() {
		sendSimpleEvent(AnalyticsEventType.BROWSE_AMAZON_ACTIVATION_CLICK);
	}

	public static void sendAmazonActivation() {
		sendSimpleEvent(AnalyticsEventType.BROWSE_AMAZON_ACTIVATION);
	}

	public static void sendAmazonAlreadyUser() {
		sendSimpleEvent(AnalyticsEventType.BROWSE_AMAZON_ALREADY_USER);
	}

	public static void sendSocialShareInternal(List<ProfileFriendship> receivers, long videoId, Integer videoType,
			String senderProfileId, String senderUserId, String view) {

		List<AnalyticsEvent> events = new ArrayList<>();

		// Builds one event per receiver, and all of them go out as one batch through
		// dispatchEvents. An empty list sends an empty batch, and a null list throws in the loop.
		for (ProfileFriendship pf : receivers) {

			WeakHashMap<String, Object> eventData = new WeakHashMap<>();
			eventData.put("EVENTTYPE", AnalyticsEventType.SOCIAL_SHARE_INTERNAL.value());
			eventData.put("SENDERUSER", senderUserId);
			eventData.put("SENDERPROFILE", senderProfileId);
			eventData.put("RECEIVERPROFILE", String.valueOf(pf.getProfileId()));
			eventData.put("RECEIVERUSER", pf.getExternalUserId());
			eventData.put("CONTENTID", String.valueOf(videoId));
			// ITEMTYPE keeps the Integer as given, not as text.
			eventData.put("ITEMTYPE", videoType);
			eventData.put("VIEW", view);

			// These events go to the social log collection directly, outside the browsing path and
			// the type filter.
			events.add(new AnalyticsEvent(EventCollection.COLLECTION_SOCIAL_LOG, eventData));
		}

		dispatchEvents(events);
	}

	public static void sendSocialShareExternal(final long videoId, Integer videoType, final String senderProfileId, final
			String senderUserId, final String receiverProfileId, final String receiverUserId, final String view, Integer
			senderDeviceType) {

		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		eventData.put("EVENTTYPE", AnalyticsEventType.SOCIAL_SHARE_EXTERNAL.value());
		// senderDeviceType and videoType are stored as Integer objects and may be null.
		eventData.put("SENDERDEVICETYPE", senderDeviceType);
		eventData.put("SENDERUSER", senderUserId);
		eventData.put("SENDERPROFILE", senderProfileId);
		eventData.put("RECEIVERUSER", receiverUserId);
		eventData.put("RECEIVERPROFILE", receiverProfileId);
		eventData.put("CONTENTID", String.valueOf(videoId));
		eventData.put("ITEMTYPE", videoType);
		eventData.put("VIEW", view);

		sendEvent(new AnalyticsEvent(EventCollection.COLLECTION_SOCIAL_LOG, eventData));
	}

	/**
	 * Indicates TV Guide Click on Genres tabs with selected weekday and genre name.
	 */
	public static void sendEpgGenreFilter(int weekDay, String genreSelected) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// The weekday number is sent as decimal text next to the selected genre name.
		eventData.put("WEEKDAY", String.valueOf(weekDay));
		eventData.put("GENRESELECTED", genreSelected);

		dispatchTracked(AnalyticsEventType.BROWSE_EPG_GENRE_FILTER, eventData);
	}

	public static void sendAddRecording(LiveSchedule schedule, LiveChannel channel, boolean isCpvr, CoroutineScope lifecycleScope) {
		sendScheduleEvent(AnalyticsEventType.BROWSE_ADD_RECORDING, schedule, channel, isCpvr, lifecycleScope);
	}

	public static void sendCancelRecording(LiveSchedule schedule, LiveChannel channel, boolean isCpvr, CoroutineScope lifecycleScope) {
		sendScheduleEvent(AnalyticsEventType.BROWSE_CANCEL_RECORDING, schedule, channel, isCpvr, lifecycleScope);
	}

	/**
	 * Indicates a recording, or cancelation.
	 */
	private static void sendScheduleEvent(AnalyticsEventType eventType, LiveSchedule schedule, LiveChannel channel, boolean isCpvr, CoroutineScope lifecycleScope) {
		// Missing schedule or channel values become empty strings. The program id and the series
		// id come from the EPG fields of the schedule.
		sendRecordingEvent(eventType, schedule != null ? String.valueOf(schedule.epgProgramId) : "",
				schedule != null ? schedule.name : "",
				schedule != null ? String.valueOf(schedule.epgSeriesId) : "",
				channel != null ? channel.name : "", isCpvr, lifecycleScope);
	}

	public static void sendDeleteRecording(PVRRecordingSchedule schedule, boolean isCpvr, CoroutineScope lifecycleScope) {
		sendPvrRecordingEvent(schedule, isCpvr, AnalyticsEventType.BROWSE_DELETE_RECORDING, lifecycleScope);
	}

	public static void sendCancelPvrRecording(PVRRecordingSchedule schedule, boolean isCpvr, CoroutineScope lifecycleScope) {
		sendPvrRecordingEvent(schedule, isCpvr, AnalyticsEventType.BROWSE_CANCEL_RECORDING, lifecycleScope);
	}

	public static void sendProtectRecording(PVRRecordingSchedule schedule, CoroutineScope lifecycleScope) {
		// Protect always passes false as isCpvr, and sendRecordingEvent leaves ENTIRESERIES out
		// for this type.
		sendPvrRecordingEvent(schedule, false, AnalyticsEventType.BROWSE_PROTECT_RECORDING, lifecycleScope);
	}

	/**
	 * Indicates a recording, cancelation or delete of that recording.
	 *
	 * @param schedule the recording schedule
	 */
	private static void sendPvrRecordingEvent(PVRRecordingSchedule schedule, boolean isCpvr, AnalyticsEventType eventType, CoroutineScope lifecycleScope) {
		// No override channel is passed, so the channel name always comes from the schedule.
		sendPvrEvent(eventType, schedule, null, isCpvr, lifecycleScope);
	}

	/**
	 * Indicates a recording, cancelation or delete of that recording.
	 *
	 * @param schedule the recording schedule
	 * @param channel the channel of the recording we want to put in the tracking, instead of using the program's
	 */
	private static void sendPvrEvent(AnalyticsEventType eventType, PVRRecordingSchedule schedule, LiveChannel channel, Boolean isCpvr, CoroutineScope lifecycleScope) {

		String channelName = "";
		// The channel name is chosen in order: a non-empty override channel name, then the
		// schedule's non-empty channel name, otherwise an empty string.
		if (channel != null && !channel.name.isEmpty()) {
			channelName = channel.name;
		} else if (schedule != null && !schedule.getChannelName().isEmpty()) {
			channelName = schedule.getChannelName();
		}

		// The Boolean isCpvr is unboxed when passed on, so it must be non-null.
		sendRecordingEvent(eventType,
				schedule != null ? String.valueOf(schedule.programId) : "",
				schedule != null ? schedule.programName : "",
				schedule != null ? String.valueOf(schedule.seriesId) : "",
				channelName, isCpvr, lifecycleScope);
	}

	private static void sendRecordingEvent(AnalyticsEventType eventType, String programId, String programName, String seriesId,
			String channelName, boolean isCpvr, CoroutineScope lifecycleScope) {
		// The event is built inside the callback given to checkCpvr, so it is sent only when and
		// if that callback runs. The string arguments are captured at call time.
		GvpConfigFacade.INSTANCE.checkCpvr(localIsCpvr -> {
			WeakHashMap<String, Object> eventData = new WeakHashMap<>();
			eventData.put("PROGRAMID", programId);
			eventData.put("PROGRAMNAME", programName);
			eventData.put("SERIESID", seriesId);

			if (eventType != AnalyticsEventType.BROWSE_PROTECT_RECORDING) {
				// ENTIRESERIES reports the caller's isCpvr flag for every type except protect.
				eventData.put("ENTIRESERIES", String.valueOf(isCpvr));
			}

			eventData.put("CHANNELNAME", channelName);
			// SERVICETYPE comes from the value the callback receives, not from isCpvr. That value
			// is unboxed, so it must be non-null.
			eventData.put("SERVICETYPE", localIsCpvr.booleanValue() ? "cPVR" : "rPVR");

			dispatchTracked(eventType, eventData);
		}, lifecycleScope);
	}

	public static void sendSearch(String searchName) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SEARCHNAME", searchName);

		dispatchTracked(AnalyticsEventType.BROWSE_SEARCH, eventData);
	}

	public static void sendSearchContentType(String searchName, AnalyticsContentType contentType, long sortType) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SEARCHNAME", searchName);
		// contentType must be non-null. The sort type is sent as decimal text.
		eventData.put("CONTENTTYPE", contentType.getValue());
		eventData.put("SORTTYPESELECTED", String.valueOf(sortType));

		dispatchTracked(AnalyticsEventType.BROWSE_SEARCH_CONTENTTYPE, eventData);
	}

	public static void sendSearchHelp(String searchName, int searchPosition, String helpType) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SEARCHNAME", searchName);
		// The search position is sent as text even when it is negative.
		eventData.put("SEARCHPOSITION", String.valueOf(searchPosition));
		eventData.put("HELPTYPE", helpType);

		dispatchTracked(AnalyticsEventType.BROWSE_SEARCH_HELP, eventData);
	}

	public static void sendVodEvent(QuadezoChannel thematicArea, QuadezoChannel genre, VoDItem vodItem, EventType eventType,
			AnalyticsContentType contentType, int position) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// This variant writes the thematicArea argument under the CATCHUPCHANNEL keys, unlike
		// sendThematicVodEvent, which uses the THEMATICAREA keys.
		putQuadezoCatchupChannel(thematicArea, eventData);
		putGenre(genre, eventData);
		putVodItem(vodItem, eventData, contentType);
		if (position >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(position));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendCastSearch(String searchName, long castId) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SEARCHNAME", searchName);
		// The cast id is reported under CONTENTID.
		eventData.put("CONTENTID", String.valueOf(castId));

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_CAST_SEARCH, eventData);
	}

	public static void sendGenreSearch(String searchName, long genreId) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SEARCHNAME", searchName);
		// The genre id is reported under CONTENTID, just as the cast id is in sendCastSearch.
		eventData.put("CONTENTID", String.valueOf(genreId));

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_GENRE_SEARCH, eventData);
	}

	public static void sendBingeWatchingChanged(boolean binge) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("AUTOPLAY", String.valueOf(binge));

		dispatchTracked(AnalyticsEventType.BROWSE_CONFIGURATION_BINGEWATCHING_CHANGED, eventData);
	}

	public static void sendDolbyChanged(boolean preferred) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("DOLBY_PREFERRED", String.valueOf(preferred));

		dispatchTracked(AnalyticsEventType.BROWSE_CONFIGURATION_DOLBY_CHANGED, eventData);
	}

	/**
	 * Sends an event with the content of a playable item.
	 * 
	 * @param playableItem the playable item
	 */
	public static void sendPlayableEvent(PlayableItem playableItem, EventType eventType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// Includes the title as CONTENTNAME. sendPlayableItemEvent below leaves it out.
		putPlayableItem(playableItem, eventData);

		dispatchTracked(eventType, eventData);
	}

	public static void sendPlayableItemEvent(PlayableItem playableItem, AnalyticsEventType eventType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putPlayableContent(playableItem, eventData);
		dispatchTracked(eventType, eventData);
	}

	public static void sendSwipe(AnalyticsEventType eventType, final int swipeDirectionInt, final int currentItem, List<Long> contentIds) {

		// Only UNKNOWN is checked here. A null type still reaches dispatchTracked, which drops it.
		if (eventType == AnalyticsEventType.UNKNOWN) {
			return;
		}

		// Get swipe direction
		String swipeDirection = "";
		// 0 means left and 1 means right. Any other number sends an empty direction.
		switch (swipeDirectionInt) {
		case 0:
			swipeDirection = "left";
			break;

		case 1:
			swipeDirection = "right";
			break;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SWIPEDIRECTION", swipeDirection);
		eventData.put("SWIPEPOSITION", String.valueOf(currentItem));
		// contentIds must be a list that ApiStrings.join accepts. Its joined form becomes
		// CONTENTIDS.
		eventData.put("CONTENTIDS", ApiStrings.join(contentIds));

		dispatchTracked(eventType, eventData);
	}

	public static void sendEpgChannels(List<Long> channelIds) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("CHANNELIDS", ApiStrings.join(channelIds));

		dispatchTracked(AnalyticsEventType.BROWSE_EPG_CHANNELS, eventData);
	}

	public static void sendScrollChannels(AnalyticsEventType key, final int currentItem, List<Long> channelIds) {

		// Only null is checked here. UNKNOWN is dropped later by dispatchTracked.
		if (key == null) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SCROLLPOSITION", String.valueOf(currentItem));
		eventData.put("CHANNELIDS", ApiStrings.join(channelIds));

		dispatchTracked(key, eventData);
	}

	public static void sendScrollContent(AnalyticsEventType key, int currentItem, List<Long> contentIds, AnalyticsContentType contentType) {

		if (key == null) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("SCROLLPOSITION", String.valueOf(currentItem));
		eventData.put("CONTENTIDS", ApiStrings.join(contentIds));
		// contentType must be non-null, because its value is read.
		eventData.put("CONTENTTYPE", contentType.getValue());

		dispatchTracked(key, eventData);
	}

	public static void sendContentEvent(long contentId, String contentName, ProductType productType,
			EventType eventType, int contentPosition, AnalyticsContentType contentType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putContentWithName(contentId, contentName, productType, contentType, eventData);

		// A negative position omits CONTENTPOSITION.
		if (contentPosition >= 0) {
			eventData.put("CONTENTPOSITION", String.valueOf(contentPosition));
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatalogEvent(long catalogItemId, CatalogItemType itemType, EventType eventType) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// itemType must be non-null.
		putCatalogItem(catalogItemId, itemType, eventData);

		dispatchTracked(eventType, eventData);
	}

	public static void sendCatalogDetailEvent(long catalogItemId, CatalogItemType itemType, String catalogItemUrl, String contentName,
			EventType eventType, int contentPosition, Channel catchupChannel) {
		if ((eventType == null) || (eventType == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();

		// Editorial and promotion items are reported as catalog items with a CATALOGITEMPOSITION
		// and an optional URL. Every other type is reported as content.
		if ((eventType == AnalyticsEventType.BROWSE_HOME_EDITORIAL)
				|| (eventType == AnalyticsEventType.BROWSE_HOME_PROMOTIONS)) {
			putCatalogItem(catalogItemId, itemType, eventData);

			if (contentPosition >= 0) {
				eventData.put("CATALOGITEMPOSITION", String.valueOf(contentPosition));
			}

			// An empty URL is left out, just like a null one.
			if ((catalogItemUrl != null) && (!catalogItemUrl.isEmpty())) {
				eventData.put("URL", catalogItemUrl);
			}
		} else {
			// The product type is derived in two steps: catalog item type to movie type, then
			// movie type to product type. Passing UNKNOWN keeps CONTENTTYPE out.
			putContentWithName(catalogItemId, contentName, MovieTypeKt.toProductType(CatalogItemTypeKt.toMovieType(itemType)), AnalyticsContentType.UNKNOWN, eventData);

			if (contentPosition >= 0) {
				eventData.put("CONTENTPOSITION", String.valueOf(contentPosition));
			}

			// The catchupChannel argument is written as a thematic area for categories detail and
			// as a catchup channel for channel detail. Other types ignore it.
			if (eventType == AnalyticsEventType.BROWSE_THEMATICAREA_CATEGORIES_DETAIL) {
				putThematicArea(catchupChannel, eventData);
			}

			if (eventType == AnalyticsEventType.BROWSE_CATCHUPCHANNEL_CHANNEL_DETAIL) {
				putCatchupChannel(catchupChannel, eventData);
			}
		}

		dispatchTracked(eventType, eventData);
	}

	public static void sendDrmInitFailed(String exceptionMessage, ErrorInfo errorInfo, boolean isDeviceRooted, String deviceRootedReason) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();

		eventData.put("ERRORMESSAGE", exceptionMessage);
		eventData.put("DEVICEMANUFACTURER", GvpConfigFacade.INSTANCE.getDeviceManufacturer());
		eventData.put("DEVICEMODEL", GvpConfigFacade.INSTANCE.getDeviceModel());
		eventData.put("DEVICEOPERATINGSYSTEM", BuildInfo.INSTANCE.getAndroidVersion());
		eventData.put("CLIENTVERSION", "ExampleTV 25.07.100.634.0");
		// errorInfo must be non-null.
		eventData.put("CAUSE", errorInfo.cause());
		// The rooted flag is written as the text true or false.
		eventData.put("ROOTED_ROOTBEER", String.valueOf(isDeviceRooted));
		eventData.put("ROOTED_ROOTBEER_REASON", deviceRootedReason);

		dispatchTracked(AnalyticsEventType.BROWSE_DRM_INITIALISATION_FAILED, eventData);
	}

	public static void sendDetailLoadStart(long catalogItemId, long startTimestamp) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// START carries an empty REQUESTID and no LOADTIME. dispatchBrowseEvent parses the
		// UNIXTIMESTAMP text into the event timestamp.
		eventData.put("STATUS", "START");
		eventData.put("BFFENABLED", Boolean.TRUE);
		eventData.put("CONTENTID", String.valueOf(catalogItemId));
		eventData.put("UNIXTIMESTAMP", String.valueOf(startTimestamp));
		eventData.put("REQUESTID", "");

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_LOAD, eventData);
	}

	public static void sendDetailLoadError(final long catalogItemId, final String requestId, final long startTimestamp, final long endTimestamp) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("STATUS", "END");
		eventData.put("BFFENABLED", Boolean.TRUE);
		eventData.put("VIEWSTATUS", "ERROR");
		eventData.put("CONTENTID", String.valueOf(catalogItemId));
		eventData.put("UNIXTIMESTAMP", String.valueOf(endTimestamp));
		eventData.put("REQUESTID", requestId);
		// LOADTIME is end minus start, stored as a Long. For example, 1000 and 1350 give 350, with
		// no unit conversion.
		eventData.put("LOADTIME", endTimestamp - startTimestamp);

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_LOAD, eventData);
	}

	public static void sendDetailLoadEnd(final long catalogItemId, final MovieType movieType, final String requestId, final long startTimestamp, final long endTimestamp) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("STATUS", "END");
		eventData.put("BFFENABLED", Boolean.TRUE);
		eventData.put("VIEWSTATUS", "SUCCESS");
		eventData.put("UNIXTIMESTAMP", String.valueOf(endTimestamp));
		eventData.put("REQUESTID", requestId);
		eventData.put("LOADTIME", endTimestamp - startTimestamp);
		// The content id and type come last through putMovieContent. The error variant stores only
		// CONTENTID.
		putMovieContent(catalogItemId, movieType, eventData);

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_LOAD, eventData);
	}

	public static void sendVodPlay(PlayableItem playableItem, long mediaId, long instantPlaybackId, String iso,
			String tag, EventType eventType, MediaType mediaType, String networkType) {
		// Passes no track id or code, sets streaming to false and routes with the shared session
		// id.
		sendVodPlayback(null, playableItem, mediaId, instantPlaybackId, iso, tag, eventType,
				getPlaySessionId(), null, false, mediaType,
				networkType);
	}

	public static void sendCatchupPlay(long movieId, MovieType movieType) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		putMovieContent(movieId, movieType, eventData);

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_CATCHUP_PLAY, eventData);
	}

	public static void sendCatchupVodPlay(VoDItem vodItem) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// vodItem must be non-null, and its movie type is passed on as read.
		putMovieContent(vodItem.getId(), vodItem.getMovieType(), eventData);

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_CATCHUP_PLAY, eventData);
	}

	public static void sendLiveDetail(LiveSchedule schedule) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// schedule must be non-null. Its id, not the EPG program id, is reported.
		eventData.put("CONTENTID", String.valueOf(schedule.getId()));

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_LIVE, eventData);
	}

	public static void sendBulkDelete(List<String> assetIds) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// For the standard list classes, toString gives bracketed comma-separated text, such as
		// [a, b].
		eventData.put("CPVRASSETIDS", assetIds.toString());
		eventData.put("CLIENTVERSION", "ExampleTV 25.07.100.634.0");
		eventData.put("DEVICEID", GvpConfigFacade.INSTANCE.getDeviceId());

		dispatchTracked(AnalyticsEventType.BROWSE_BULK_DELETE, eventData);
	}

	public static void sendSubscriptionDetail(Subscription subscription) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		// subscription must be non-null.
		eventData.put("CONTENTID", String.valueOf(subscription.getId()));

		dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_SUBSCRIPTION, eventData);
	}

	public static void sendDownloadNew(long contentId, String productType) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("CONTENTID", String.valueOf(contentId));
		eventData.put("CONTENTPRODUCTTYPE", productType);

		dispatchTracked(AnalyticsEventType.DOWNLOAD_NEW, eventData);
	}

	public static void sendDownloadComplete(long contentId, String productType, String uxReference, String trackId) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();
		eventData.put("CONTENTID", String.valueOf(contentId));
		eventData.put("CONTENTPRODUCTTYPE", productType);
		// The track id goes to TRACKID, with an empty string when null, and the ux reference goes
		// to UXREFERENCE.
		putTrackingIds(trackId, uxReference, eventData);

		dispatchTracked(AnalyticsEventType.DOWNLOAD_COMPLETE, eventData);
	}

	/**
	 * Dispatches a browse event of the given type; null and UNKNOWN types are ignored.
	 * 
	 * @param eventData The partial data for the event
	 */

	public static void dispatchTracked(EventType key, WeakHashMap<String, Object> eventData) {
		// Central filter for typed events. Null and UNKNOWN are discarded without notice, and
		// every other type goes to dispatchBrowseEvent by its string value.
		if ((key == null) || (key == AnalyticsEventType.UNKNOWN)) {
			return;
		}

		dispatchBrowseEvent(key.value(), eventData);
	}

	public static void sendConfirmTrustedDeviceChallenge() {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		eventData.put("DEVICEID", GvpConfigFacade.INSTANCE.getDeviceId());
		eventData.put("DEVICETYPE", GvpConfigFacade.INSTANCE.getDeviceType());

		dispatchTracked(AnalyticsEventType.BROWSE_CONFIRM_REGISTER_TRUSTED_DEVICE_CHALLENGE, eventData);
	}

	public static void sendSubtitlesChanged(String code) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		// Sent directly to the browsing collection with EVENTTYPE set here, bypassing the filter
		// in dispatchTracked.
		eventData.put("EVENTTYPE", AnalyticsEventType.BROWSE_CONFIGURATION_SUBTITLES_CHANGED.value());
		eventData.put("CODE", code);

		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, eventData);
		sendEvent(event);
	}

	public static void sendAudioConfigChanged(String code) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		// Uses the same direct path as sendSubtitlesChanged, under the audio type.
		eventData.put("EVENTTYPE", AnalyticsEventType.BROWSE_CONFIGURATION_AUDIO_CHANGED.value());
		eventData.put("CODE", code);

		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, eventData);
		sendEvent(event);
	}

	public static void sendResetPin(PinType pinType) {
		// pinType must be non-null. UNKNOWN sends nothing.
		if (pinType.equals(PinType.UNKNOWN)) {
			return;
		}

		WeakHashMap<String, Object> eventData = new WeakHashMap<String, Object>();

		String type = "";

		// Compares by enum name. PARENTALCONTROL maps to PARENTAL, and every other non-UNKNOWN
		// type maps to PURCHASE.
		if (pinType.name().equals(PinType.PARENTALCONTROL.name())) {
			type = "PARENTAL";
		} else {
			type = "PURCHASE";
		}

		eventData.put("PINTYPE", type);

		dispatchTracked(AnalyticsEventType.RESET_PIN, eventData);
	}

	public static void setTrackingEnabled(boolean enable) {
		// Delegates to the tracking controller, which enableTracking and disableTracking both
		// call.
		ServiceLocator.trackingController().setAnalyticsCollectionEnabled(enable);
	}

	/**
	 * Sends the event to the browsing collection and, for play events, also to the matching performance collection.
	 * 
	 * @param eventData The partial data for the event
	 */
	private static void dispatchBrowseEvent(final String eventType, WeakHashMap<String, Object> eventData) {
		// A null type returns before the map is touched, so nothing is sent.
		if (eventType == null) {
			return;
		}

		eventData.put("EVENTTYPE", eventType);
		AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_BROWSING, eventData);
		// Only detail-load events take their timestamp from the payload. UNIXTIMESTAMP must then
		// hold numeric text, or the cast or Long.valueOf throws before anything is sent.
		if (eventType.equals(AnalyticsEventType.BROWSE_DETAIL_LOAD.value())) {
			event.timestamp = Long.valueOf((String) eventData.get("UNIXTIMESTAMP"));
		}

		// The browsing copy is always sent before any performance handling.
		sendEvent(event);

		// we assess to see if we have to manage collections referred to performance tracking
		if (!eventType.endsWith("PLAY") && !eventType.contains("_PLAY_") 
				&& !AnalyticsEventType.BROWSE_LIVE_ZAPPING.value().equals(eventType)) {
			// A cheap string filter runs first: types ending in PLAY, containing _PLAY_, or equal
			// to the zapping value go on. A value ending in _PLAY passes, while one ending in
			// _PLAYLIST does not.
			return;
		}

		// A string can pass the filter yet match no listed type. In that case null comes back and
		// nothing more is sent.
		final EventCollection performanceCollection = resolvePlayCollection(eventType);

		if (performanceCollection != null) {
			// resolvePlayCollection already renewed the session on the match, and this call renews
			// it again, so PLAYSESSIONID holds the id from this second call.
			refreshPlaySession();
			eventData.put("PLAYSESSIONID", String.valueOf(getPlaySessionId()));
			eventData.put("CLIENTVERSION", "ExampleTV 25.07.100.634.0");
			// The same map, now with the session id and client version added, is sent to the
			// performance collection.
			sendEvent(new AnalyticsEvent(performanceCollection, eventData));
		}
	}

	/**
	 * Dispatches several events at once.
	 *
	 * @param events The events to dispatch
	 */
	public static void dispatchEvents(List<AnalyticsEvent> events) {
		// Sends the whole list in one dispatcher call rather than one call per event.
		ServiceLocator.analyticsDispatcher().sendEvents(events);
	}

	public static void resetPlaybackStart() {
		// Called by sendLivePlayback on PLAYER_STOP. Afterwards PLAYBACKSESSIONTIME is 0 until the
		// next PLAYER_PLAY.
		playbackStartMillis = -1;
	}

	public static void checkNetworkState() {

		ConnectionType connectionType = ServiceLocator.connectivity().getConnectionType();

		// An event is sent only when the type changes, so repeated calls with the same connection
		// send nothing.
		if (connectionType != lastConnectionType) {
			lastConnectionType = connectionType;
			String networkType;
			// WIFI and MOBILE get their own names. Every other connection type is reported as
			// NONE.
			switch (lastConnectionType) {
			case WIFI_CONNECTED_TYPE:
				networkType = "WIFI";
				break;
			case MOBILE_CONNECTED_TYPE:
				networkType = "MOBILE";
				break;
			default:
				networkType = "NONE";
				break;
			}

			WeakHashMap<String, Object> data = new WeakHashMap<>();
			data.put("NETWORKTYPE", networkType);
			data.put("EVENTTYPE", AnalyticsEventType.CHANGE_NETWORK.value());
			// The local IP address from the provider is sent together with the type to the network
			// collection.
			data.put("IPADDRESS", ServiceLocator.ipAddressProvider().getLocalIpAddress());

			AnalyticsEvent event = new AnalyticsEvent(EventCollection.COLLECTION_NETWORK, data);
			sendEvent(event);
		}
	}

	public static void sendForbiddenBlackout(LiveChannel channel, LiveSchedule schedule, int errorCode) {
		WeakHashMap<String, Object> eventData = buildBlackoutMap(channel, schedule, errorCode);
		dispatchTracked(AnalyticsEventType.FORBIDDEN_BLACKOUT, eventData);
	}

	public static void sendForbiddenBlackoutProgram(LiveChannel channel, LiveSchedule schedule, int errorCode) {
		WeakHashMap<String, Object> eventData = buildBlackoutMap(channel, schedule, errorCode);
		dispatchTracked(AnalyticsEventType.FORBIDDEN_BLACKOUT_PROGRAM, eventData);
	}

	public static void sendForbiddenLive(final boolean technologyBlocked, LiveChannel channel, LiveSchedule schedule) {
		// The network description is read once here and passed to whichever event is sent.
		String networkType = ServiceLocator.connectionInfo().getConnectionType().getDescription();

		// Both branches build the same payload and differ only in the event type.
		if (technologyBlocked) {
			sendForbiddenTechnology(channel, schedule, networkType);
		} else {
			sendForbiddenProgram(channel, schedule, networkType);
		}
	}

	private static void sendForbiddenTechnology(LiveChannel channel, LiveSchedule schedule, String networkType) {
		WeakHashMap<String, Object> eventData = buildLiveMap(channel, schedule, networkType);
		dispatchTracked(AnalyticsEventType.FORBIDDEN_TECHNOLOGY, eventData);
	}

	private static void sendForbiddenProgram(LiveChannel channel, LiveSchedule schedule, String networkType) {
		WeakHashMap<String, Object> eventData = buildLiveMap(channel, schedule, networkType);
		dispatchTracked(AnalyticsEventType.FORBIDDEN_PROGRAM, eventData);
	}

	private static WeakHashMap<String, Object> buildLiveMap(LiveChannel channel, LiveSchedule schedule, String networkType) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		putProgram(schedule, eventData);
		// putLiveChannel runs after putProgram here, so CHANNELID ends up as the channel's id, or
		// empty when the channel is null. This is the reverse of the order in sendLivePlayback.
		putLiveChannel(channel, eventData);
		eventData.put("NETWORKTYPE", networkType);
		return eventData;
	}

	private static WeakHashMap<String, Object> buildBlackoutMap(LiveChannel channel, LiveSchedule schedule, int errorCode) {
		WeakHashMap<String, Object> eventData = new WeakHashMap<>();
		putProgram(schedule, eventData);
		putLiveChannel(channel, eventData);
		// The error code is stored as an int under BLACKOUTAREA, not as text, and the channel
		// overwrites the schedule's CHANNELID just as in buildLiveMap.
		eventData.put("BLACKOUTAREA", errorCode);
		return eventData;
	}
}
