/*
 * Shared analytics parameter values. Most are used as they stand, while those containing %s are
 * format templates whose placeholders are filled in order, for example with String.format. Some
 * names share the same text, so a value alone does not always show which constant produced it.
 */
package com.melvero.mca.gvpclient.model.analytics

/** Analytics Event Parameter values */
const val ACTION_SWIPE_LEFT: String = "swipe_left"
const val ACTION_SWIPE_RIGHT: String = "swipe_right"
const val HOME: String = "home"
const val HOME_LIVE_NOW: String = "Live now"
const val HOME_CATEGORY: String = "Category"
const val HOME_EDITORIALS: String = "Editorials"
const val HOME_PROMOS: String = "Promos"
const val CONFIGURATION: String = "configuracion"
/**
 * Template with one placeholder: String.format(CONFIGURATION_OPTION, "about") gives
 * "configuracion_about".
 */
const val CONFIGURATION_OPTION: String = "configuracion_%s"
const val NETWORK_HOME: String = "network_home"
const val NETWORK: String = "network"
const val DETAIL: String = "detalle"
const val SUBSCRIPTION: String = "suscripcion"
/**
 * One-argument form of SUBSCRIPTION: formatting with "x" gives "suscripcion_x".
 */
const val SUBSCRIPTION_WITH_NAME: String = "suscripcion_%s"
const val CANCEL: String = "cancelar"
const val VIEWING_TYPE_FULLSCREEN: String = "fullscreen"
const val LOGIN_PARAM: String = "login"
const val KO: String = "ko"
const val SEARCH_PARAM: String = "search"
const val THEMATIC_AREA: String = "area tematica"
const val FILTER_CATEGORY: String = "filtro"
const val PANIC: String = "panico"
const val OK: String = "ok"
/**
 * This is the four-letter text "null", not a Kotlin null reference.
 */
const val NULL: String = "null"
/**
 * Ends with the separator, so appending "follow" directly yields "mis_contenidos_follow".
 * MY_CONTENTS plus MY_CONTENTS_SECTION_SEPARATOR spells the same text.
 */
const val MY_CONTENTS_WITH_SECTION_SEPARATOR: String = "mis_contenidos_"
const val MY_CONTENTS_SECTION_SEPARATOR: String = "_"
const val VIDEO_PLAYLIST: String = "video_playlist"
/**
 * Formatting with "grid" gives "guia_tv_grid". EPG holds the same prefix without the suffix.
 */
const val TV_GUIDE: String = "guia_tv_%s"
/**
 * Two one-argument templates with different prefixes, "alq_" here and "sus_" on the next line:
 * with "42" they give "alq_42" and "sus_42".
 */
const val TRANSACTION_ID_WITH_VALUE: String = "alq_%s"
const val SUBSCRIPTION_TRANSACTION_ID_WITH_VALUE: String = "sus_%s"
/**
 * Booleans as text. true.toString() equals TRUE and false.toString() equals FALSE.
 */
const val TRUE: String = "true"
const val FALSE: String = "false"
const val PN_1: String = "1"
const val ACTION_PLAY: String = "Reproducir"
const val ACTION_DETAIL: String = "Ir a detalle"
const val ACTION_DELETE: String = "Eliminar"
const val ACTION_CANCEL_SERIES: String = "Cancelar temporada"
const val ACTION_CANCEL_PROGRAM: String = "Cancelar"
const val ACTION_BLOCK: String = "Bloquear"
const val ACTION_UNBLOCK: String = "Desbloquear"
const val ITEM_CATEGORY_MOVIE: String = "pelicula"
const val ITEM_CATEGORY_SERIES: String = "serie"
/**
 * Shares the text "programa" with ITEM_CATEGORY_PROGRAM, so live and program items report the same
 * category.
 */
const val ITEM_CATEGORY_LIVE: String = "programa"
const val ITEM_CATEGORY_PROGRAM: String = "programa"
const val ITEM_CATEGORY_RECORDING: String = "grabacion"
/**
 * The only Int among these values. Its value is 0, while AnalyticsGlobalContent.year defaults to
 * -1.
 */
const val YEAR_UNDEFINED: Int = 0
const val EPG: String = "guia_tv"
const val EPG_VIEW_PARAM: String = "epg_view"
const val EPG_ON_NOW: String = "onnow"
const val EPG_NOW: String = "00:00"
const val EPG_CALENDAR: String = "calendar"
/**
 * Same text "grid" as NAVIGATION_GRID_TYPE, which AnalyticsGlobalChannel uses as its default
 * navigation type.
 */
const val EPG_GRID: String = "grid"
const val EPG_CHANNEL_PAGE: String = "channel_page"

/**
 * Episode and season templates: formatting with 3 gives "capitulo_3" and "temporada_3".
 */
const val EPISODE_ACTION: String = "capitulo_%s"
const val SEASON_ACTION: String = "temporada_%s"

const val REGISTRATION_TYPE_IN_APP: String = "in_app"
const val REGISTRATION_TYPE_WEB_VIEW: String = "web_view"

/**
 * One-argument template: with "99" it gives "movie_99". The subscription product id on the next
 * line is fixed text.
 */
const val PURCHASE_INAPP_PRODUCT_ID_MOVIE: String = "movie_%s"
const val PURCHASE_INAPP_PRODUCT_ID_SUBSCRIPTION: String = "suscription"

const val NETWORK_CHANNEL_DESCRIPTION: String = "network_%s"
/**
 * Two placeholders filled in order: "a" and "b" give "network_a_b", one segment more than
 * NETWORK_CHANNEL_DESCRIPTION.
 */
