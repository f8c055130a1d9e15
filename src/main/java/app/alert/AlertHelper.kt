/*
 * Shows the app's alert dialogs through one shared tracker, so only one dialog shows at a time.
 * Most public methods turn their arguments into an AlertDialog.Builder, either through
 * buildAlertBuilder or buildAlertBuilderText. They then hand it to launchDialogCoroutine, which
 * creates and shows the dialog on the main dispatcher; the other methods build the dialog
 * themselves and call showDialogSafely directly. showDialogSafely drops the new dialog while the
 * tracked one is still showing, resolves an activity, and asks the UI thread to run
 * showDialogAndTrack. showDialogAndTrack records the dialog in currentDialog, sets its owner
 * activity and shows it. The dismiss and query methods read that same currentDialog, so they only
 * ever see the most recently tracked dialog.
 */
package app.alert

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatRadioButton
import app.channel3.applyImmersiveDialog
import app.channel3.canShowText
import app.channel3.currentActivityOr
import app.channel3.disableAutofill
import app.channel3.hideKeyboard
import app.channel3.openResetPin
import app.channel3.setMessageRes
import androidx.core.content.ContextCompat
import app.config2.GvpConfigFacade
import app.di3.Qualifiers
import app.error.GVPClientException
import app.error.mapping.errorTitleRes
import app.format.formatWithArgs
import app.inject.BaseActivity
import app.platform.DeviceFeatureChecker
import app.preferences.PreferenceWriter
import app.resources.TextParamKey
import app.resources.getString
import app.resources.getStringWithParams
import app.session4.AppPreferences
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.InputType
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.gvpclient.model.app.DataRemote
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.type.PinType
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * As a KoinComponent the object resolves its Context, coroutine scope and dispatchers through get
 * and getKoin, rather than receiving them from callers.
 */
object AlertHelper : KoinComponent {

    /**
     * Holds the one tracked dialog with its AlertType; every successful show replaces it, and
     * dismissCurrentDialog resets it to an empty AlertData. A dialog closed by its own buttons
     * stays here, but it no longer counts as showing, because isDialogShowing checks isShowing.
     */
    private var currentDialog: AlertData = AlertData()

