/*
 * Holds one analytics event as a Gson-mapped object with three JSON fields: an event name, a
 * timestamp and a map of data. Each constructor takes an EventCollection and copies its value into
 * the serialized event name. Each keeps its own payload form: a raw string goes into a field Gson
 * skips, while a map goes into the serialized Data field. The two-argument constructors fill the
 * timestamp from GvpConfigFacade.INSTANCE and delegate to the three-argument forms. The long list
 * of public string constants below gives shared names and values that callers can put into the
 * data map.
 */
package com.melvero.mca.gvpclient.model.param;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import app.config2.GvpConfigFacade;

import com.melvero.mca.gvpclient.model.type.EventCollection;

import java.util.Map;

@Keep
public class AnalyticsEvent {

    /**
     * Written as JSON key "Event"; every constructor sets it from collection.getValue(), so the
     * JSON carries the collection's value even though the collection field itself is transient.
     */
    @SerializedName("Event")
    public String event;

    /**
     * Written as JSON key "Timestamp"; its unit is whatever GvpConfigFacade.getTimestamp() or the
     * caller supplies.
     */
    @SerializedName("Timestamp")
    public long timestamp;

    /**
     * Written as JSON key "Data"; only the map constructors assign it, so an event built from a
     * string leaves it null.
     */
    @SerializedName("Data")
    public Map<String, Object> dataObj;

    /**
     * Marked transient, so Gson neither writes nor reads it; only the string constructors set it,
     * and toString is the one place in this class that reads it.
     */
    public transient String dataStr;

    /**
     * Transient like dataStr, so only the derived event string reaches the JSON; toString reads
     * getValue() from it, so it must be non-null when toString runs.
     */
    public transient EventCollection collection;



    /**
     * Builds a debug string from the collection value, an event type pulled from the data map, the
     * timestamp, and both payload forms.
     */
    public @Override String toString() {
        // Falls back to "" when dataObj is null or has no EVENTTYPE entry; otherwise the value is
        // cast to String, so it must be stored as a String. For example, a map with EVENTTYPE set
        // to "x" gives eventType "x", and a null map gives "".
        String eventType = dataObj != null && dataObj.get(EVENT_TYPE) != null ? ((String) dataObj.get(EVENT_TYPE)) : "";
        return "AnalyticsEvent{" +
                "collection=" + collection.getValue() +
                ", eventType='" + eventType +
                ", timestamp=" + timestamp +
                ", dataObj=" + dataObj +
                ", dataStr='" + dataStr +
                '}';
    }


    /**
     * String-payload constructor that takes its timestamp from the shared config facade rather
     * than from the caller.
     */
    public AnalyticsEvent(EventCollection collection, String data) {
        this(collection, GvpConfigFacade.INSTANCE.getTimestamp(), data);
    }

    /**
     * Sets collection and event together, and assigns the string payload only to the transient
     * dataStr, so the serialized form of this event has no Data content.
     */
    public AnalyticsEvent(EventCollection collection, long timestamp, String data) {
        this.collection = collection;
        // Calls getValue() on collection right away, so a null collection fails here, before any
        // field after it is assigned.
        event = collection.getValue();
        this.timestamp = timestamp;
        dataStr = data;
    }

    /**
     * Map-payload constructor that takes its timestamp from the shared config facade, as the
     * string variant does.
     */
    public AnalyticsEvent(EventCollection collection, Map<String, Object> data) {
        this(collection, GvpConfigFacade.INSTANCE.getTimestamp(), data);
    }

    /**
     * Same field setup as the string variant, except the payload goes into dataObj, which Gson
     * writes under "Data".
     */
    public AnalyticsEvent(EventCollection collection, long timestamp, Map<String, Object> data) {
        this.collection = collection;
        event = collection.getValue();
        this.timestamp = timestamp;
        // Stores the caller's map reference as it is, so changes the caller makes to that map
        // later also show up in this event's data.
        dataObj = data;
    }

    /**
     * Public constants begin here; of them, this class reads only EVENT_TYPE, in toString, as a
     * key into dataObj.
     */
    public static final String START = "START";
    public static final String DEVICE_TYPE = "DEVICETYPE";
    public static final String NETWORK_TYPE = "NETWORKTYPE";
    public static final String SCREEN_RESOLUTION = "SCREENRESOLUTION";
    public static final String DEVICE_MODEL = "DEVICEMODEL";
    public static final String LOGIN_USR_PWD = "LOGIN_USR_PWD";

    public static final String END = "END";

    public static final String VIEW = "VIEW";
    public static final String ITEM_TYPE = "ITEMTYPE";
    public static final String POSITION = "POSITION";
    public static final String EVENT_TYPE = "EVENTTYPE";
    public static final String UXREFERENCE = "UXREFERENCE";
    public static final String RECEIVER_PROFILE = "RECEIVERPROFILE";
    public static final String RECEIVER_USER = "RECEIVERUSER";
    public static final String SENDER_DEVICE_TYPE = "SENDERDEVICETYPE";
    public static final String SENDER_PROFILE = "SENDERPROFILE";
    public static final String SENDER_USER = "SENDERUSER";

