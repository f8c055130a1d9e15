package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isContentExtendedMetadataInPlayerEnabled

/**
 * Returns false early when global config or its device toggles are absent.
 */
interface PlayerMetadataSettings {
    /**
     * Can the app allow the extended metadata in the player?
     *
     */
    val isExtendedMetadataInPlayerEnabled: Boolean
        get() {
            val featureToggles = GvpConfigFacade.getGlobal()?.featureTogglesByDevice ?: return false
            return featureToggles.isContentExtendedMetadataInPlayerEnabled()
        }
}
