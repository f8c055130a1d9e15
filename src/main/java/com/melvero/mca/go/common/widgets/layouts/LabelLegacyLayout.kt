/*
 * A single-line status badge: a coloured strip with an optional icon and a text, inflated once and
 * then repainted by whichever public setter is called last. Most setters follow the same steps:
 * pick one of the colour pairs resolved at construction, set the text from a resource or a
 * formatted string, record a LabelType, and show or hide the view itself. labelType is the only
 * state other code reads back, through type and isNotBlockedType(). Only the blackout and
 * home-zone setters store a blocking type. Each setter overwrites the previous one's colours and
 * text, but some state lasts across calls: the icon's visibility and the single-line ellipsis set
 * for truncated labels.
 */
package com.melvero.mca.go.common.widgets.layouts

import org.koin.core.component.KoinComponent
import app.channel3.setAvailableUntil
import app.channel3.setDateText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.config2.GvpConfigFacade
import app.format.formatDayMonthName
import app.format.formatWithArgs
import app.resources.getString
import app.ui.binding.LinearTextBinding
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType
import recording.RecordStatus
import util.log.PayTvLog
import java.util.Locale

/**
 * The (Context, AttributeSet) constructor is the one LayoutInflater calls, so the badge can be
 * declared directly in XML layouts.
 */
class LabelLegacyLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), KoinComponent {

    /**
     * Colour pairs are resolved once from the theme-independent resources at construction; the
     * shown code never reassigns them, and the active and neutral pairs use the same two
     * resources.
     */
    private var activeBackgroundColor = ContextCompat.getColor(context, R.color.farText250)
    private var activeTextColor = ContextCompat.getColor(context, R.color.neutral700)

    private var upsellBackgroundColor = ContextCompat.getColor(context, R.color.farText5000)
    private var upsellTextColor = ContextCompat.getColor(context, R.color.warning200)

    private var recordingBackgroundColor = ContextCompat.getColor(context, R.color.fallbackPrimary)
    private var recordingTextColor = ContextCompat.getColor(context, R.color.softRed)

    private var warningBackgroundColor = ContextCompat.getColor(context, R.color.warning6000)
    private var warningTextColor = ContextCompat.getColor(context, R.color.neutral100)

    private var neutralBackgroundColor = ContextCompat.getColor(context, R.color.farText250)
    private var neutralTextColor = ContextCompat.getColor(context, R.color.neutral700)

    private var send2TvTextColor = ContextCompat.getColor(context, R.color.softRed)
    private var send2TvBackgroundColor = ContextCompat.getColor(context, R.color.accentPrimary100A30)

    enum class LabelType {
        UNKNOWN_TYPE, BLACKOUT_TYPE, HOME_ZONE_TYPE
    }

    /**
     * Defaults to UNKNOWN_TYPE; setters that only hide the view leave it unchanged, so a hidden
     * badge can still report the type of its last visible state.
     */
    private var labelType = LabelType.UNKNOWN_TYPE
    val type: LabelType
        get() = labelType
    /**
     * Inflated with attachToRoot true, so the inflated layout becomes this LinearLayout's child at
     * construction.
     */
    private val binding: LinearTextBinding = LinearTextBinding.inflate(LayoutInflater.from(context), this, true)
    private val bgColorView: LinearLayout by lazy { binding.linearSecond }
    private val containerView: LinearLayout by lazy { binding.linearFirst }
    private val imageView: ImageView by lazy { binding.imageView }
    private val textView: DecoratorTextView by lazy { binding.decoratedText }

    /**
     * Runs after the property initializers above it, so binding already exists when applyTypeface
     * first touches the lazy textView.
     */
    init {
        applyTypeface(context)
    }

    private fun applyTypeface(context: Context) {
        textView.typeface = ResourcesCompat.getFont(context, R.font.book)
    }

    /**
     * The resource-id overload resolves the string first; the String overload below sets text as
     * given, so callers pick by argument type.
     */
    private fun setText(resStringId : Int) {
        textView.text = getString(resStringId)
    }

