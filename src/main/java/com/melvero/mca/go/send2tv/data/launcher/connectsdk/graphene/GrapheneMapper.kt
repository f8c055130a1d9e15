/*
 * Turns an XML status string from a set-top box into a Graphene value and maps it onward into play
 * state and player content. String.toGraphene calls parseServiceXml, which reads the top-level
 * fields and fills Service.AdditionalData through getTextContentByTag; the Service is then wrapped
 * field by field in Arrow Options. Any parse error, bad number or missing additionalData element
 * becomes a failed Try carrying ErrorParsingXMl. A separate mapper converts a ConnectSDK
 * ConnectableDevice into a Send2TVDevice.
 */
package com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene

import arrow.core.Option
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption

import com.connectsdk.device.ConnectableDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.Graphene
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneAdditionalData
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneContentMode
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.toItemType
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.toSend2TVContentMode
import com.melvero.mca.go.send2tv.error.ErrorParsingXMl
import com.melvero.mca.go.send2tv.models.ItemType
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import quality.VideoQuality

import java.io.ByteArrayInputStream
import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * parseServiceXml returns null for every failure, so the elvis throw is what turns a null result
 * into a failed Try instead of a success.
 */
fun String.toGraphene(): Try<Graphene> = Try {
    parseServiceXml(this)?.toGraphene() ?: throw ErrorParsingXMl
}

