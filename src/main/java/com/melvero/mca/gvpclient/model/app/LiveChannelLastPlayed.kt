package com.melvero.mca.gvpclient.model.app

/**
 * The last played live channel of a profile.
 */
data class LiveChannelLastPlayed(
	val profileId: String,
	val channelId : Long
)