    private fun setText(text : String) {
        textView.text = text
    }

    /**
     * Set neutral
     */
    fun setNeutralLabel() {
        // Neither this nor the other text-only setters touch imageView, so an icon made visible by
        // an earlier conflict, recording, error or send-to-TV call stays shown.
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        setText(R.string.limited)
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set conflict
     */
    fun setConflictLabel() {
        bgColorView.setBackgroundColor(warningBackgroundColor)
        textView.setTextColor(warningTextColor)
        imageView.setImageResource(R.drawable.alert_warning_icon_dark)
        // Uppercased with the device's default locale, so casing rules follow the user's language.
        setText(getString(R.string.warning).uppercase(Locale.getDefault()))
        labelType = LabelType.UNKNOWN_TYPE
        imageView.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * Set recording
     */
    fun setRecordingLabel() {
        bgColorView.setBackgroundColor(recordingBackgroundColor)
        textView.setTextColor(recordingTextColor)
        imageView.setImageResource(R.drawable.record_icon)
        setText(getString(R.string.record).uppercase(Locale.getDefault()))
        labelType = LabelType.UNKNOWN_TYPE
        imageView.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * Set Season
     */
    fun setSeasonLabel(season: Int): Boolean {
        // Always returns true; the caller cannot tell a numbered label from the plain one by the
        // result.
        visibility = View.VISIBLE
        bgColorView.setBackgroundColor(warningBackgroundColor)
        textView.setTextColor(warningTextColor)
        // A season of 3 is passed to formatWithArgs with the season_label pattern. With -1 or any
        // other negative value, the raw pattern string is shown unformatted.
        setText(if(season > -1) formatWithArgs(getString(R.string.season_label), season) else getString(R.string.season_label))
        labelType = LabelType.UNKNOWN_TYPE
        return true
    }

    /**
     * Set recording label
     *
     * @param pvrSchedule The schedule information
     */
    fun setRecordingStatus(pvrSchedule: PVRRecordingSchedule?, recStatus: RecordStatus) {
        // Decision order: a null schedule or UNKNOWN status hides the badge. An undefined state
        // also hides it. Otherwise a conflict shows the warning badge, REC or PENDING_REC hides
        // it, and any other status shows the record badge.
        if (pvrSchedule != null && recStatus != RecordStatus.UNKNOWN) {
            PayTvLog.d("Conflict is " + pvrSchedule.conflicted + " StateType: " + pvrSchedule.pvrStateType.name + " RecordStatus: " + recStatus.name)

            if (pvrSchedule.isStateDefined()) {

                // Check for conflict
                if (pvrSchedule.conflicted) {
                    // The conflict check comes before the status check, so a conflicted schedule
                    // whose status is REC still shows the warning rather than being hidden.
                    setConflictLabel()
                    return
                } else if (recStatus == RecordStatus.REC || recStatus == RecordStatus.PENDING_REC) {
                    // Hide the record label
                    visibility = View.GONE
                    return
                } else {
                    // This branch repeats setRecordingLabel or setEntireSeriesLabel, chosen by
                    // isEntireSeries. A series schedule gets record_series_icon and a single one
                    // gets record_icon, with the same uppercased record text.
                    bgColorView.setBackgroundColor(recordingBackgroundColor)
                    textView.setTextColor(recordingTextColor)
                    if(pvrSchedule.isEntireSeries){
                        imageView.setImageResource(R.drawable.record_series_icon)
                    }else{
                        imageView.setImageResource(R.drawable.record_icon)
                    }
                    setText(getString(R.string.record).uppercase(Locale.getDefault()))
                    labelType = LabelType.UNKNOWN_TYPE
                    imageView.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                    return
                }
            }
            else {
                // Hide the record label
                visibility = View.GONE
                return
            }
        }
        else {
            // Both values are logged in this branch, so a null schedule logs as "null".
            PayTvLog.d("Schedule or status value is not valid schedule: " + pvrSchedule + ", status: " + recStatus)
            visibility = View.GONE
        }
    }

    /**
     * Set Series
     */
    fun setEntireSeriesLabel() {
        bgColorView.setBackgroundColor(recordingBackgroundColor)
        textView.setTextColor(recordingTextColor)
        imageView.setImageResource(R.drawable.record_series_icon)
        setText(getString(R.string.record).uppercase(Locale.getDefault()))
        labelType = LabelType.UNKNOWN_TYPE
        imageView.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * Set send2tv info
     */
    fun setPlayableSend2TvInfo(playableItem: PlayableItem?, deviceName: String, isTrailer: Boolean) {
        if (playableItem == null || context == null) {
            return
        }

        PayTvLog.d("setItemSend2TvInfo()")
        // A trailer takes precedence over movieType. A movie passes only deviceName, while a
        // series passes season, episode and deviceName, in that order, as three format arguments.
        setSend2TVInfo(
            if (isTrailer) formatWithArgs(getString(R.string.send2_device_trailer), deviceName)
            else if (playableItem.movieType == MovieType.MOVIE) formatWithArgs(getString(R.string.send2tv_info_movie), deviceName)
            else formatWithArgs(getString(R.string.send2tv_info_series), playableItem.seasonNumber.toString(), playableItem.episodeNumber.toString(), deviceName)
        )
    }

    /**
     * Set Unavailable
     */
    fun setUnavailableLabel() {
        bgColorView.setBackgroundColor(upsellBackgroundColor)
        textView.setTextColor(upsellTextColor)
        setText(R.string.not_available)
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set Purchase status
     *
     * @param purchaseStatusType In case there is a cancelled future purchase, set a text indicating it
     */
    fun setPurchaseStatusLabel(purchaseStatusType: PurchaseStatusType, enddate: Long) {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        // Only PENDING_OB_CANCELLATION selects item_access_ends_on; every other status shows
        // item_starts_on. Either way the same enddate is formatted with formatDayMonthName.
        setText(formatWithArgs(getString(if (purchaseStatusType == PurchaseStatusType.PENDING_OB_CANCELLATION) R.string.item_access_ends_on else R.string.item_starts_on), enddate.formatDayMonthName()))
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set Pending
     */
    fun setPendingLabel() {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        setText(R.string.pending)
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set NonSubscribed
     */
    fun setNonSubscribedLabel() {
        bgColorView.setBackgroundColor(upsellBackgroundColor)
        textView.setTextColor(upsellTextColor)
        setText(getString(R.string.non_subscribed))
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Is not blocked
     */
    fun isNotBlockedType(): Boolean {
        // With three enum values, this is true only for UNKNOWN_TYPE. It becomes false after
        // setBlackoutLabel or a visible home-zone label, until another visible setter resets the
        // type.
        val isNotBlocked = labelType != LabelType.BLACKOUT_TYPE && labelType != LabelType.HOME_ZONE_TYPE
        PayTvLog.d("Is not blocked type $isNotBlocked")
        return isNotBlocked
    }

    /**
     * Set truncated label
     */
    fun setTruncatedLabel() {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        setText(getString(R.string.current_show_not_best_experience))
        labelType = LabelType.UNKNOWN_TYPE
        // Max lines and ellipsize are set only here and never reset by other setters, so later
        // texts on the same view stay truncated to one line.
        textView.setMaxLines(1)
        textView.setEllipsize(TextUtils.TruncateAt.END)
        visibility = View.VISIBLE
    }

    /**
     * Set blackout labels
     */
    fun setBlackoutLabel() {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        // One of only two places that store a blocking type; isNotBlockedType() then returns
        // false.
        labelType = LabelType.BLACKOUT_TYPE
        setText(R.string.blackout)
        visibility = View.VISIBLE
    }

    fun setUnknownStatusLabel() {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        labelType = LabelType.UNKNOWN_TYPE
        setText(R.string.status_not_supported)
        visibility = View.VISIBLE
    }

    /**
     * Set warning label
     */
    fun setWarningLabel() {
        bgColorView.setBackgroundColor(warningBackgroundColor)
        textView.setTextColor(warningTextColor)
        labelType = LabelType.UNKNOWN_TYPE
        setText(R.string.yourCurrentPackage_doesNotInclude_this)
        visibility = View.VISIBLE
    }

    /**
     * Set label for a livechannel
     *
     * @param liveChannel the channel to set info
     */
    fun setLiveChannelLabel(liveChannel : LiveChannel?, user : User?) {
        // Colours are applied before the mode is known, so they change even on the paths that end
        // up hiding the badge.
        bgColorView.setBackgroundColor(activeBackgroundColor)
        textView.setTextColor(activeTextColor)
        val mode: LiveChannelMode? = liveChannel?.mode
        if(mode != null) {
            // Only SUBSCRIBED_NON_PLAYABLE, NON_SUBSCRIBED and NONE can show text; every other
            // mode hides the badge without touching labelType.
            when (mode) {
                LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {
                    setText(R.string.not_available_live)
                    labelType = LabelType.UNKNOWN_TYPE
                    visibility = View.VISIBLE
                }
                LiveChannelMode.NON_SUBSCRIBED -> {
                    setText(R.string.non_subscribed)
                    labelType = LabelType.UNKNOWN_TYPE
                    visibility = View.VISIBLE
                }
                // The !! below is reached only when mode is non-null, and mode comes from
                // liveChannel, so liveChannel cannot be null there. The badge is hidden when
                // filtering is off or there is no user. It is shown only for a channel outside the
                // user's channel map.
                LiveChannelMode.NONE -> {
                    // Channels outside the user's channel map are shown as non subscribed when the check is enabled
                    if (!GvpConfigFacade.isChannelMapFilterEnabled() || user == null ||
                        liveChannel!!.isValidForUserChannelMap(user.channelMap, user.channelMapFilter)) {
                        visibility = View.GONE
                    }
                    else {
                        // Set it as non subscribed
                        setText(R.string.non_subscribed)
                        labelType = LabelType.UNKNOWN_TYPE
                        visibility = View.VISIBLE
                    }
                }
                else -> visibility = View.GONE
            }
        }
        else{
            visibility = View.GONE
        }
    }

    /**
     * Set Offer
     */
    fun setOfferLabel() {
        bgColorView.setBackgroundColor(upsellBackgroundColor)
        textView.setTextColor(upsellTextColor)
        setText(getString(R.string.offer))
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set external: the subscription is sold and managed by an outside store (Amazon).
     */
    fun showExternalLabel() {
        // Same neutral colours as the other informational labels; only the menu_amazon string
        // distinguishes it.
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        setText(R.string.menu_amazon)
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set Price
     */
    fun setPriceLabel() {
        bgColorView.setBackgroundColor(activeBackgroundColor)
        textView.setTextColor(activeTextColor)
        labelType = LabelType.UNKNOWN_TYPE
        setText(R.string.free)
        visibility = View.VISIBLE
    }

    /**
     * Set Multilanguage
     */
    fun setInfoLabel() {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        setText(R.string.multilanguage)
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Set Restricted
     */
    fun setRestrictedLabel() {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        setText(R.string.restriction)
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }

    /**
     * Sets an error box with a message if it is not null
     */
    fun setErrorMessage(errorMessage: String?): Boolean {
        // Null and empty both hide the badge and return false; a whitespace-only message is not
        // empty, so it is shown.
        if (errorMessage == null || errorMessage.isEmpty()) {
            visibility = View.GONE
            return false
        }
        else {
            visibility = View.VISIBLE
            bgColorView.setBackgroundColor(warningBackgroundColor)
            textView.setTextColor(warningTextColor)
            imageView.setImageResource(R.drawable.alert_warning_icon_dark)
            imageView.visibility = View.VISIBLE
            setText(errorMessage)
            labelType = LabelType.UNKNOWN_TYPE
            return true
        }
    }

    /**
     * Set Date label
     *
     * @param date           the date to set
     * @param limitMaxDay    the boolean of limit max day
     */
    fun setDateLabel(date : Long, limitMaxDay : Boolean): Boolean {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        // setDateText decides whether there is anything to show; its Boolean drives visibility and
        // is returned unchanged. labelType is not modified here.
        val result = textView.setDateText(date, limitMaxDay)
        visibility = if(result) View.VISIBLE else View.GONE
        return result
    }

    fun setExpirationLabel(expirationText : String?): Boolean {
        bgColorView.setBackgroundColor(neutralBackgroundColor)
        textView.setTextColor(neutralTextColor)
        // Colours are applied even when the text is null or empty and the badge ends up hidden.
        if (expirationText == null || expirationText.isEmpty()) {
            visibility = View.GONE
            return false
        }
        else{
            setText(expirationText)
            labelType = LabelType.UNKNOWN_TYPE
            visibility = View.VISIBLE
        }
        return true
    }

    /**
     * Sets the blocked label if it is not accessible at current home zone configuration and user location when the label should be visible in the channel cover
     * @param visible true if the label should be visible
     */
    fun setContentNotAvailableByHomeZone(visible : Boolean) {
        PayTvLog.d("Set content not available visibility: $visible")
        if(visible){
            bgColorView.setBackgroundColor(neutralBackgroundColor)
            textView.setTextColor(neutralTextColor)
            setText(R.string.home_zone_not_available)
            // The second place that stores a blocking type. Passing false only hides the view, so
            // HOME_ZONE_TYPE stays set until another setter resets it.
            labelType = LabelType.HOME_ZONE_TYPE
            visibility = View.VISIBLE
        }
        else{
            visibility = View.GONE
        }
    }

    /**
     * Sets the time until the recording is available
     */
    fun setRecordingExpirationDate(bffItem: BFFItem?) {
        // A null item hides the badge before any colour or type is changed.
        if (bffItem == null) {
            visibility = View.GONE
            return
        }

        bgColorView.setBackgroundColor(activeBackgroundColor)
        textView.setTextColor(activeTextColor)
        labelType = LabelType.UNKNOWN_TYPE

        // setAvailableUntil fills the text and reports whether it did; a false result hides the
        // badge. labelType has already been reset to UNKNOWN_TYPE even in that case.
        val result = textView.setAvailableUntil(bffItem)
        visibility = if(result) View.VISIBLE else View.GONE
    }

    /**
     * Set send2tv info
     *
     * @param labelText the text to be shown
     */
    fun setSend2TVInfo(labelText: String?) {
        bgColorView.setBackgroundColor(send2TvBackgroundColor)
        imageView.setImageResource(R.drawable.ic_send2tv_mobile_faded)
        imageView.visibility = View.VISIBLE
        // A null text becomes an empty string, so the badge still shows as an icon-only strip.
        setText(labelText?: "")
        labelType = LabelType.UNKNOWN_TYPE
        textView.setTextColor(send2TvTextColor)
        visibility = View.VISIBLE
    }

    /**
     * Set label width
     *
     * @param width The width of the label container
     */
    fun setSize(width: Int) {
        // If the container already has layout params, only their width is changed in place and the
        // existing height is kept. Otherwise new params with WRAP_CONTENT height are created.
        containerView.layoutParams?.run {
            this.width = width
        } ?: run {
            containerView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Set upselling label
     */
    fun setUpsellingInfo(compatiblesSubscriptions: List<Subscription>?) {
        bgColorView.setBackgroundColor(upsellBackgroundColor)
        textView.setTextColor(upsellTextColor)
        // A null or empty list shows not_available; any list with at least one subscription shows
        // non_subscribed, whatever its contents.
        if (compatiblesSubscriptions == null || compatiblesSubscriptions.isEmpty()) {
            setText(R.string.not_available)
        } else {
            setText(R.string.non_subscribed)
        }
        labelType = LabelType.UNKNOWN_TYPE
        visibility = View.VISIBLE
    }
}
