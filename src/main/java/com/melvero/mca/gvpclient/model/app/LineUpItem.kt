package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.interfaces.Item

data class LineUpItem(
        var liveChannel: LiveChannel,
        var favorite: Boolean,
        var hidden: Boolean,
        var lineUpItemType: LineUpItemType
) : Item, Parcelable {
    // The id comes from the live channel; setting it has no effect.
    override var id: Long
        get() = liveChannel.id
        set(value) {}

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The channel is written inline with no marker, so createFromParcel must read it
            // first, through LiveChannel.CREATOR, before the two flags.
            liveChannel.writeToParcel(dest, flags)
            writeInt(if (favorite) 1 else 0)
            writeInt(if (hidden) 1 else 0)
            // The enum travels by its name, so renaming a LineUpItemType constant makes valueOf
            // throw on parcels written with the old name.
            writeString(lineUpItemType.name)
        }
    }

    companion object {
        const val EMPTY_CHANNEL: Long = -1
        @JvmField
        val CREATOR: Parcelable.Creator<LineUpItem> = Creator()
    }

    class Creator : Parcelable.Creator<LineUpItem> {
        override fun createFromParcel(parcel: Parcel): LineUpItem {
            return with(parcel) {
                LineUpItem(
                        liveChannel = LiveChannel.CREATOR.createFromParcel(parcel),
                        favorite = readInt() != 0,
                        hidden = readInt() != 0,
                        lineUpItemType = LineUpItemType.valueOf(readString()!!)
                )
            }
        }

        override fun newArray(size: Int): Array<LineUpItem?> {
            return arrayOfNulls(size)
        }
    }
}
