/*
 * Builds an outgoing direct-line Activity from a fixed sender, channel data and activity type,
 * with the text as the only value that can be changed after construction. Calling setText is
 * optional before build, and build can run more than once, each time using the latest text.
 */
package com.melvero.mca.aura.model.builder

import com.melvero.mca.aura.model.Activity
import com.melvero.mca.aura.model.ChannelDataRequest
import com.melvero.mca.aura.model.From
import com.melvero.mca.aura.model.type.ActivityType

class ActivityBuilder(
        userId: String?,
        userName: String?,
        private val channelDataRequest: ChannelDataRequest,
        private val mType: ActivityType
) {

    private val mUser = From(userId, userName)
    private var mText: String? = null

    fun setText(message: String?): ActivityBuilder {
        mText = message
        return this
    }

    /**
     * Apart from the type, the sender, the two fixed direct-line strings, the channel data and the
     * text, every argument is passed as null.
     */
    fun build(): Activity<ChannelDataRequest> =
            Activity(mType.value, mUser, "directline", "https://directline.botframework.com", null, null, null, null,
                    null, channelDataRequest, null, null, null, mText, null, null, null, null)
}
