/*
 * A status label view: a tinted icon and coloured text sit inside an inner foreground container,
 * which sits inside an outer background container. The public entry points setState,
 * setLiveChannelState and setPVRInfo each pick one case. Each case sets or hides the icon, sets
 * both container colours, then writes the text. Every case except the recording-expiry one ends
 * with showContainers, which makes both containers and the view itself visible. When no case
 * matches, nothing is changed, so the view keeps its previous look and visibility.
 */
package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setRecordingExpiry
import app.config2.GvpConfigFacade
import app.format.formatDayMonthYear
import app.resources.getStringWithParams
import app.ui.binding.ImageTextBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import java.util.Locale

class LabelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {}

    /**
     * The when in setState has one branch for each of these three states.
     */
    sealed class LabelState {
        object Cancelled : LabelState()
        object Expired : LabelState()
        data class PurchaseExpiration(val endDate: Long) : LabelState()
    }

    /**
     * Inflating with attachToParent set to true adds the layout's children to this LinearLayout
     * during construction. The lazy properties below then just read views out of this binding.
     */
    private val binding = ImageTextBinding.inflate(LayoutInflater.from(context), this, true)

    private val backgroundContainer: LinearLayout by lazy { binding.container }
    private val foregroundContainer: LinearLayout by lazy { binding.contentLayout }
    private val imageView: ImageView by lazy { binding.logoImage }
    private val textView: DecoratorTextView by lazy { binding.descriptionText }


    /**
     * Each branch sets the icon, text and colours, then makes the label visible.
     */
    fun setState(state: LabelState) {
        when (state) {
            LabelState.Expired -> {
                setIcon(
                    tintColorRes = R.color.gvpErrorColor,
                    iconRes = R.drawable.icono_expirado_newui
                )

                setLabelText(R.string.expired, null, R.color.gvpErrorColor)

                setContainerColors(R.color.neutralWhiteColor)

                showContainers()
            }

            LabelState.Cancelled -> {
                setIcon(
                    tintColorRes = R.color.gvpErrorDarkColor,
                    iconRes = R.drawable.icono_cancelado_newui
                )

                setLabelText(R.string.canceled_item, null, R.color.gvpErrorDarkColor)

                setContainerColors(R.color.neutralConstantGrey8)

                showContainers()
            }

            is LabelState.PurchaseExpiration -> {
                // The end date (seconds) as a day/month/year date.
                val dateString = state.endDate.formatDayMonthYear()

                // No iconRes is passed here, so only the tint changes. The image keeps whatever
                // drawable was set last, or the layout's own drawable if none was.
                setIcon(tintColorRes = R.color.neutralGrey5Color)

                setLabelText(
                    labelStringRes = null,
                    labelString = dateString,
                    labelTintColorRes = R.color.neutralGrey5Color
                )

                setContainerColors(R.color.neutralBlack5Color)

                showContainers()
            }
        }
    }
    /**
     * The when has no else, and the non-playable check comes first. A channel that is both
     * non-playable and home-zone blocked therefore shows the non-playable text. A channel matching
     * neither case leaves the view untouched.
     */
    fun setLiveChannelState(liveChannel: LiveChannel, homeZoneStatus: HomeZoneStatus) {
        when {
            liveChannel.mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {
                hideImage()

                // With no background given, the outer container falls back to the default colour
                // in setContainerColors.
                setContainerColors(
                    foregroundColorRes =  R.color.neutralGrey1Color,
                )

                setLabelText(
                    labelStringRes = null,
                    labelString = getStringWithParams(R.string.channel_no_playable_description),
                    labelTintColorRes = R.color.neutralGrey6Color
                )

                showContainers()
            }

            liveChannel.isHomeBlockingByHomeZoneStatus(homeZoneStatus) -> {
                hideImage()

                setContainerColors(
                    foregroundColorRes =  R.color.neutralGrey1Color,
                )

                setLabelText(
                    labelStringRes = null,
                    labelString = getStringWithParams(R.string.channel_subscription_in_other_country),
                    labelTintColorRes = R.color.neutralGrey6Color
                )

                showContainers()
            }
        }
    }

    /**
     * The checks run in priority order: cancelled, then non-playable, then expiration. Only the
     * first flag that is true is shown.
     */
    fun setPVRInfo(coverContent: CoverContent) {
        when {
            coverContent.warningsAndErrors.isCanceledVisible -> showCanceled()
            coverContent.warningsAndErrors.isNonPlayableVisible -> showNonPlayable()
            coverContent.warningsAndErrors.isExpirationVisible -> setRecordingExpirationDate(coverContent)
        }
    }

    private fun hideContainers() {
        foregroundContainer.makeGone()
        backgroundContainer.makeGone()
        // Hiding the view itself, not just its containers, removes it from its parent's layout.
        this.makeGone()
    }

    /**
     * Only the icon is hidden; the text stays as it is.
     */
    private fun hideImage() = imageView.makeGone()

    private fun showCanceled() {
        hideImage()

        setContainerColors(
            foregroundColorRes = R.color.cancelabledRecordingBackColor,
            backgroundColorRes = R.color.neutralGrey8Color
        )
        setLabelText(
            labelStringRes = null,
            labelString = getStringWithParams(R.string.canceled_item).uppercase(Locale.getDefault()),
            labelTintColorRes = R.color.neutralGrey4Color
        )

        showContainers()
    }

    /**
     * The tint is applied and the image made visible first. The drawable is replaced only when
     * iconRes is non-null.
     */
    private fun setIcon(tintColorRes: Int, iconRes: Int? = null) {
        val color = getColor(context, tintColorRes)

        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))

        imageView.makeVisible()

        if (iconRes != null) {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(imageView.resources, iconRes, null))
        }
    }

    // A background of -1 falls back to the default background colour
    private fun setContainerColors(@ColorRes foregroundColorRes: Int, @ColorRes backgroundColorRes: Int = -1) {
        foregroundContainer.setBackgroundColor(getColor(context, foregroundColorRes))

        // Both branches set a colour, so the outer container never keeps the colour of an earlier
        // state.
        if (backgroundColorRes != -1) {
            backgroundContainer.setBackgroundColor(getColor(context, backgroundColorRes))
        } else {
            backgroundContainer.setBackgroundColor(getColor(context, R.color.neutralConstantBlack8))
        }
    }

    private fun showNonPlayable() {
        hideImage()

        setContainerColors(
            foregroundColorRes = R.color.neutralBlack1Color,
            backgroundColorRes = R.color.neutralGrey8Color
        )
        setLabelText(
            labelStringRes = null,
            labelString = getStringWithParams(R.string.recording_not_playable).uppercase(Locale.getDefault()),
            labelTintColorRes = R.color.neutralGrey6Color,
        )

        showContainers()
    }


    /**
     * labelString wins over labelStringRes. For example, PurchaseExpiration passes null and a date
     * string, so the date is shown. Expired passes R.string.expired and null, so the resource is
     * resolved. If both are null, the text is cleared to an empty string.
     */
    private fun setLabelText(@StringRes labelStringRes: Int? = null, labelString: String? = null, @ColorRes labelTintColorRes: Int) {
        val color = getColor(context, labelTintColorRes)

        textView.text = labelString ?: if (labelStringRes != null) {
            getStringWithParams(labelStringRes)
        } else {
            ""
        }
        textView.setTextColor(color)
    }

    private fun showContainers() {
        foregroundContainer.makeVisible()
        backgroundContainer.makeVisible()
        this.makeVisible()

    }

    /**
     * A null coverContent hides the whole label. Otherwise the icon is hidden and the recording
     * colours are applied before the text is written.
     */
    private fun setRecordingExpirationDate(coverContent: CoverContent?) {
        if (coverContent == null) {
            hideContainers()
        } else {
            hideImage()

            setContainerColors(
                foregroundColorRes = R.color.neutralBlack1Color,
                backgroundColorRes = R.color.neutralGrey8Color
            )

            val color = getColor(context, R.color.neutralGrey6Color)
            val expireDateText = textView

            // The Boolean result decides visibility. True shows both containers and the view,
            // while false hides them all, even though the colours are already set.
            val textSet = expireDateText.setRecordingExpiry(coverContent)

            // The text colour is set after setRecordingExpiry. Whatever colour that call leaves on
            // the TextView is then replaced with the grey here.
            expireDateText.setTextColor(color)

            if (textSet) {
                showContainers()
            } else {
                hideContainers()
            }
        }
    }
}