fun parseServiceXml(xml: String): Service? {
    return try {
        val factory = DocumentBuilderFactory.newInstance()
        // Entity references are left unexpanded, and the resolver below gives any external entity
        // empty content, so nothing is fetched during parsing.
        factory.isExpandEntityReferences = false
        val documentBuilder = factory.newDocumentBuilder()
        documentBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        val inputStream = ByteArrayInputStream(xml.toByteArray(Charsets.UTF_8))
        val document: Document = documentBuilder.parse(inputStream)
        
        val rootElement = document.documentElement
        // normalize merges adjacent text nodes and drops empty ones in the root's subtree before
        // text is read.
        rootElement.normalize()
        
        // getElementsByTagName searches all descendants, so the first "name" or "state" element in
        // document order is used, even one inside additionalData.
        val name = getTextContentByTag(rootElement, NAME_TAG, "")
        val state = getTextContentByTag(rootElement, STATE_TAG, "unknown")
        
        // item(0) on an empty NodeList returns null, which fails the Element check and leaves
        // additionalData null.
        val additionalDataNode = document.getElementsByTagName(ADDITIONAL_DATA_TAG).item(0)
        val additionalData = if (additionalDataNode is Element) {
            extractAdditionalData(additionalDataNode)
        } else null
        
        // A Service is built only when additionalData exists; otherwise the function returns null.
        additionalData?.let {
            Service(name, state, additionalData)
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * The default is used only when the parent is null or the tag is absent; a present but empty tag
 * returns "", not the default.
 */
fun getTextContentByTag(parent: Element?, tagName: String, defaultValue: String): String {
    return parent?.getElementsByTagName(tagName)?.let { nodes ->
        if (nodes.length > 0) nodes.item(0).textContent else defaultValue
    } ?: defaultValue
}

/**
 * A present but blank numeric tag gives "" to toLong or toInt and throws, which makes
 * parseServiceXml return null. toBoolean is true only for "true" in any case. Lists split on
 * commas and drop empty items, so "en,,fr" gives [en, fr] and "" gives an empty list.
 */
fun extractAdditionalData(additionalDataNode: Element): Service.AdditionalData {
    
    return Service.AdditionalData(
        currentPosition = getTextContentByTag(additionalDataNode, CURRENT_POSITION, "0").toLong(),
        liveEventEnd = getTextContentByTag(additionalDataNode, LIVE_EVENT_END, "0").toLong(),
        liveEventStart = getTextContentByTag(additionalDataNode, LIVE_EVENT_START, "0").toLong(),
        buffering = getTextContentByTag(additionalDataNode, BUFFERING, "false").toBoolean(),
        isRequestingPIN = getTextContentByTag(additionalDataNode, IS_REQUESTING_PIN, "false").toBoolean(),
        enabled = getTextContentByTag(additionalDataNode, ENABLED, "false").toBoolean(),
        isTrailer = getTextContentByTag(additionalDataNode, IS_TRAILER, "false").toBoolean(),
        currentSpeed = getTextContentByTag(additionalDataNode, CURRENT_SPEED, "0").toInt(),
        deviceType = getTextContentByTag(additionalDataNode, DEVICE_TYPE, "0"),
        volume = getTextContentByTag(additionalDataNode, VOLUME, "0").toInt(),
        contentQuality = getTextContentByTag(additionalDataNode, CONTENT_QUALITY, ""),
        contentDuration = getTextContentByTag(additionalDataNode, CONTENT_DURATION, "0").toLong(),
        contentTitle = getTextContentByTag(additionalDataNode, CONTENT_TITLE, ""),
        currentContent = getTextContentByTag(additionalDataNode, CURRENT_CONTENT, ""),
        contentMode = getTextContentByTag(additionalDataNode, CONTENT_MODE, ""),
        accountId = getTextContentByTag(additionalDataNode, ACCOUNT_ID, "0"),
        audioList = getTextContentByTag(additionalDataNode, AUDIO_LIST, "").split(",").filter { it.isNotEmpty() },
        activeAudio = getTextContentByTag(additionalDataNode, ACTIVE_AUDIO, ""),
        subtitleList = getTextContentByTag(additionalDataNode, SUBTITLE_LIST, "").split(",").filter { it.isNotEmpty() },
        activeSubtitle = getTextContentByTag(additionalDataNode, ACTIVE_SUBTITLE, ""),
        error = getTextContentByTag(additionalDataNode, ERROR, "")
    )
}

/**
 * All Service fields are non-null here, so each toOption yields Some.
 */
fun Service.toGraphene(): Graphene =
    Graphene(name.toOption(), state.toOption(), additionalData.toGrapheneAdditionalData().toOption())

/**
 * Arguments are positional and must follow the GrapheneAdditionalData constructor order; only the
 * contentMode lookup can become None if getByValue returns null.
 */
fun Service.AdditionalData.toGrapheneAdditionalData(): GrapheneAdditionalData = GrapheneAdditionalData(
    accountId.toOption(),
    GrapheneContentMode.getByValue(contentMode).toOption(),
    currentContent.toOption(),
    liveEventStart.toOption(),
    liveEventEnd.toOption(),
    contentTitle.toOption(),
    contentDuration.toOption(),
    currentPosition.toOption(),
    subtitleList.toOption(),
    activeSubtitle.toOption(),
    audioList.toOption(),
    activeAudio.toOption(),
    isTrailer.toOption(),
    volume.toOption(),
    currentSpeed.toOption(),
    error.toOption(),
    deviceType.toOption(),
    enabled.toOption(),
    buffering.toOption(),
    isRequestingPIN.toOption()
)

/**
 * Checks run in order: a PIN request wins, then a NONE or missing mode means STOPPED, then
 * buffering means LOADING. For example, buffering true with mode NONE gives STOPPED. Speed 1 gives
 * PLAYING; 0 or any other value, such as 2, gives PAUSED.
 */
fun GrapheneAdditionalData.toPlayState(): PlayState = when {
    isRequestingPIN.getOrElse { false } -> PlayState.PIN_REQUEST
    contentMode.getOrElse { GrapheneContentMode.NONE } == GrapheneContentMode.NONE -> PlayState.STOPPED
    buffering.getOrElse { false } -> PlayState.LOADING
    else -> when (currentSpeed.getOrElse { 0 }) {
        PAUSE_VALUE -> PlayState.PAUSED
        PLAYING_VALUE -> PlayState.PLAYING
        else -> PlayState.PAUSED
    }
}

/**
 * The id is the service UUID, else the device id; if both are null the !! throws
 * NullPointerException. The remote type is always STB.
 */
fun ConnectableDevice.toSend2TVDevice(): Send2TVDevice = Send2TVDevice(
    (serviceDescription?.uuid ?: id)!!,
    friendlyName ?: "",
    RemoteType.STB,
    ipAddress ?: "0.0.0.0",
    serviceDescription?.manufacturer ?: "",
    modelName ?: ""
)

fun GrapheneAdditionalData.toSend2TVPlayerContent(): Send2TVPlayerContent {
    val mode = contentMode.getOrElse { GrapheneContentMode.NONE }
    val send2TVContentMode = mode.toSend2TVContentMode()
    val itemType = mode.toItemType()
    // The trailer flag is checked first, so a trailer whose mode maps to MOV still gets TRAILER.
    val mediaType = when {
        isTrailer.getOrElse { false } -> MediaType.TRAILER
        itemType == ItemType.MOV -> MediaType.MOVIE
        else -> MediaType.UNKNOWN
    }
    // Arguments are positional; remote type is always STB, and the three trailing empty Options
    // and VideoQuality.UNKNOWN are fixed for every call.
    return Send2TVPlayerContent(
        contentTitle,
        currentContent,
        audioList.getOrElse { emptyList() },
        currentAudio,
        subtitleList.getOrElse { emptyList() },
        currentSubtitle,
        currentPosition,
        mediaType,
        itemType,
        contentDuration.flatMap { it.toOption() },
        deviceType,
        RemoteType.STB.toOption(),
        liveEventEnd,
        liveEventStart,
        send2TVContentMode.toOption(),
        Option.empty(),
        Option.empty(),
        Option.empty(),
        VideoQuality.UNKNOWN
    )
}

/**
 * Tags For Graphene XML
 */
const val NAME_TAG = "name"
/**
 * Tag names are matched exactly and case-sensitively by getElementsByTagName.
 */
const val STATE_TAG = "state"
const val ADDITIONAL_DATA_TAG = "additionalData"
const val CURRENT_POSITION = "currentPosition"
const val LIVE_EVENT_END = "liveEventEnd"
const val LIVE_EVENT_START = "liveEventStart"
const val BUFFERING = "buffering"
const val IS_REQUESTING_PIN = "isRequestingPIN"
const val ENABLED = "enabled"
const val IS_TRAILER = "isTrailer"
const val CURRENT_SPEED = "currentSpeed"
const val DEVICE_TYPE = "deviceType"
const val VOLUME = "volume"
const val CONTENT_QUALITY = "contentQuality"
const val CONTENT_DURATION = "contentDuration"
const val CONTENT_TITLE = "contentTitle"
const val CURRENT_CONTENT = "currentContent"
const val CONTENT_MODE = "contentMode"
const val ACCOUNT_ID = "accountId"
const val AUDIO_LIST = "audioList"
const val ACTIVE_AUDIO = "activeAudio"
const val SUBTITLE_LIST = "subtitleList"
const val ACTIVE_SUBTITLE = "activeSubtitle"
const val ERROR = "error"

/**
 * Values of the current speed
 */
const val PAUSE_VALUE = 0
/**
 * toPlayState compares currentSpeed with these values, and any speed other than PLAYING_VALUE is
 * treated as paused.
 */
const val PLAYING_VALUE = 1
