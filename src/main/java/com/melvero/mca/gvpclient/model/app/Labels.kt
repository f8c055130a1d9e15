/*
 * Holds thirteen label visibility flags, each false by default, and carries them through an
 * Android Parcel. writeToParcel stores each flag as an int, 1 or 0, in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, taking any non-zero int as true.
 * The two lists must stay in step: a flag added, removed or moved in only one of them shifts every
 * later value into the wrong field. CREATOR exposes a Creator instance for the Parcelable
 * machinery to find.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

data class Labels(
        val isBlockTvodVisible: Boolean = false,
        val isCatalogExpirationVisible: Boolean = false,
        val isPurchaseExpirationVisible: Boolean = false,
        val isPurchaseErrorVisible: Boolean = false,
        val isPlaybackErrorVisible: Boolean = false,
        val isSubscribeOnlyVisible: Boolean = false,
        val isSubscribeErrorVisible: Boolean = false,
        val isRecordingSingleVisible: Boolean = false,
        val isRecordingSeriesVisible: Boolean = false,
        val isRecordingConflictVisible: Boolean = false,
        val isBlackoutVisible: Boolean = false,
        val isHiddenChannelVisible: Boolean = false,
        val isHomeBlockErrorVisible: Boolean = false
) : Parcelable {
    /**
     * Returns 0, so no special contents such as file descriptors are reported for this object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in Creator.createFromParcel; change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(if (isBlockTvodVisible) 1 else 0)
            writeInt(if (isCatalogExpirationVisible) 1 else 0)
            writeInt(if (isPurchaseExpirationVisible) 1 else 0)
            writeInt(if (isPurchaseErrorVisible) 1 else 0)
            writeInt(if (isPlaybackErrorVisible) 1 else 0)
            writeInt(if (isSubscribeOnlyVisible) 1 else 0)
            writeInt(if (isSubscribeErrorVisible) 1 else 0)
            writeInt(if (isRecordingSingleVisible) 1 else 0)
            writeInt(if (isRecordingSeriesVisible) 1 else 0)
            writeInt(if (isRecordingConflictVisible) 1 else 0)
            writeInt(if (isBlackoutVisible) 1 else 0)
            writeInt(if (isHiddenChannelVisible) 1 else 0)
            writeInt(if (isHomeBlockErrorVisible) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Labels> = Creator()
    }

    class Creator : Parcelable.Creator<Labels> {
        override fun createFromParcel(parcel: Parcel): Labels {
            return with(parcel) {
                Labels(
                        isBlockTvodVisible = readInt() != 0,
                        isCatalogExpirationVisible = readInt() != 0,
                        isPurchaseExpirationVisible = readInt() != 0,
                        isPurchaseErrorVisible = readInt() != 0,
                        isPlaybackErrorVisible = readInt() != 0,
                        isSubscribeOnlyVisible = readInt() != 0,
                        isSubscribeErrorVisible = readInt() != 0,
                        isRecordingSingleVisible = readInt() != 0,
                        isRecordingSeriesVisible = readInt() != 0,
                        isRecordingConflictVisible = readInt() != 0,
                        isBlackoutVisible = readInt() != 0,
                        isHiddenChannelVisible = readInt() != 0,
                        isHomeBlockErrorVisible = readInt() != 0
                )
            }
        }

        /**
         * The array starts as all nulls, one slot per requested element, for the caller to fill.
         */
        override fun newArray(size: Int): Array<Labels?> {
            return arrayOfNulls(size)
        }
    }
}
