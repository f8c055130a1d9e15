package app.dialog2

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat

/** The parcelable stored under [key], read the way each Android version allows; null when absent. */
inline fun <reified T : Parcelable> Bundle.getCompatibleParcelable(key: String): T? =
    BundleCompat.getParcelable(this, key, T::class.java)
