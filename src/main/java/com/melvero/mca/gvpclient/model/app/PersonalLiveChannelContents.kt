package com.melvero.mca.gvpclient.model.app

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The content of a Personalized Live Channel. The contents could be:
 * - mostViewedChannelIdsList : A list of channel IDs which are the most viewed.
 * - editorialChannelIdsList : A list of channel IDs of the channels that are hand picked by the editorial team.
 */
@Parcelize
data class PersonalLiveChannelContents(@JvmField var editorialChannelIdsList: List<String>? = null,
                                       @JvmField var mostViewedChannelIdsList: List<String>? = null): Parcelable