const val NETWORK_CHANNEL_DESCRIPTION_THEMATIC: String = "network_%s_%s"

const val PREFERENCES_MAIN: String = "main"
const val PREFERENCES_INTERESTED_AREAS: String = "notifications"
const val PREFERENCES_PAYMENT_METHODS: String = "paymentMethods"
const val PREFERENCES_CHANGE_PURCHASE_PIN: String = "purchasePin"
const val PREFERENCES_CHANGE_PASSWORD: String = "changePassword"
const val PREFERENCES_PLAYER_QUALITY: String = "playerQuality"
const val PREFERENCES_CONFIGURE_AUDIO_AND_SUBTITLES: String = "playback"
const val PREFERENCES_MANAGE_DEVICES: String = "manageDevices"
const val PREFERENCES_ABOUT: String = "about"
const val PREFERENCES_PARENTAL_CONTROL_CHANGE_PIN: String = "parentalControlChangePin"
const val PREFERENCES_PARENTAL_CONTROL_AGE_RATING: String = "parentalControlAgeRating"
const val PREFERENCES_HOME_ZONE_MANAGEMENT: String = "homeZone"

const val LOGIN_OIDC: String = "loginOidc"
const val LOGIN_USER_PASSWORD: String = "loginUserPassword"

const val ONLY_LIVE: String = "onlyLive"
const val ONLY_ON_TV: String = "onlyOnTV"

const val MOST_WATCHED: String = "mostWatched"
const val FAVOURITE_CHANNELS: String = "favouriteChannels"
const val EDITORIAL_CHANNELS: String = "editorialChannels"
const val ALL_CHANNELS: String = "allChannels"

const val MINI_PLAYER_START: String = "miniPlayer_start"
const val MINI_PLAYER_TO_FULL_SCREEN: String = "miniPlayer_to_fullscreen"

const val ORIENTATION_HORIZONTAL: String = "horizontal"
const val ORIENTATION_VERTICAL: String = "vertical"

const val WATCH_EVENT: String = "watchEvent"

const val ADD_FAVOURITES: String = "addFavourites"
const val REMOVE_FAVOURITES: String = "removeFavourites"

const val FILTER_LABEL: String = "resultados"
const val WITH_RESULTS: String = "con_resultados"
/**
 * Each of these takes two placeholders: "x" and "y" give "con_resultados_x_y" here and
 * "sin_resultados_x_y" in SEARCH_CLICK_WITHOUT_RESULTS. WITH_RESULTS and WITHOUT_RESULTS are the
 * same prefixes without the suffixes.
 */
const val SEARCH_CLICK_WITH_RESULTS: String = "con_resultados_%s_%s"
const val WITHOUT_RESULTS: String = "sin_resultados"
const val SEARCH_CLICK_WITHOUT_RESULTS: String = "sin_resultados_%s_%s"
const val FILTER_EPG: String = "filterEPG_%s"
const val FILTER_APPLY_ACTION: String = "aplicar"
const val FILTER_OPEN_ACTION: String = "abrir"

const val YES: String = "yes"
/**
 * A second affirmative spelling next to YES. The two strings differ, so a comparison against one
 * will not match the other.
 */
const val YES_SPA: String = "si"
const val NO: String = "no"

const val INTERACTION_PARAM: String = "interaccion"
const val CARROUSEL: String = "carrousel"

const val NAVIGATION_CAROUSEL_TYPE: String = "tiras"
const val NAVIGATION_GRID_TYPE: String = "grid"

const val VIEWING_TYPE_LIVE: String = "en vivo"
const val VIEWING_TYPE_ON_DEMAND: String = "on demand"
const val VIEWING_TYPE_NOW_ON_TV: String = "ahoraenTV"
const val VIEWING_TYPE_UXD: String = "uxd"

const val VOD_CHANNEL: String = "vodChannel"
const val CHANNEL_PAGE: String = "channelPage"
/**
 * With "x" this gives "area_tematica_x". THEMATIC_AREA holds a form with a space, "area tematica",
 * and no underscore.
 */
const val THEMATIC_AREA_DESCRIPTION: String = "area_tematica_%s"

const val SHARE_APP: String = "app"
const val SHARE_QR: String = "qr"

const val NETWORK_CONNECTION_WIFI: String = "wifi"
const val NETWORK_CONNECTION_MOBILE: String = "3g"

const val MY_D2P: String = "downloads"
const val MY_TV_FAVORITE: String = "follow"
const val MY_TV_WATCHING: String = "watchlist"
const val MY_TV_COMPLETED: String = "watched"
const val MY_TV_RENTALS: String = "rented"
const val EXTERNAL_SUBSCRIPTION: String = "external_suscripcion"
const val MY_SUBSCRIPTIONS: String = "mis suscripciones"
const val MY_CONTENTS: String = "mis_contenidos"
const val MY_TV_AVAILABLE_RECORDINGS: String = "recordingsAvailable"
const val MY_TV_SCHEDULED_RECORDINGS: String = "recordingsProgrammed"
const val MY_TV_MY_SHARES: String = "sharedByMe"
const val MY_TV_SHARED_WITH_ME: String = "sharedWithMe"
const val ACTION_UNBLOCK_HOME_ZONE: String = "Red hogar"

const val ACTIVATE_HOME_ZONE: String = "activateHomeZone"

const val PROFILES_ADD_NEW_PROFILE: String = "addnewprofile"
const val PROFILES_MODIFYING_PROFILES: String = "modifyingprofiles"

const val WEEK: String = "week"
const val WEEKEND: String = "weekend"
