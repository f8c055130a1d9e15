/*
 * Avatar whose Parcel writing and reading are generated by the Parcelize plugin.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Avatar(
    @JvmField
    var pid: String?,
    @JvmField
    var avatarUrl: String
) : Parcelable
