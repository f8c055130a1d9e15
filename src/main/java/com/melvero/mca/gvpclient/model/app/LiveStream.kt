/*
 * Holds the playback data of one live stream and exposes it both through the Video interface and
 * as an Android Parcelable. The Video getters read the mutable constructor properties directly,
 * and getRedirectedData bundles the three redirect properties with the id. To cross a Parcel,
 * writeToParcel writes all fourteen properties in a fixed order and Creator.createFromParcel reads
 * them back in that same order, so the two methods must change together. Equality and hashing
 * cover the same fourteen properties.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamProviderType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality

/**
 * Livestream data
 *
 */
data class LiveStream(

    /**
     * Unique identifier
     */
    override var id: Long = 0,

    /**
     * Stream PID
     */
    @JvmField var pid: String = "",

    /**
     * Stream channel
     */
    var channelId: Long = 0,

    /**
     * URL of the video
     */
    @JvmField var url: String? = null,

    /**
     * Quality type
     */
    @JvmField var qualityType: VideoQuality = VideoQuality.UNKNOWN,

    /**
     * Type of streaming
     */
    @JvmField var streamingType: StreamType = StreamType.UNKNOWN,

    /**
     * DrmType type
     */
    var drmType: DrmType = DrmType.UNKNOWN,

    /**
     * Stream provider
     */
    var provider: StreamProviderType = StreamProviderType.CDN,

    /**
     * Version of the EPG
     */
    var epgVersion: Long = 0,

    /**
     * DRM license server URL
     */
    @JvmField var licenseServerUrl: String? = null,

    /**
     * Redirected URL
     */
    var urlRedirected: String? = null,

    /**
     * Last time the url was redirected
     */
    var urlRedirectedTimestamp: Long = 0,

    /**
     * Current cache time of redirected URL
     */
    var urlRedirectedCacheTime: Long = 0,

    @JvmField var isLowLatency: Boolean = false
): Video, Parcelable {

    override fun getPid(): String = pid
    override fun getUrl(): String? = url
    /**
     * Accepts only a non-null string, so the nullable url can be replaced here but not cleared
     * back to null through the interface.
     */
    override fun setUrl(url: String) { this.url = url }
    override fun getQualityType(): VideoQuality = qualityType
    override fun getStreamingType(): StreamType = streamingType
    override fun getLicenseServerUrl(): String? = licenseServerUrl
    override fun isLowLatency(): Boolean = isLowLatency

    /**
     * Returns drmType; because this accessor is named getDrm, it does not clash with the generated
     * getDrmType.
     */
    override fun getDrm() = drmType

    /**
     * A live stream carries no token here, so callers always receive null.
     */
    override fun getToken(): String? = null

    /**
     * Always false for live streams, whatever their properties.
     */
    override fun isValidForDtp(): Boolean = false

    /**
     * A missing redirect URL becomes an empty string and the stream's own id becomes videoId; for
     * example, urlRedirected null with timestamp 0 and cache time 0 gives url "", timestamp 0,
     * cacheTime 0.
     */
    override fun getRedirectedData(): UrlRedirected =
            UrlRedirected(
            url = urlRedirected ?: "",
            timestamp = urlRedirectedTimestamp,
            cacheTime = urlRedirectedCacheTime,
            videoId = id
        )

    /**
     * CREATOR
     */
    companion object {
        // @JvmField exposes CREATOR as a static field on LiveStream, which is where the Android
        // Parcelable mechanism looks it up.
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStream> = Creator()
    }

    class Creator : Parcelable.Creator<LiveStream> {
        override fun createFromParcel(source: Parcel): LiveStream {
            // Reads values in exactly the order writeToParcel writes them; enums come back through
            // valueOf on their stored names, so a parcel holding a name that no longer exists
            // makes valueOf throw IllegalArgumentException.
            return LiveStream(
                id = source.readLong(),
                pid = source.readString()!!,
                channelId = source.readLong(),
                url = source.readString(),
                qualityType = VideoQuality.valueOf(source.readString()!!),
                streamingType = StreamType.valueOf(source.readString()!!),
                drmType = DrmType.valueOf(source.readString()!!),
                provider = StreamProviderType.valueOf(source.readString()!!),
                epgVersion = source.readLong(),
                licenseServerUrl = source.readString(),
                urlRedirected = source.readString(),
                urlRedirectedTimestamp = source.readLong(),
                urlRedirectedCacheTime = source.readLong(),
                isLowLatency = source.readInt() != 0
            )
        }

        /**
         * Array slots start as null for the framework to fill.
         */
        override fun newArray(size: Int): Array<LiveStream?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Writes all the data to a parcel
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order of these writes is the parcel layout that createFromParcel depends on; adding
        // or moving a property means changing both methods at the same point in the sequence.
        dest.writeLong(id)
        dest.writeString(pid)
        dest.writeLong(channelId)
        dest.writeString(url)
        // Enums are stored by name rather than ordinal, so reordering constants keeps old parcels
        // readable but renaming them does not.
        dest.writeString(qualityType.name)
        dest.writeString(streamingType.name)
        dest.writeString(drmType.name)
        dest.writeString(provider.name)
        dest.writeLong(epgVersion)
        dest.writeString(licenseServerUrl)
        dest.writeString(urlRedirected)
        dest.writeLong(urlRedirectedTimestamp)
        dest.writeLong(urlRedirectedCacheTime)
        // Stored as 1 for true and 0 for false; createFromParcel treats any non-zero int as true.
        dest.writeInt(if (isLowLatency) 1 else 0)
    }

    /**
     * Required by Parcelable
     */
    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    /**
     * Determines if an object is equal to this one
     */
    override fun equals(other: Any?): Boolean {
        // Compares every property, matching hashCode, so two streams are equal only when all
        // fourteen values match, including the redirect cache fields.
        if (this === other) return true
        if (other !is LiveStream) return false

        if (id != other.id) return false
        if (pid != other.pid) return false
        if (channelId != other.channelId) return false
        if (url != other.url) return false
        if (qualityType != other.qualityType) return false
        if (streamingType != other.streamingType) return false
        if (drmType != other.drmType) return false
        if (provider != other.provider) return false
        if (epgVersion != other.epgVersion) return false
        if (licenseServerUrl != other.licenseServerUrl) return false
        if (urlRedirected != other.urlRedirected) return false
        if (urlRedirectedTimestamp != other.urlRedirectedTimestamp) return false
        if (urlRedirectedCacheTime != other.urlRedirectedCacheTime) return false
        if (isLowLatency != other.isLowLatency) return false

        return true
    }

    /**
     * Returns the hash code using all the fields
     */
    override fun hashCode(): Int {
        // Folds each property in with the 31-multiplier scheme, null strings adding 0, so objects
        // equal under equals always give equal hashes; Int overflow simply wraps around.
        var result = id.hashCode()
        result = 31 * result + pid.hashCode()
        result = 31 * result + channelId.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + qualityType.hashCode()
        result = 31 * result + streamingType.hashCode()
        result = 31 * result + drmType.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + epgVersion.hashCode()
        result = 31 * result + (licenseServerUrl?.hashCode() ?: 0)
        result = 31 * result + (urlRedirected?.hashCode() ?: 0)
        result = 31 * result + urlRedirectedTimestamp.hashCode()
        result = 31 * result + urlRedirectedCacheTime.hashCode()
        result = 31 * result + isLowLatency.hashCode()
        return result
    }
}
