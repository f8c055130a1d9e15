package com.melvero.mca.go.common.widgets.layouts

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melvero.mca.go.R

/**
 * Login button layout
 *
 * Extends from [ButtonLayout]
 */
class LoginButtonLayout(context: Context, attrs: AttributeSet) : ButtonLayout(context, attrs) {

    /**
     * Runs after the ButtonLayout constructor, so binding is already inflated.
     */
    init {
        initStyle()
    }

    /**
     * The primary style goes first; the white color and font set after it override what it
     * applied.
     */
    private fun initStyle() {
        applyPrimaryStyleDefault()
        binding.text.setTextColor(ContextCompat.getColor(context, R.color.white))
        binding.text.typeface = ResourcesCompat.getFont(context, R.font.m_plus_1p)
    }

    /** Back to this button's own style, as built (the reset-PIN account screen). */
    fun initView() = initStyle()

    /** Back to this button's own style, as built (the reset-PIN settings screen). */
    fun setUp() = initStyle()

    fun setSignInText() {
        setText(R.string.app_menu_login)
    }

    fun setRegisterText() {
        setText(R.string.login_register_create_account_button)
    }

    fun setForgotPasswordText() {
        setText(R.string.login_register_forgot_password_button)
    }

    fun setHelpText() {
        setText(R.string.login_register_help)
    }

    /**
     * With a second authenticator this button is one of two and takes the alternate style; off, it
     * is back to its own style.
     */
    fun enableSecondPartitionMode() = applyPrimaryStyleAlt()

    fun disableSecondPartitionMode() = initStyle()
}
