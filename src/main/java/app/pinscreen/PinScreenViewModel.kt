/*
 * Holds the display state of a PIN screen as LiveData holders that a view observes. The title and
 * subtitle are formatted once at construction from string resources and the pin type through the
 * injected validator. The email is prefilled only when hasEmail allows it. Error and helper text
 * can be reset together with clearErrors.
 */
package app.pinscreen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config2.GvpConfigFacade
import app.settings.ParentalSettings.ParentalSettingsHelpers.isEmailDomainBlacklisted
import app.validation.AccountValidator
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PinScreenViewModel(private val user: User?, private val pinType: PinType) : KoinComponent {
    private val accountValidator: AccountValidator by inject()
    private val pin = MutableLiveData("")
    private val pinHint = MutableLiveData("")
    /**
     * Runs hasEmail during construction, so a null user, an empty address or a blacklisted domain
     * all start the field as an empty string.
     */
    internal val email = MutableLiveData(if (hasEmail()) user?.email else "")
    internal val pinError = MutableLiveData("")
    internal val pinMessage = MutableLiveData("")
    internal val pinHelper = MutableLiveData("")
    /**
     * Built once at construction, which resolves the lazily injected validator here; the text does
     * not change unless a caller sets the value.
     */
    private val title = MutableLiveData(buildTitle())
    private val subtitle = MutableLiveData(buildSubtitle())
    // The icon depends on the user's platform id
    private val iconRes = MutableLiveData(if(user?.platformId == "70") R.drawable.bg_login else R.drawable.bg_login_old)

    /**
     * Resets only the error and helper text, so pinMessage keeps whatever was last shown.
     */
    fun clearErrors() {
        pinError.value = ""
        pinHelper.value = ""
    }

    private fun buildSubtitle(): String = accountValidator.formatPinMessage(R.string.pin_enter_subtitle, pinType)
    private fun buildTitle(): String = accountValidator.formatPinMessage(R.string.pin_set_title, pinType)

    /**
     * Most getters hand out the mutable holders, so callers can write them directly; only the icon
     * is narrowed to read-only LiveData.
     */
    fun getSubtitle(): MutableLiveData<String> = subtitle
    fun getTitle(): MutableLiveData<String> = title
    fun getEmail(): MutableLiveData<String?> = email
    fun getPinError(): MutableLiveData<String> = pinError
    fun getIconRes(): LiveData<Int> = iconRes
    fun getPinMessage(): MutableLiveData<String> = pinMessage
    fun getPinHelper(): MutableLiveData<String> = pinHelper

    /**
     * False for a null or empty email, and also for an address of a domain the config blacklists.
     */
    fun hasEmail(): Boolean = !user?.email.isNullOrEmpty() && !GvpConfigFacade.isEmailDomainBlacklisted()
}