    public static final String SECTION = "SECTION";
    public static final String VALUE = "VALUE";
    public static final String CATALOG_ITEM_ID = "CATALOGITEMID";
    public static final String CATALOG_ITEM_POSITION = "CATALOGITEMPOSITION";
    public static final String CATALOG_ITEM_TYPE = "CATALOGITEMTYPE";
    public static final String GENRE_ID = "GENREID";
    public static final String GENRE_NAME = "GENRENAME";
    public static final String GENRE_POSITION = "GENREPOSITION";
    public static final String CHANNEL_IDS = "CHANNELIDS";
    public static final String MODELNAME = "MODELNAME";
    public static final String NONCE = "NONCE";
    public static final String MEDIA_ID = "MEDIAID";
    public static final String CONTENT_TYPE = "CONTENTTYPE";
    public static final String PIN_TYPE = "PINTYPE";
    public static final String SERVICE_TYPE = "SERVICETYPE";
    public static final String NOTIFICATION_ID = "NOTIFICATIONID";
    public static final String CHANNEL_ID = "CHANNELID";
    public static final String CHANNEL_NAME  = "CHANNELNAME";
    public static final String CHANNELMAP = "CHANNELMAP";
    public static final String SORT_TYPE_SELECTED = "SORTTYPESELECTED";
    public static final String GENRE_SELECTED = "GENRESELECTED";
    public static final String LIVE_STREAM_ID = "LIVESTREAMID";
    public static final String LIVE_STREAM_QUALITY_NAME = "LIVESTREAMQUALITYNAME";
    public static final String SUBTITLE_ID = "SUBTITLEID";

    public static final String CATCHUP_CHANNEL_ID = "CATCHUPCHANNELID";
    public static final String CATCHUP_CHANNEL_NAME = "CATCHUPCHANNELNAME";
    public static final String SWIPE_DIRECTION = "SWIPEDIRECTION";
    public static final String SWIPE_POSITION = "SWIPEPOSITION";
    public static final String WEEKDAY = "WEEKDAY";
    public static final String VIEW_STATUS = "VIEWSTATUS";

    public static final String CHANNEL_VOD_ID = "CHANNELVODID";
    public static final String CHANNEL_VOD_NAME = "CHANNELVODNAME";
    public static final String FAILED = "FAILED";
    /**
     * Two swipe-direction representations sit side by side: lowercase strings here and boxed
     * Integers 0 and 1 just below, and a caller picks one or the other.
     */
    public static final String SWIPE_DIRECTION_LEFT = "left";
    public static final String SWIPE_DIRECTION_RIGTH = "right";
    /**
     * Declared as Integer rather than int, so these box to Integer objects, which fit directly
     * into the Map<String, Object> payload.
     */
    public static final Integer SWIPE_LEFT = 0;
    public static final Integer SWIPE_RIGHT = 1;

    public static final String INSTANT_PLAYBACK = "INSTANTPLAYBACK";
    public static final String BFF_ENABLED = "BFFENABLED";
    public static final String ENTIRE_SERIES = "ENTIRESERIES";
    public static final String TRUSTED_DEVICE_ID = "TRUSTEDDEVICEID";

    public static final String CONTENTIDS = "CONTENTIDS";
    public static final String MEDIA_TYPE = "MEDIATYPE";
    public static final String UDN = "UDN";

    public static final String REQUESTID = "REQUESTID";
    public static final String ROOT_CATCHUP_ID = "ROOTCATCHUPID";
    public static final String ROOT_CATCHUP_NAME = "ROOTCATCHUPNAME";
    public static final String SCHEDULEID = "SCHEDULEID";

    public static final String PROGRAM_ID = "PROGRAMID";
    public static final String PROGRAM_NAME = "PROGRAMNAME";

    public static final String PLAYBACK_SESSION_TIME = "PLAYBACKSESSIONTIME";
    public static final String PLAY_SESSION_ID = "PLAYSESSIONID";
    public static final String CONTENT_URL = "URL";

    public static final String CAUSE = "CAUSE";
    public static final String CODE = "CODE";

    public static final String STATUS = "STATUS";
    public static final String IP_ADDRESS = "IPADDRESS";

    public static final String SEARCH_NAME = "SEARCHNAME";
    public static final String SEARCH_POSITION = "SEARCHPOSITION";
    public static final String SCROLL_POSITION = "SCROLLPOSITION";
    public static final String SEASONNUMBER = "SEASONNUMBER";

