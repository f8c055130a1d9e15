/*
 * Provides a header view for the profile selector screen that inflates an info panel into this
 * ConstraintLayout and fills its title and subtitle from XML attributes. It also shows a header
 * button whose label and click payload follow a nullable HeaderMode. The mode is first chosen in
 * init from two boolean attributes, and later changed through setEditEnabled or setCancelMode.
 * Every mode change goes through refreshHeaderButton, and the click listener reads the mode at
 * click time, so callers always receive the current mode.
 */
package com.melvero.mca.go.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import app.ui.binding.InfoPanelBinding
import app.channel3.makeVisible
import app.channel3.setDisplayText
import app.resources.getString

/**
 * The top block of profile selector feature screen
 * contains title for section, label and modifying button.
 */
class ProfileSelectorHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val headerButton: DecoratorTextView by lazy { binding.captionText }
    private val tvTitle: DecoratorTextView by lazy { binding.titleText }
    private val tvSubtitle: DecoratorTextView by lazy { binding.valueText }
    private val border: View by lazy { binding.divider }

    /**
     * Initializers and init run in declaration order, so binding is assigned before init first
     * touches the lazy views above.
     */
    private val binding: InfoPanelBinding = InfoPanelBinding.inflate(LayoutInflater.from(context), this)
    private var mode: HeaderMode? = null

    init {
        // The attributes are read by fixed index: 3 is the title, 2 the subtitle, 1 the edit flag
        // and 0 the cancel flag.
        val a = context.obtainStyledAttributes(attrs, R.styleable.profileSelectorHeader, 0, 0)
        val title = a.getString(3)
        val subtitle = a.getString(2)
        val showEdit = a.getBoolean(1, false)
        val showCancel = a.getBoolean(0, false)
        a.recycle()
        setPadding(paddingLeft, resources.getDimensionPixelSize(R.dimen.standard_size_14), paddingRight, paddingBottom)
        tvTitle.setDisplayText(title)
        tvSubtitle.setDisplayText(subtitle)
        // Cancel takes precedence when both flags are true; with both false the mode stays null
        // and the button is left as the layout defines it.
        if (showCancel) {
            mode = HeaderMode.CANCEL
        } else if (showEdit) {
            mode = HeaderMode.MODIFY
        }
        refreshHeaderButton()
    }

    /**
     * This only makes the button visible and sets its label; nothing here hides it again.
     */
    private fun refreshHeaderButton() {
        if (mode != null) {
            headerButton.makeVisible()
            // since current `mode` is not null -> header button must be visible
            headerButton.setDisplayText(getString(mode!!.stringRes))
        }
    }

    fun setEditEnabled(isEnabled: Boolean) {
        // The button offers the opposite action, so editing enabled shows Cancel and disabled
        // shows Modify.
        mode = if (isEnabled) HeaderMode.CANCEL else HeaderMode.MODIFY
        refreshHeaderButton()
    }

    fun setCancelMode() {
        mode = HeaderMode.CANCEL
        refreshHeaderButton()
    }

    fun setBorderAlpha(alpha: Float) {
        border.alpha = alpha
    }

    fun setOnClickHeaderButtonListener(onClick: (HeaderMode) -> Unit) {
        // When the mode is null the click is ignored.
        headerButton.setOnClickListener { mode?.let(onClick) }
    }

    fun setSubtitle(subtitleRes: Int) {
        tvSubtitle.setDisplayText(getString(subtitleRes))
    }

    fun setTitle(titleRes: Int) {
        tvTitle.setDisplayText(getString(titleRes))
    }

    /**
     * Each mode carries the string resource used as the button label.
     */
    enum class HeaderMode(@StringRes val stringRes: Int) {
        MODIFY(R.string.ALL_BTN_MOD),
        CANCEL(R.string.ALL_BTN_CANCEL)
    }
}
