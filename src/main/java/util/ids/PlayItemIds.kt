package util.ids

import app.catalog5.parseIdFromPid

/** The numeric id of a playable item inside its pid ("vod_123" gives 123), or -1 when it holds none. */
fun String?.toPlayItemId(): Long = parseIdFromPid(this)
