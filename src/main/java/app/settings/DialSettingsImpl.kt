/*
 * Supplies the default DialSettings by forwarding each call to DialSettingsHelper with this
 * instance. The helper's isCastingAvailable and isGrapheneEnabled therefore call back into this
 * object's own isGrapheneEnabled and isDialOverridden.
 */
package app.settings

import org.koin.core.component.KoinComponent

/** Default [DialSettings] implementation. */
class DialSettingsImpl : DialSettings, KoinComponent {

    /** When true, [isGrapheneEnabled] reports false. */
    private var dialOverride: Boolean = false

    override fun isCastingAvailable(): Boolean =
        DialSettings.DialSettingsHelper.isCastingAvailable(this)

    override fun isGrapheneEnabled(): Boolean =
        DialSettings.DialSettingsHelper.isGrapheneEnabled(this)

    override fun getDialPollingTime(): Long =
        DialSettings.DialSettingsHelper.getDialPollingTime(this)

    override fun getUnsupportedManufacturers(): Array<String> =
        DialSettings.DialSettingsHelper.getUnsupportedManufacturers(this)

    override fun getUnsupportedModelNames(): Array<String> =
        DialSettings.DialSettingsHelper.getUnsupportedModelNames(this)

    /**
     * The override is the only state this class holds, and it starts false, which leaves Graphene
     * to the force flag and the config.
     */
    override fun isDialOverridden(): Boolean = dialOverride
}
