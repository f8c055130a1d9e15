/*
 * Carries a playback heartbeat value as an event's error code.
 */
package heartbeat

import com.melvero.mca.gvpclient.model.PlaybackHeartBeat

data class HeartBeatKickOutEvent(val errorCode: PlaybackHeartBeat)
