package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.AttachmentLayoutType
import com.melvero.mca.aura.model.type.DeliveryModeType
import com.melvero.mca.aura.model.type.ImportanceType
import com.melvero.mca.aura.model.type.InputHintType
import com.melvero.mca.aura.model.type.TextFormatType

/**
 * An activity of the bot conversation, carrying channel data of type T.
 */
data class Activity<T>(
        val type: String?,
        val from: From?,
        val channelId: String?,
        val serviceUrl: String?,
        val id: String?,
        val timestamp: String?,
        val localTimestamp: String?,
        val recipient: From?,
        val replyToId: String?,
        val channelData: T?,
        val locale: String?,
        val textFormat: TextFormatType?,
        val attachmentLayout: AttachmentLayoutType?,
        val text: String?,
        val attachments: List<Attachment>?,
        val inputHint: InputHintType?,
        val importance: ImportanceType?,
        val deliveryMode: DeliveryModeType?
)
