package app.device

import app.security.ContextHolder
import android.content.Context
import app.channel3.hasHingeSensor
import app.channel3.isTablet
import com.melvero.mca.gvpclient.model.type.DeviceType

/**
 * Detects the [FormFactor] of the current device we're running on. Foldables are checked first,
 * then tablets; anything else is treated as a phone.
 *
 * @see hasHingeSensor
 * @return it's form-factor type as defined by [FormFactor].
 */
internal fun detect(): FormFactor {
    val context: Context = ContextHolder.getInstance().get<Context>()
    // Order matters: a device with a hinge sensor is FOLDABLE even when isTablet also holds.
    // Anything failing both checks is PHONE.
    return if (context.hasHingeSensor()) {
        FormFactor.FOLDABLE
    } else if (context.isTablet()) {
        FormFactor.TABLET
    } else {
        FormFactor.PHONE
    }
}

/**
 * Maps the full-set of [FormFactor]s to [DeviceType]s. Foldables are reported as phones.
 */
internal fun FormFactor.toDeviceType(): DeviceType =
    when (this) {
        // There is no else branch, so adding a FormFactor fails compilation here until it is
        // mapped.
        FormFactor.PHONE, FormFactor.FOLDABLE -> DeviceType.MOBILE_PHONE_ANDROID
        FormFactor.TABLET -> DeviceType.MOBILE_TABLET_ANDROID
    }