    public static final String ISLOSTEPISODES = "ISLOSTEPISODES";
    /**
     * WIFI and MOBILE here, with NONE further down, are network-type values rather than key names,
     * since they do not match any key constant in this class.
     */
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_MOBILE = "MOBILE";
    public static final String LOADTIME = "LOADTIME";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String UNIXTIMESTAMP = "UNIXTIMESTAMP";
    /**
     * ON and OFF are plain value strings that a map entry can hold, in contrast to the upper-case
     * key names around them.
     */
    public static final String VALUE_ON = "ON";
    public static final String VALUE_OFF = "OFF";

    public static final String ISFUTURESEASON = "ISFUTURESEASON";
    public static final String AUTOPLAY = "AUTOPLAY";

    public static final String ROOTED_ROOTBEER = "ROOTED_ROOTBEER";
    public static final String ROOTED_ROOTBEER_REASON = "ROOTED_ROOTBEER_REASON";

    public static final String CLIENT_VERSION = "CLIENTVERSION";

    public static final String PRICEMODEL_ID = "PRICEMODELID";
    public static final String RECORDINGS_EXTENSION_NAME = "RECORDINGSEXTENSIONNAME";
    public static final String RECORDINGS_EXTENSION_ID = "RECORDINGSEXTENSIONID";

    /**
     * Unlike most constants here, this name begins with a digit and keeps underscores in its
     * value.
     */
    public static final String RESOLUTION_4K_SUPPORTED_BY_ECOSYSTEM = "4K_SUPPORTED_BY_ECOSYSTEM";

    public static final String ACCESS_TYPE = "ACCESSTYPE";
    /**
     * NOTIFICATION and NORMAL share the ACCESS_TYPE prefix of the key constant declared just above
     * them.
     */
    public static final String ACCESS_TYPE_NOTIFICATION = "NOTIFICATION";
    public static final String ACCESS_TYPE_NORMAL = "NORMAL";
    public static final String NETWORK_TYPE_NONE = "NONE";
    public static final String HELP_TYPE = "HELPTYPE";
    /**
     * The help-type values are lowercase, while the HELP_TYPE key name is upper-case, so any code
     * comparing against them must match the case exactly.
     */
    public static final String HELP_TYPE_HISTORY = "history";
    public static final String HELP_TYPE_SUGGESTION = "suggestion";

    public static final String CPVRASSETIDS = "CPVRASSETIDS";
    public static final String SHARE = "SHARE";

    public static final String ERROR = "ERROR";
    public static final String PARENTAL = "PARENTAL";
    public static final String BLACKOUTAREA = "BLACKOUTAREA";
    public static final String CHANNEL_CALL_LETTER = "CHANNELCALLLETTER";
    public static final String CONTENT_PRODUCT_TYPE = "CONTENTPRODUCTTYPE";
    public static final String CONTENT_ID = "CONTENTID";
    public static final String CONTENT_POSITION = "CONTENTPOSITION";
    public static final String CONTENT_PID = "CONTENTPID";
    public static final String CONTENT_NAME = "CONTENTNAME";
    public static final String CONTENT_MESSAGE = "CONTENTMESSAGE";



    public static final String ISSTREAMING = "ISSTREAMING";
    public static final String DISTRIBUTOR_ID = "DISTRIBUTORID";
    public static final String SUCCESS = "SUCCESS";
    public static final String SERIES_PID = "SERIESPID";
    public static final String TRANSPARENT_PROVIDER = "TRANSPARENTPROVIDER";

    public static final String PROGRAM_POSITION = "PROGRAMPOSITION";

    public static final String TRACKID = "TRACKID";
    public static final String PURCHASE = "PURCHASE";

    public static final String DOLBY_PREFERRED = "DOLBY_PREFERRED";

    public static final String UI_VERSION = "UIVERSION";

    public static final String PID = "PID";
    public static final String SERIE_ID = "SERIESID";
    public static final String ERROR_CODE = "ERRORCODE";
    public static final String ERROR_DESCRIPTION = "ERRORDESCRIPTION";
    public static final String DEVICE_OPERATING_SYSTEM = "DEVICEOPERATINGSYSTEM";

    public static final String DEVICES = "DEVICES";
    public static final String DEVICE_ID = "DEVICEID";
    public static final String DEVICE_MANUFACTURER = "DEVICEMANUFACTURER";
    /**
     * Unlike nearby keys such as DEVICEMANUFACTURER, this value keeps underscores, so it is not
     * the same string as a merged form like DEVICEOSVERSION.
     */
    public static final String DEVICE_OS_VERSION = "DEVICE_OS_VERSION";
    public static final String ERROR_INFO = "ERRORINFO";
    public static final String ERROR_MESSAGE = "ERRORMESSAGE";
    public static final String ISO = "ISO";
    public static final String MANUFACTURER = "MANUFACTURER";
    public static final String THEMATIC_AREA_ID = "THEMATICAREAID";
    public static final String THEMATIC_AREA_NAME = "THEMATICAREANAME";
}