    /**
     * Does nothing when no dialog is tracked. If dismiss throws, the exception is dropped and the
     * tracker is still reset, so a failed dismiss cannot block later dialogs.
     */
    @JvmStatic
    fun dismissCurrentDialog() {
        currentDialog.alertDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                // Dismissing is best effort
            }
            currentDialog = AlertData()
        }
    }

    /**
     * True only when the tracked dialog is currently showing and its ownerActivity, set in
     * showDialogAndTrack, is this exact activity.
     */
    fun isDialogShownFor(activity: Activity): Boolean {
        return isDialogShowing() && currentDialog.alertDialog?.ownerActivity == activity
    }

    fun dismissIfShowingFor(activity: Activity) {
        if (isDialogShownFor(activity)) {
            dismissCurrentDialog()
        }
    }

    /**
     * Unlike dismissIfShowingFor, this checks ownership only, so it also forgets a tracked dialog
     * that is no longer showing but still belongs to the activity.
     */
    @JvmStatic
    fun dismissIfOwnedBy(activity: Activity) {
        if (activity == currentDialog.alertDialog?.ownerActivity) {
            dismissCurrentDialog()
        }
    }

    /**
     * Dismisses only a dialog that belongs to the activity and was tracked as
     * AlertType.NETWORK_ALERT; both showNetworkAlert and showTitledMessageWithAction pass that
     * type.
     */
    fun dismissNetworkAlertFor(activity: Activity) {
        if (activity == currentDialog.alertDialog?.ownerActivity && AlertType.NETWORK_ALERT == currentDialog.alertType) {
            dismissCurrentDialog()
        }
    }

    /**
     * Single-button dialog with the app icon. The title is a string resource id that
     * showIconDialog resolves, and the icon is looked up from the Koin Context rather than from
     * the activity.
     */
    @JvmStatic
    fun showMessageDialog(
        activity: Activity?,
        title: Int,
        message: String,
        @StringRes positiveButton: Int,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        showIconDialog(activity, DeviceUtils.getAppIconRes(get<Context>()), title, message, positiveButton, listener, cancelable)
    }

    /**
     * Takes text labels instead of resource ids. buildAlertBuilderText uppercases them with
     * Locale.ROOT, so "Retry" shows as "RETRY" whatever the device locale. The icon comes from the
     * activity's application context.
     */
    fun showTextButtonDialog(
        activity: Activity,
        title: String,
        message: String,
        positiveButton: String,
        positiveListener: DialogInterface.OnClickListener?,
        negativeButton: String,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        launchDialogCoroutine(
            buildAlertBuilderText(
                activity,
                title,
                message,
                DeviceUtils.getAppIconRes(activity.applicationContext),
                positiveButton,
                positiveListener,
                negativeButton,
                negativeListener,
                cancelable,
                cancelListener
            ),
            activity
        )
    }

    /**
     * Passes -1 as the icon, which buildAlertBuilderText skips, so the dialog has no icon.
     */
    fun showTextButtonDialogNoIcon(
        activity: Activity?,
        title: String,
        message: String,
        positiveButton: String,
        positiveListener: DialogInterface.OnClickListener?,
        negativeButton: String,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) {
        launchDialogCoroutine(
            buildAlertBuilderText(
                activity,
                title,
                message,
                -1,
                positiveButton,
                positiveListener,
                negativeButton,
                negativeListener,
                cancelable,
                cancelListener
            ),
            activity
        )
    }

    /**
     * Both labels are string resource ids. A value of 0 or less leaves that button out, because
     * buildAlertBuilder only sets positive ids.
     */
    @JvmStatic
    fun showTwoButtonDialog(
        activity: Activity?,
        title: String,
        message: String,
        @StringRes positiveButton: Int,
        positiveListener: DialogInterface.OnClickListener?,
        @StringRes negativeButton: Int,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        launchDialogCoroutine(
            buildAlertBuilder(
                activity,
                title,
                message,
                DeviceUtils.getAppIconRes(get<Context>()),
                positiveButton,
                positiveListener,
                negativeButton,
                negativeListener,
                cancelable,
                cancelListener
            ),
            activity
        )
    }

    /**
     * Passing -1 as the negative button means buildAlertBuilder adds none, so only the positive
     * button shows.
     */
    @JvmStatic
    fun showIconDialog(
        activity: Activity?,
        icon: Int,
        @StringRes titleResource: Int,
        message: String,
        @StringRes positiveButton: Int,
        positiveListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        launchDialogCoroutine(
            buildAlertBuilder(
                activity,
                getString(titleResource),
                message,
                icon,
                positiveButton,
                positiveListener,
                -1,
                null,
                cancelable,
                null
            ),
            activity
        )
    }

    /**
     * Delegates with showNegativeButton set to false, so only the OK button appears.
     */
    @JvmStatic
    fun showTitledMessage(
        activity: Activity?,
        title: Int,
        message: String,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        showTitledAlert(activity, title, message, false, listener, cancelable, cancelListener)
    }

    /**
     * Built and shown directly, not through launchDialogCoroutine. Its OK button calls
     * dismissCurrentDialog, so the tracker is cleared as well as the window.
     */
    @JvmStatic
    fun showMessageWithOk(activity: Activity) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setMessage(getString(R.string.operation_failed_message))
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> dismissCurrentDialog() }
        showDialogSafely(builder.create(), activity)
    }

    fun showIncompatibleDeviceDialog(activity: Activity, onIncompatibleDevice: () -> Unit) {
        val v = View.inflate(activity, R.layout.dialog_incompatible_device, null)
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setOnKeyListener { _, keyCode, _ ->
                if (KeyEvent.KEYCODE_BACK == keyCode) onIncompatibleDevice.invoke()
                // Returning true consumes the back key; other keys fall through. The event's
                // action is not checked, so onIncompatibleDevice runs for every back-key event
                // delivered, press and release alike.
                KeyEvent.KEYCODE_BACK == keyCode
            }
            .setCancelable(false)
            .setView(v)
        // Passing hasToFixSdk27Crash as true makes showDialogAndTrack call disableAutofill on the
        // dialog before showing it.
        showDialogSafely(builder.create(), activity, hasToFixSdk27Crash = true)
    }

    /**
     * Uses the same back-key handling and non-cancelable setup as showIncompatibleDeviceDialog,
     * with a link view inside the inflated layout.
     */
    fun showIncompatibleDeviceWithLink(activity: Activity, onIncompatibleDevice: () -> Unit) {
        val v = View.inflate(activity, R.layout.dialog_incompatible_device_link, null)
        val btn = v.findViewById<View>(R.id.incompatible_device_link)
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setOnKeyListener { _, keyCode, _ ->
                if (KeyEvent.KEYCODE_BACK == keyCode) onIncompatibleDevice.invoke()
                KeyEvent.KEYCODE_BACK == keyCode
            }
            .setCancelable(false)
            .setView(v)
        // The link only calls DeviceFeatureChecker.warmUp. It neither dismisses the dialog nor
        // calls onIncompatibleDevice.
        btn.setOnClickListener {
            DeviceFeatureChecker.warmUp(activity)
        }
        showDialogSafely(builder.create(), activity, hasToFixSdk27Crash = true)
    }

    /**
     * Resolves the message id here; the title id is resolved later, in showIconDialog.
     */
    fun showTitledDialog(
        activity: Activity?,
        title: Int,
        message: Int,
        @StringRes positiveButton: Int,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        showMessageDialog(activity, title, getString(message), positiveButton, listener, cancelable)
    }

    /**
     * Uses the platform info icon and a close button; the default arguments make it cancelable
     * with no callbacks.
     */
    @JvmStatic
    fun showSimpleDialog(
        activity: Activity?,
        title: String,
        message: String,
        listener: DialogInterface.OnClickListener? = null,
        cancelable: Boolean = true,
        cancelListener: DialogInterface.OnCancelListener? = null
    ) {
        launchDialogCoroutine(
            buildAlertBuilder(
                activity,
                title,
                message,
                android.R.drawable.ic_dialog_info,
                R.string.dialog_close,
                listener,
                -1,
                null,
                cancelable,
                cancelListener
            ),
            activity
        )
    }

    /**
     * showNegativeButton adds a cancel button with a null listener, so tapping it only closes the
     * dialog.
     */
    fun showTitledAlert(
        activity: Activity?,
        @StringRes titleResource: Int,
        message: String,
        showNegativeButton: Boolean,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        launchDialogCoroutine(
            buildAlertBuilder(
                activity,
                getString(titleResource),
                message,
                DeviceUtils.getAppIconRes(get<Context>()),
                R.string.dialog_ok,
                listener,
                if (showNegativeButton) R.string.dialog_cancel else -1,
                null,
                cancelable,
                cancelListener
            ),
            activity
        )
    }

    /**
     * With showIcon false it passes -1, so no icon is set; otherwise it uses the app icon from the
     * activity's application context.
     */
    fun showCustomDialog(
        activity: Activity,
        @StringRes titleResource: Int,
        message: String,
        @StringRes positiveResourceForButton: Int,
        showNegativeButton: Boolean,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?,
        showIcon: Boolean = true
    ) {
        val builder = buildAlertBuilder(
            activity,
            getString(titleResource),
            message,
            if (showIcon) DeviceUtils.getAppIconRes(activity.applicationContext) else -1,
            positiveResourceForButton,
            listener,
            if (showNegativeButton) R.string.dialog_cancel else -1,
            null,
            cancelable,
            cancelListener
        )
        launchDialogCoroutine(builder, activity)
    }

    /**
     * Not cancelable, so the retry button or a dismiss call is the only way it closes. Tracking it
     * as NETWORK_ALERT lets dismissNetworkAlertFor target it.
     */
    fun showNetworkAlert(activity: Activity?, onPositiveButtonClick: () -> Unit) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setTitle(R.string.connection_lost_title)
            .setMessage(R.string.connection_lost_message)
            .setPositiveButton(getString(R.string.connection_lost_retry)) { _, _ -> onPositiveButtonClick.invoke() }
            .setCancelable(false)
        launchDialogCoroutine(builder, activity, hasToFixSdk27Crash = true, AlertType.NETWORK_ALERT)
    }

    @JvmStatic
    @JvmOverloads
    fun showErrorMessage(
        activity: Activity?,
        @StringRes message: Int,
        standardTextParamKey: TextParamKey? = null
    ) {
        showStandardMessage(activity, R.string.dialog_title_error, message, standardTextParamKey)
    }

    /**
     * The message passes through showMessageWithPositive, showWithCallback, showMessageDialog and
     * showIconDialog. The result is a non-cancelable dialog with the app icon and an OK button
     * that does nothing beyond closing.
     */
    fun showStandardMessage(
        activity: Activity?,
        @StringRes title: Int,
        @StringRes message: Int,
        standardTextParamKey: TextParamKey? = null
    ) {
        showMessageWithPositive(activity, title, getStringWithParams(message, standardTextParamKey))
    }

    /**
     * Worked case: a null exception gives the title dialog_title_error and the message "".
     * buildAlertBuilder skips empty messages, so that dialog shows only the icon, the title and
     * OK. It is never cancelable.
     */
    @JvmStatic
    fun showErrorDialog(activity: Activity?, exception: GVPClientException?) {
        val title = exception?.errorTitleRes() ?: R.string.dialog_title_error
        showWithCallback(activity, title, exception?.message ?: "", R.string.dialog_ok, false)
    }

    /**
     * Same as showWithRetryAction with no callback, so OK only closes the dialog.
     */
    @JvmStatic
    fun showGenericError(activity: Activity?) {
        showWithRetryAction(activity, null)
    }

    /**
     * A non-cancelable generic error whose OK button calls onPositiveButtonClick when one is
     * given.
     */
    fun showWithRetryAction(activity: Activity?, onPositiveButtonClick: (() -> Unit)?) {
        showWithCallback(activity, R.string.alert_title_default, getString(R.string.error_generic_message), R.string.dialog_ok, false, onPositiveButtonClick)
    }

    fun showMessageWithPositive(activity: Activity?, title: Int, message: String, onPositiveButtonClick: (() -> Unit)? = null) {
        showWithCallback(activity, title, message, R.string.dialog_ok, false, onPositiveButtonClick)
    }

    fun showErrorMessageWithAction(activity: Activity, message: String, onPositiveButtonClick: (() -> Unit)? = null) {
        showMessageWithPositive(activity, R.string.dialog_title_error, message, onPositiveButtonClick)
    }

    /**
     * Wraps the optional callback in an OnClickListener; when the callback is null, the button
     * simply closes the dialog.
     */
    private fun showWithCallback(
        activity: Activity?,
        title: Int,
        message: String,
        @StringRes positiveButton: Int,
        cancelable: Boolean,
        onPositiveButtonClick: (() -> Unit)? = null
    ) {
        showMessageDialog(activity, title, message, positiveButton, { _, _ -> onPositiveButtonClick?.invoke() }, cancelable)
    }

    /**
     * setMessage here receives a string resource id directly. The dialog is not cancelable, so OK
     * is the way out.
     */
    fun showMessageWithCallback(activity: Activity, message: Int, onPositiveButtonClick: () -> Unit) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setMessage(message)
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> onPositiveButtonClick.invoke() }
            .setCancelable(false)
        launchDialogCoroutine(builder, activity, hasToFixSdk27Crash = true)
    }

    /**
     * Tracked as AlertType.NETWORK_ALERT, so dismissNetworkAlertFor closes this dialog too.
     */
    fun showTitledMessageWithAction(activity: Activity, title: String, message: String, onPositiveButtonClick: () -> Unit) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> onPositiveButtonClick.invoke() }
            .setCancelable(false)
        launchDialogCoroutine(builder, activity, hasToFixSdk27Crash = true, AlertType.NETWORK_ALERT)
    }

    /**
     * Like showMessageWithOk, it is shown directly, and OK clears the tracker.
     */
    fun showRecoveryMessage(activity: Activity) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setMessage(getString(R.string.password_recovery_sent))
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> dismissCurrentDialog() }
        showDialogSafely(builder.create(), activity)
    }

    fun showPinLocked(activity: Activity?) {
        showMessageWithPositive(activity, R.string.alert_title_default, getString(R.string.pin_service_unavailable))
    }

    /**
     * overQuota picks the exceeded or the almost-full message. The manage button only calls back;
     * the dismiss button also clears the tracker.
     */
    fun showQuotaDialog(activity: Activity, overQuota: Boolean, onPositiveButtonClick: () -> Unit) {
        val message = getString(
            if (overQuota) {
                R.string.quota_exceeded_message
            } else {
                R.string.quota_almost_full_message
            }
        )
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setTitle(R.string.quota_dialog_title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.quota_dialog_manage)) { _, _ -> onPositiveButtonClick.invoke() }
            .setNegativeButton(getString(R.string.quota_dialog_dismiss)) { _, _ -> dismissCurrentDialog() }
        showDialogSafely(builder.create(), activity)
    }

    /**
     * The button roles are the reverse of showQuotaDialog: the positive button dismisses and
     * clears the tracker, while the negative one runs onNegativeButtonClick. formatWithArgs
     * inserts warningThreshold into the message.
     */
    fun showWarningDialog(activity: Activity, warningThreshold: Int, onNegativeButtonClick: () -> Unit) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setTitle(R.string.quota_dialog_title)
            .setMessage(formatWithArgs(getString(R.string.quota_warning_message), warningThreshold))
            .setPositiveButton(getString(R.string.quota_dialog_dismiss)) { _, _ -> dismissCurrentDialog() }
            .setNegativeButton(getString(R.string.quota_warning_manage)) { _, _ -> onNegativeButtonClick.invoke() }
        showDialogSafely(builder.create(), activity)
    }

    /**
     * Returns currentDialog.alertDialog after the show request. That is the earlier dialog if one
     * was still showing, and this one when called on the UI thread, where runOnUiThread runs
     * immediately.
     */
    @JvmStatic
    fun showParentalLockDialog(activity: Activity?, listener: AlertActionListener): AlertDialog? {
        val v = View.inflate(activity, R.layout.dialog_dont_show_again, null)
        val dontShowAgainCheck = v.findViewById<CheckBox>(R.id.dont_show_again_check)
        // Each toggle writes the preference at once, even if the dialog is later cancelled.
        dontShowAgainCheck.setOnCheckedChangeListener { _, isChecked -> setQualityAlertDontShowAgain(isChecked) }
        dontShowAgainCheck.text = getString(R.string.quality_alert_dont_show_again)
        val builder = AlertDialog.Builder(activity.currentActivityOr(), R.style.AlertHelperDialogTheme).apply {
            setMessage(getString(R.string.quality_alert_message))
            setView(v)
            setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> listener.onPositive() }
            setCancelable(false)
            setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> listener.onNegative() }
            // Because the dialog is not cancelable, this listener runs only when cancel() is
            // called on it in code.
            setOnCancelListener { listener.onCancel() }
        }
        showDialogSafely(builder.create(), activity, hasToFixSdk27Crash = true)
        return currentDialog.alertDialog
    }

    /**
     * Stores the inverse, so ticking the box saves false under key_quality_show_alert and clearing
     * it saves true.
     */
    private fun setQualityAlertDontShowAgain(checked: Boolean) {
        PreferenceWriter.save(get<Context>(), "key_quality_show_alert", !checked)
    }

    /**
     * Non-cancelable; showTitledDialog resolves the title and message ids.
     */
    fun showAcknowledgeDialog(activity: Activity, onPositiveButtonClick: () -> Unit) {
        showTitledDialog(activity, R.string.acknowledge_dialog_title, R.string.acknowledge_dialog_message, R.string.dialog_ok, { _, _ -> onPositiveButtonClick.invoke() }, false)
    }

    /**
     * Skipped entirely once isDontAskMeAgain is set. setDontAskMeAgain takes no argument, so
     * nothing here can clear the flag again.
     */
    fun showCheckboxDialog(activity: Activity) {
        if (AppPreferences.isDontAskMeAgain) {
            return
        }
        val dontAskAgainLayout: View = View.inflate(activity, R.layout.dialog_dont_ask_again, null)
        val dontAskAgainCheck: CheckBox = dontAskAgainLayout.findViewById(R.id.dont_ask_again_check)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme).apply {
            setCancelable(false)
            setPositiveButton(getString(R.string.update_dialog_update)) { _, _ ->
                DeviceFeatureChecker.warmUp(activity)
                dismissCurrentDialog()
            }
            setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> dismissCurrentDialog() }
            // Runs after either button, since both end in dismissCurrentDialog. The box is read
            // only here, so ticking it saves nothing until the dialog closes.
            setOnDismissListener {
                if (dontAskAgainCheck.isChecked) {
                    AppPreferences.setDontAskMeAgain()
                }
            }
            setView(dontAskAgainLayout)
        }
        showDialogSafely(builder.create(), activity, hasToFixSdk27Crash = true)
    }

    /**
     * Returns the showDialogSafely result, which is the earlier dialog, not this one, when a
     * dialog was still showing.
     */
    fun showLanguageSelectionDialog(
        activity: Activity,
        title: String,
        subtitles: List<DataRemote.LanguageDataRemote>,
        audios: List<DataRemote.LanguageDataRemote>,
        successOption: (DataRemote.LanguageDataRemote, DataRemote.LanguageDataRemote) -> Unit,
        cancelOption: () -> Unit
    ): AlertDialog? {
        return showDialogSafely(
            dialog = DualLanguageDialog(
                activity,
                title,
                subtitles,
                audios,
                successOption,
                cancelOption
            ).create(),
            activity = activity
        )
    }

    /**
     * Same return rule as showLanguageSelectionDialog, with a single list and a single choice.
     */
    fun showLanguageSingleDialog(
        activity: Activity,
        title: String,
        subtitles: List<DataRemote.LanguageDataRemote>,
        successOption: (DataRemote.LanguageDataRemote) -> Unit,
        cancelOption: () -> Unit
    ): AlertDialog? {
        return showDialogSafely(
            dialog = LanguageDialog(
                activity,
                title,
                subtitles,
                successOption,
                cancelOption
            ).create(),
            activity = activity,
        )
    }

    /**
     * Only builds the dialog: it is neither shown nor tracked, so the caller shows it and the
     * one-dialog rule does not apply to it.
     */
    @JvmStatic
    fun createSubscriptionDialog(context: Context, subscriptions: List<SubscriptionItem>): AlertDialog {
        val v = View.inflate(context, R.layout.dialog_subscription_list, null)
        val group = v.findViewById<RadioGroup>(R.id.subscription_radio_group)

        val builder = AlertDialog.Builder(context, R.style.AlertHelperDialogTheme)
            .apply {
                setCancelable(true)
                setView(v)
            }

        val subscriptionDialog = builder.create()

        subscriptions.forEach { item ->
            val paddingBottom = context.resources.getDimensionPixelOffset(R.dimen.subscription_radio_padding_bottom)
            // The dimensions are read again for each item, giving the same values every time.
            val textSize = context.resources.getDimensionPixelSize(R.dimen.subscription_radio_text_size)

            val radioButton = AppCompatRadioButton(context).apply {
                // Each item id becomes the radio button's view id through toInt(), so items whose
                // ids convert to the same Int share a view id.
                id = item.id.toInt()
                text = item.title
                setTextColor(context.getColor(R.color.dialog_radio_text))
                // Uses COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels; a
                // scaled unit would scale the size a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                setPadding(0, 0, 0, paddingBottom)
            }

            group.addView(radioButton)
        }

        // The close label is uppercased with the default locale, whereas buildAlertBuilderText
        // uses Locale.ROOT.
        subscriptionDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, getString(R.string.subscriptions_dialog_close).uppercase(Locale.getDefault())
        ) { _, _ ->
            subscriptionDialog.dismiss()
        }

        return subscriptionDialog
    }

    /**
     * useLinkMethod only chooses the description text; onValidEmail receives whatever text was
     * entered.
     */
    fun showEmailInputDialog(
        activity: Activity,
        useLinkMethod: Boolean,
        onValidEmail: (emailOrPhone: String) -> Unit,
    ) {
        val descriptionId = if (!useLinkMethod) R.string.email_input_description else R.string.email_input_description_link
        val inputLayout = PayTVTextInputLayout(activity).apply {
            setType(InputType.Email)
            applyDefaultPadding()
        }

        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .apply {
                setTitle(getString(R.string.email_input_title))
                setMessage(getString(descriptionId))
                setView(inputLayout)
                // The null listener only creates the button. The real handler is attached on show,
                // so the dialog can stay open when the input is rejected.
                setPositiveButton(getString(R.string.dialog_ok), null)
            }

        val dialog = builder.create()
            .apply {
                // getButton returns the button only once the dialog is shown, which is why the
                // handler is set in the show listener.
                setOnShowListener { setupValidationButton(this, inputLayout, activity, onValidEmail) }
            }

        showDialogSafely(dialog, activity, hasToFixSdk27Crash = true)
    }

    /**
     * Shows a non-cancelable prompt that confirms on its own after ten seconds unless OK is
     * pressed first.
     */
    fun showReturnToLiveDialog(activity: Activity, listener: ReturnToLiveListener) {
        // Declared before the dialog so the OK handler, which runs later, can cancel the timer it
        // will hold.
        var autoConfirmJob: Job? = null
        val dialog = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme).apply {
            setMessage(getString(R.string.return_to_live_message))
            setCancelable(false)
            setPositiveButton(getString(R.string.dialog_ok)) { d, which ->
                autoConfirmJob?.cancel()
                // The job is cancelled first so the timer cannot call onConfirm a second time.
                onReturnToLiveConfirm(listener, d, which)
            }
        }.create()

        // If another dialog is showing, this one is dropped, yet the timer below still runs and
        // still calls onConfirm.
        val aliveDialog: AlertDialog? = showDialogSafely(dialog, activity, hasToFixSdk27Crash = true)

        // Confirms automatically after ten seconds
        autoConfirmJob = getKoin().get<CoroutineScope>(Qualifiers.appScopeQualifier).launch {
            // Runs in the app-wide Koin scope, so the timer is not tied to the activity's
            // lifecycle.
            delay(TimeUnit.SECONDS.toMillis(10))
            // Moves to the main dispatcher so that dismiss and onConfirm run there.
            withContext(getKoin().get<CoroutineDispatcher>(Qualifiers.mainDispatcherQualifier)) {
                // aliveDialog is whatever showDialogSafely returned, which is the earlier dialog
                // when one was already showing; only this dialog is dismissed.
                aliveDialog?.takeIf { it === dialog }?.dismiss()
                // Called whether or not this dialog was the one dismissed just above.
                listener.onConfirm()
            }
        }
    }


    /**
     * Shows two buttons plus a cancel callback. The icon 0 fails the greater-than-zero test, so no
     * icon is shown.
     */
    fun showThreeButtonDialog(
        activity: Activity,
        title: String,
        message: String,
        @StringRes positiveButton: Int,
        onPositiveButtonClick: () -> Unit,
        @StringRes negativeButton: Int,
        onNegativeButtonClick: () -> Unit,
        cancelable: Boolean,
        onCancelClick: () -> Unit
    ) {
        launchDialogCoroutine(
            buildAlertBuilder(
                activity,
                title = title,
                message = message,
                icon = 0,
                positiveButton = positiveButton,
                positiveListener = { _, _ -> onPositiveButtonClick.invoke() },
                negativeButton = negativeButton,
                negativeListener = { _, _ -> onNegativeButtonClick.invoke() },
                cancelable = cancelable,
                cancelListener = { onCancelClick.invoke() },
            ),
            activity = activity
        )
    }

    /**
     * Because the dialog is not cancelable, onCancel runs only if cancel() is called on it in
     * code; OK calls onPositive.
     */
    fun showConfirmListenerDialog(activity: Activity?, listener: ConfirmationListener) {
        val builder = AlertDialog.Builder(activity.currentActivityOr(), R.style.AlertHelperDialogTheme)

        builder
            .setTitle(getString(R.string.confirm_dialog_title))
            .setCancelable(false)
        builder.setMessageRes(R.string.confirm_dialog_message)
        builder.setPositiveButton(getString(R.string.dialog_ok)) { _, _ -> listener.onPositive() }
        builder.setOnCancelListener { listener.onCancel() }

        showDialogSafely(builder.create(), activity, hasToFixSdk27Crash = true)
    }


    /**
     * Returns the created dialog even when showDialogSafely dropped it because another dialog was
     * showing. dialogView is null when activity is null, and then the info and link setup below
     * does nothing.
     */
    fun showAgeRatingDialog(activity: Activity?, parentalPinAttempts: Int, ageRatingName: String, listener: InputConfirmListener): AlertDialog {

        val infoText = formatWithArgs(getString(R.string.age_rating_pin_info), ageRatingName)
        // Worked cases: 2 attempts give infoText, a newline and the retry line; 3 or more give
        // infoText and the attempts-exceeded line; 0 or fewer give infoText alone. trimIndent
        // removes the template's shared indentation.
        val info = when {
            parentalPinAttempts in 1..2 -> """
            $infoText
            ${getString(R.string.age_rating_pin_retry)}
            """.trimIndent()

            parentalPinAttempts >= 3 -> """
            $infoText
            ${getString(R.string.age_rating_pin_attempts_exceeded)}
            """.trimIndent()

            else -> infoText
        }

        val dialogView = activity?.layoutInflater?.inflate(R.layout.parental_pin_dialog, null)

        val builder = AlertDialog.Builder(activity.currentActivityOr(), R.style.AlertHelperDialogTheme).apply {
            setCancelable(false)
            setTitle(getString(R.string.age_rating_pin_title))
            // dialogView is captured so that onInputConfirm can read the PIN field from it when OK
            // is pressed.
            setPositiveButton(getString(R.string.dialog_ok)) { d, which -> onInputConfirm(dialogView, listener, d, which) }
            setNegativeButton(R.string.dialog_cancel) { d, which -> onInputCancel(listener, d, which) }
            setView(dialogView)
        }

        val dialog = builder.create()

        dialogView?.findViewById<TextView>(R.id.parental_pin_info)?.text = info
        val linkPin = dialogView?.findViewById<TextView>(R.id.parental_pin_link)

        // Call-center recovery shows the phone text in its own colour with no click action;
        // otherwise the link is underlined and clickable.
        if (GvpConfigFacade.usesCallCenterPinRecovery()) {
            linkPin?.text = getStringWithParams(R.string.pin_recovery_call_center, TextParamKey.BRAND_CALL_CENTER_PHONE)

            linkPin?.setTextColor(ContextCompat.getColor(linkPin.context, R.color.pin_call_center_text))
        } else {
            // The assignment replaces the view's other paint flags rather than adding underline to
            // them.
            linkPin?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            // A click closes the dialog, reports a cancel, then opens the PIN reset.
            linkPin?.setOnClickListener { onRecoveryLinkClick(dialog, listener, activity, it) }
        }

        showDialogSafely(dialog, activity, hasToFixSdk27Crash = true)
        return dialog
    }

    /**
     * Public entry point for queued shows. The builder is created and shown inside a GlobalScope
     * coroutine on the main dispatcher, so the call returns before the dialog exists, and the
     * showing check runs later. Of two calls made back to back, the second is dropped if the first
     * is showing by then.
     */
    fun launchDialogCoroutine(
        alertDialogBuilder: AlertDialog.Builder,
        activity: Activity?,
        hasToFixSdk27Crash: Boolean = false,
        alertType: AlertType = AlertType.UNKNOWN
    ) {
        GlobalScope.launch(get<CoroutineDispatcher>(Qualifiers.mainDispatcherQualifier)) {
            showDialogSafely(alertDialogBuilder.create(), activity, hasToFixSdk27Crash, alertType)
        }
    }

    // Only one dialog is tracked at a time; while it is showing, new dialogs are not shown.
    private fun showDialogSafely(
        dialog: AlertDialog,
        activity: Activity?,
        hasToFixSdk27Crash: Boolean = false,
        alertType: AlertType = AlertType.UNKNOWN
    ): AlertDialog? {

        // Returns the tracked dialog instead of the new one; the new dialog is never shown and its
        // listeners never run.
        if (isDialogShowing()) return currentDialog.alertDialog

        // Returns null when currentActivityOr yields no activity.
        val finalActivity = activity.currentActivityOr() ?: return null

        try {
            // A finishing or recreating activity gets no dialog, and the method then returns
            // whatever was tracked before.
            if (!finalActivity.isFinishing && !finalActivity.isChangingConfigurations) {
                // runOnUiThread runs immediately on the UI thread but posts the work otherwise. In
                // that case the return below still gives the previously tracked dialog.
                finalActivity.runOnUiThread { showDialogAndTrack(alertType, dialog, hasToFixSdk27Crash, finalActivity) }
            }
        } catch (e: Exception) {
            // Showing the dialog is best effort
        }

        return currentDialog.alertDialog
    }

    private fun showDialogAndTrack(
        alertType: AlertType,
        dialog: AlertDialog,
        hasToFixSdk27Crash: Boolean,
        activity: Activity
    ) {
        // The tracker is replaced before the show, so a previously tracked dialog that its own
        // buttons had closed is simply forgotten.
        currentDialog = AlertData(alertType, dialog)

        currentDialog.alertDialog?.let { dialog ->

            if (hasToFixSdk27Crash) {
                dialog.disableAutofill()
            }

            // Immersive styling is applied only when a BaseActivity reports that its player is
            // visible.
            if (activity is BaseActivity) {
                if (activity.isPlayerVisible()) {
                    dialog.applyImmersiveDialog()
                }
            }

            // The owner is set so that the ownership checks in the dismiss methods match this
            // activity.
            dialog.ownerActivity = activity
            dialog.show()
        }
    }

    /**
     * Checks isShowing rather than mere presence, so a tracked dialog closed by its own buttons
     * does not block the next one.
     */
    fun isDialogShowing(): Boolean {
        return currentDialog.alertDialog?.isShowing == true
    }

    /**
     * A non-cancelable titled OK dialog with the operation-completed text.
     */
    @JvmStatic
    fun showDialogWithOk(activity: Activity?) {
        showMessageWithPositive(activity, R.string.alert_title_default, getString(R.string.operation_completed_message))
    }

    /**
     * Cancel clears the tracker. Confirm passes the dialog and the button id to positiveListener;
     * the window still closes, but the tracker is left as it is.
     */
    fun showConfirmDialog(
        activity: Activity,
        positiveListener: (dialog: DialogInterface, which: Int) -> Unit
    ) {
        val builder = AlertDialog.Builder(activity, R.style.AlertHelperDialogTheme)
            .setMessage(getString(R.string.confirm_action_message))
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> dismissCurrentDialog() }
            .setPositiveButton(getString(R.string.dialog_confirm)) { dialog, which ->
                positiveListener.invoke(dialog, which)
            }
        showDialogSafely(builder.create(), activity)
    }

    /**
     * Shared builder for resource-id buttons, where every part is optional. An empty title or
     * message is skipped, and so are ids of 0 or less, so -1 and 0 both mean leave it out. Worked
     * case: icon -1, positive dialog_ok and negative -1 give an OK-only dialog with no icon.
     */
    private fun buildAlertBuilder(
        activity: Activity?,
        title: String,
        message: String,
        icon: Int,
        @StringRes positiveButton: Int,
        positiveListener: DialogInterface.OnClickListener?,
        @StringRes negativeButton: Int,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): AlertDialog.Builder {
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            activity.currentActivityOr(),
            R.style.AlertHelperDialogTheme
        ).apply {
            if (title.isNotEmpty()) {
                setTitle(title)
            }
            if (message.isNotEmpty()) {
                setMessage(message)
            }
            if (icon > 0) {
                setIcon(icon)
            }
            if (positiveButton > 0) {
                setPositiveButton(getString(positiveButton), positiveListener)
            }
            if (negativeButton > 0) {
                setNegativeButton(getString(negativeButton), negativeListener)
            }

            setCancelable(cancelable)
            setOnCancelListener(cancelListener)
        }
        return builder
    }

    /**
     * Same as buildAlertBuilder, but the labels are text, set only when non-empty. They are
     * uppercased with Locale.ROOT so the result does not depend on the device locale, as it would
     * for "i" under a Turkish locale.
     */
    private fun buildAlertBuilderText(
        activity: Activity?,
        title: String,
        message: String,
        icon: Int,
        positiveButton: String,
        positiveListener: DialogInterface.OnClickListener?,
        negativeButton: String,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ): AlertDialog.Builder {
        val builder = AlertDialog.Builder(
            activity.currentActivityOr(),
            R.style.AlertHelperDialogTheme
        ).apply {
            if (title.isNotEmpty()) setTitle(title)
            if (message.isNotEmpty()) setMessage(message)
            if (icon > 0 && icon != -1) setIcon(icon)
            if (positiveButton.isNotEmpty()) setPositiveButton(
                positiveButton.uppercase(
                    Locale.ROOT
                ), positiveListener
            )
            if (negativeButton.isNotEmpty()) setNegativeButton(
                negativeButton.uppercase(Locale.ROOT),
                negativeListener
            )

            setCancelable(cancelable)
            setOnCancelListener(cancelListener)
        }
        return builder
    }

    /**
     * Replaces the positive button's own click handling, so the dialog closes only after the input
     * is accepted.
     */
    private fun setupValidationButton(
        dialog: AlertDialog,
        inputLayout: PayTVTextInputLayout,
        activity: Activity,
        onValidEmail: (String) -> Unit
    ) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // When canShowText returns true for the entered text, an error is shown and the dialog
            // stays open.
            if (inputLayout.getText().canShowText()) {
                inputLayout.showError(getString((R.string.error_empty_field)))
                return@setOnClickListener
            }
            // On acceptance the order is: dismiss, hide the keyboard, then pass the text to
            // onValidEmail.
            dialog.dismiss()
            activity.hideKeyboard(inputLayout)
            onValidEmail.invoke(inputLayout.getText())
        }
    }

    // The forms the screens call: plain messages, titled messages and dialogs they build themselves.

    /** A message with an OK button and no title. */
    @JvmStatic
    fun showMessage(activity: Activity?, @StringRes message: Int) = showMessage(activity, getString(message))

    /**
     * No title and no icon; OK has no listener, the dialog is cancelable, and it is queued through
     * launchDialogCoroutine.
     */
    @JvmStatic
    fun showMessage(activity: Activity?, message: String) {
        launchDialogCoroutine(buildAlertBuilder(activity, "", message, -1, R.string.dialog_ok, null, -1, null, true, null), activity)
    }

    @JvmStatic
    fun showSimpleMessage(activity: Activity?, message: String) = showMessage(activity, message)

    @JvmStatic
    fun showMessageDialog(activity: Activity?, @StringRes message: Int) = showMessage(activity, message)

    @JvmStatic
    fun showMessageDialog(activity: Activity?, title: String, message: String) = showSimpleDialog(activity, title, message)

    /**
     * A titled message with an OK button in the given dialog theme: shown at once when showDialog is
     * set (the caller is on the main thread), otherwise queued like the other dialogs.
     */
    fun showMessageDialog(
        context: Activity?,
        @StringRes titleId: Int,
        message: String,
        listener: DialogInterface.OnClickListener?,
        @StyleRes themeId: Int,
        showDialog: Boolean
    ) {
        // Takes its style from themeId. No cancelable setting is made, so the builder's default
        // applies.
        val builder = AlertDialog.Builder(context.currentActivityOr(), themeId)
            .setTitle(getString(titleId))
            .setMessage(message)
            .setPositiveButton(getString(R.string.dialog_ok), listener)
        if (showDialog) showDialogSafely(builder.create(), context) else launchDialogCoroutine(builder, context)
    }

    /**
     * A cancelable titled dialog whose OK button has no listener.
     */
    @JvmStatic
    fun showResIdDialog(activity: Activity?, @StringRes title: Int, @StringRes message: Int) =
        showTitledDialog(activity, title, message, R.string.dialog_ok, null, true)

    @JvmStatic
    fun showResourceDialog(activity: Activity?, @StringRes titleRes: Int, @StringRes messageRes: Int) =
        showResIdDialog(activity, titleRes, messageRes)

    /**
     * Cancelable, with no click or cancel listeners.
     */
    @JvmStatic
    fun showTitledMessage(activity: Activity?, @StringRes title: Int, message: String) =
        showTitledMessage(activity, title, message, null, true, null)

    @JvmStatic
    fun showTitledMessage(activity: Activity?, title: String, message: String) = showSimpleDialog(activity, title, message)

    /**
     * Non-cancelable, with an OK button and no callback.
     */
    @JvmStatic
    fun showDefaultDialog(activity: Activity?, @StringRes title: Int, message: String) =
        showMessageWithPositive(activity, title, message)

    /** The showDialogWithOk dialog, its button calling back. */
    @JvmStatic
    fun showSimpleCallbackDialog(activity: Activity?, onPositiveButtonClick: () -> Unit) =
        showMessageWithPositive(activity, R.string.alert_title_default, getString(R.string.operation_completed_message), onPositiveButtonClick)

    fun showAlertDialog(
        activity: Activity,
        @StringRes titleResource: Int,
        message: String,
        @StringRes positiveResourceForButton: Int,
        showNegativeButton: Boolean,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) = showCustomDialog(activity, titleResource, message, positiveResourceForButton, showNegativeButton, listener, cancelable, cancelListener)

    /**
     * Two buttons; when dismissWhenTriggered is false a button calls its listener and leaves the
     * dialog open (the listener closes it).
     */
    fun showTwoButtonDialog(
        context: Activity?,
        title: String,
        message: String,
        @StringRes yesLabel: Int,
        onYesClick: DialogInterface.OnClickListener,
        @StringRes noLabel: Int,
        onNoClick: DialogInterface.OnClickListener,
        dismissWhenTriggered: Boolean
    ) {
        // Not cancelable and without an icon; the dialog is created here and shown through
        // showDialogSafely directly.
        val dialog = buildAlertBuilder(context, title, message, -1, yesLabel, onYesClick, noLabel, onNoClick, false, null).create()
        if (!dismissWhenTriggered) {
            dialog.setOnShowListener {
                // Setting the listener on the button itself replaces the dialog's own handler,
                // which would otherwise dismiss it after the builder listener runs.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { onYesClick.onClick(dialog, AlertDialog.BUTTON_POSITIVE) }
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { onNoClick.onClick(dialog, AlertDialog.BUTTON_NEGATIVE) }
            }
        }
        showDialogSafely(dialog, context)
    }

    /** Shows a dialog a screen built itself, tracked like the others. */
    fun AlertDialog.Builder.showDialog(activity: Activity?) = launchDialogCoroutine(this, activity)

    /**
     * Receives the text typed into the age-rating PIN dialog, or a cancel from its cancel button
     * or its recovery link.
     */
    interface InputConfirmListener {
        fun onInputEntered(input: String)
        fun onCancel()
    }

    /**
     * Called once, either from the OK button or from the ten-second timer in
     * showReturnToLiveDialog.
     */
    interface ReturnToLiveListener {
        fun onConfirm()
    }

    interface ConfirmationListener {
        fun onPositive()
        fun onCancel()
    }

    /**
     * Callbacks for the three outcomes of showParentalLockDialog.
     */
    interface AlertActionListener {
        fun onPositive()
        fun onNegative()
        fun onCancel()
    }

    /**
     * Dismisses before reading the field; a missing layout or input view yields "".
     */
    private fun onInputConfirm(layout: View?, listener: InputConfirmListener, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val text = layout?.findViewById<PayTVTextInputLayout>(R.id.input_layout)?.getText() ?: ""
        listener.onInputEntered(text.toString())
    }

    /**
     * Runs from the OK button of the return-to-live dialog, after its timer has been cancelled.
     */
    private fun onReturnToLiveConfirm(listener: ReturnToLiveListener, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        listener.onConfirm()
    }

    private fun onInputCancel(listener: InputConfirmListener, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        listener.onCancel()
    }

    /**
     * Order: dismiss, report onCancel, then open the PIN reset for the parental-control PIN type.
     */
    private fun onRecoveryLinkClick(dialog: AlertDialog, listener: InputConfirmListener, activity: Activity?, view: View?) {
        dialog.dismiss()
        listener.onCancel()
        openResetPin(activity, PinType.PARENTALCONTROL)
    }
}
