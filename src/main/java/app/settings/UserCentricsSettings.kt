package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.crashlyticsTemplateId
import com.melvero.mca.gvpclient.model.config.fastReminderTime
import com.melvero.mca.gvpclient.model.config.isUserCentricsEnabled
import com.melvero.mca.gvpclient.model.config.swrveTemplateId
import com.melvero.mca.gvpclient.model.config.templateId

/**
 * Provides accessors for usercentrics.
 */
interface UserCentricsSettings {
    /**
     * Usercentrics template id, with a built-in fallback.
     */
    val templateId: String
        get() = GvpConfigFacade.global?.userCentrics?.templateId()
            ?: "tHdHT8LBoQtuHy"

    /**
     * Fast reminder time.
     * Default: -1
     */
    val fastReminderTime: Int
        get() = GvpConfigFacade.global?.userCentrics?.fastReminderTime()
            ?: -1

    /**
     * [STRING] List of fast purposes.
     * Default: the fixed code list
     */
    val fastPurposesList: String
        get() = GvpConfigFacade.global?.userCentrics?.fastPurposesList
            ?: FixedCodeList.fixedCodes

    /**
     * Template id for the Swrve template, with a built-in fallback.
     */
    val swrveTemplateId: String
        get() = GvpConfigFacade.global?.userCentrics?.swrveTemplateId()
            ?: "zX-55mU3CWfwIw"

    /**
     * Template id for the Crashlytics template, with a built-in fallback.
     */
    val crashlyticsTemplateId: String
        get() = GvpConfigFacade.global?.userCentrics?.crashlyticsTemplateId()
            ?: "YAYodudxao7FGq"

    /**
     * Wheter usercentrics is actually enabled for this instance
     * Default: false
     */
    val isUserCentricsEnabled: Boolean
        get() = GvpConfigFacade
            .global?.featureTogglesByDevice?.isUserCentricsEnabled()
            ?: false
}
