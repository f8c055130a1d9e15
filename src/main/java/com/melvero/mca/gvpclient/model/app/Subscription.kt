/*
 * Models a subscription catalog entry and passes it through Android Parcels with hand-written
 * serialization. writeToParcel emits the fields in one fixed order and Creator.createFromParcel
 * reads them back in that same order, so any added, removed or reordered field must be mirrored in
 * both or every later read misaligns. Lists travel as a count plus their elements, userTypes adds
 * a presence flag, and booleans go as 1 or 0. As a SubscriptionItem it exposes bannerImageUrl as
 * editorialImageUrl.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.type.UserType

data class Subscription (
    override var id: Long = 0L,
    @JvmField var incompatible: List<Long> = emptyList(),
    @JvmField var bannerImageUrl: String = String(),    @JvmField var uxReferenceLayout: String = String(),
    @JvmField var pricingModels: List<Pricing> = emptyList(),
    override var title: String = String(),
    @JvmField var shortDescription: String = String(),
    @JvmField var description: String = String(),
    @JvmField var userTypes: MutableList<UserType>? = null,
    @JvmField var isStatusActive: Boolean = false,
    @JvmField var requiresPin: Boolean = false,
    @JvmField var pid: String = String(),
    @JvmField var deviceTypes: List<String> = emptyList(),
    @JvmField var productDependenciesPids: List<String> = emptyList(),
    @JvmField var purchaseInAppAllowed: Boolean = false,
    @JvmField var cancelationInAppAllowed: Boolean = false,
    @JvmField var externalPurchaseUrl: String? = null,
    @JvmField var externalCancelationUrl: String? = null
) : Parcelable, SubscriptionItem {

    /**
     * Relies on every parameter having a default, so for example Subscription(42L) has id 42,
     * empty strings and lists, and null userTypes.
     */
    constructor(catalogItemId: Long) : this() {
        this.id = catalogItemId
    }

    /**
     * Reads bannerImageUrl on each access, so it follows later changes to that var.
     */
    override val editorialImageUrl: String get() = bannerImageUrl

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Subscription> {

        override fun createFromParcel(parcel: Parcel): Subscription {
            val id = parcel.readLong()
            // The count written before the longs decides how many readLong calls follow, and a
            // count of zero yields an empty list.
            val incompatibleSize = parcel.readInt()
            val incompatible = ArrayList<Long>(incompatibleSize)
            for (i in 0 until incompatibleSize) {
                incompatible.add(parcel.readLong())
            }
            // These fields are non-null when written, so the assertion holds for parcels from
            // writeToParcel, and a null here would throw NullPointerException.
            val bannerImageUrl = parcel.readString()!!
            val uxReferenceLayout = parcel.readString()!!

            val pricingModelsSize = parcel.readInt()
            val pricingModels = ArrayList<Pricing>(pricingModelsSize)
            for (i in 0 until pricingModelsSize) {
                // Pricing entries are written inline without a class name, so they are rebuilt by
                // calling Pricing's creator directly instead of readParcelable.
                pricingModels.add(parcelableCreator<Pricing>().createFromParcel(parcel))
            }

            val title = parcel.readString()!!
            val shortDescription = parcel.readString()!!
            val description = parcel.readString()!!

            val userTypes: MutableList<UserType>?
            if (parcel.readInt() == 0) {
                // A leading 0 means userTypes was null, while an empty list is written as 1
                // followed by a size of 0, so the two cases stay distinct.
                userTypes = null
            } else {
                val userTypeSize = parcel.readInt()
                userTypes = ArrayList<UserType>(userTypeSize)
                for (i in 0 until userTypeSize) {
                    // UserType constants are stored by name, and valueOf throws
                    // IllegalArgumentException when no constant has that name.
                    userTypes.add(UserType.valueOf(parcel.readString()!!))
                }
            }

            val isStatusActive = parcel.readInt() != 0
            val requiresPin = parcel.readInt() != 0
            val pid = parcel.readString()!!

            // Read the dynamic collections matching writeStringList
            val deviceTypes: MutableList<String> = parcel.createStringArrayList()!!
            val productDependenciesPids: MutableList<String> = parcel.createStringArrayList()!!

            // Read the booleans and strings
            val purchaseInAppAllowed = parcel.readInt() != 0
            val cancelationInAppAllowed = parcel.readInt() != 0
            // The URLs may be null, and readString returns null when null was written, so no
            // assertion is applied here.
            val externalPurchaseUrl = parcel.readString()
            val externalCancelationUrl = parcel.readString()

            return Subscription(
                id = id,
                incompatible = incompatible,
                bannerImageUrl = bannerImageUrl,
                uxReferenceLayout = uxReferenceLayout,
                pricingModels = pricingModels,
                title = title,
                shortDescription = shortDescription,
                description = description,
                userTypes = userTypes,
                isStatusActive = isStatusActive,
                requiresPin = requiresPin,
                pid = pid,
                deviceTypes = deviceTypes,
                productDependenciesPids = productDependenciesPids,
                purchaseInAppAllowed = purchaseInAppAllowed,
                cancelationInAppAllowed = cancelationInAppAllowed,
                externalPurchaseUrl = externalPurchaseUrl,
                externalCancelationUrl = externalCancelationUrl
            )
        }

        override fun newArray(size: Int): Array<Subscription?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Subscription> = Creator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)

        dest.writeInt(incompatible.size)
        for (item in this.incompatible) {
            dest.writeLong(item)
        }

        dest.writeString(this.bannerImageUrl)
        dest.writeString(this.uxReferenceLayout)

        dest.writeInt(this.pricingModels.size)
        for (item in this.pricingModels) {
            item.writeToParcel(dest, flags)
        }

        dest.writeString(this.title)
        dest.writeString(this.shortDescription)
        dest.writeString(this.description)

        if (this.userTypes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // userTypes is a mutable property, so Kotlin cannot smart-cast it after the null check
            // and the assertions are needed.
            dest.writeInt(this.userTypes!!.size)
            for (item in this.userTypes!!) {
                dest.writeString(item.name)
            }
        }

        dest.writeInt(if (this.isStatusActive) 1 else 0)
        dest.writeInt(if (this.requiresPin) 1 else 0)

        dest.writeString(this.pid)
        // Write the lists of Strings
        dest.writeStringList(this.deviceTypes)
        // writeStringList writes the count and then each string, which createStringArrayList reads
        // back.
        dest.writeStringList(this.productDependenciesPids)

        // Write the booleans and strings
        dest.writeInt(if (this.purchaseInAppAllowed) 1 else 0)
        dest.writeInt(if (this.cancelationInAppAllowed) 1 else 0)
        dest.writeString(this.externalPurchaseUrl)
        dest.writeString(this.externalCancelationUrl)
    }
}
