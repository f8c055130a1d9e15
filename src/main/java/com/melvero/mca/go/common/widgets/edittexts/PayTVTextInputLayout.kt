/*
 * Wraps a Material text input layout around an inflated search-field binding and configures its
 * inner edit text from an XML input-kind attribute. In init, the attribute code is read and turned
 * into an InputType, and setType applies that kind's keyboard class, length filter and end icon.
 * On API 27 only, a custom insertion action-mode callback is also installed. Hint and error
 * styling are fixed at construction, and the public methods read, write and watch the inner
 * field's text and toggle the error message.
 */
package com.melvero.mca.go.common.widgets.edittexts

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Build
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem

import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R

import app.ui.binding.SearchFieldBinding
import app.resources.getStringWithParams
import app.channel3.getDimensionAttr

class PayTVTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr) {
    /**
     * Property initializers run before the init block below, so binding.input already exists when
     * init calls setType.
     */
    private val binding: SearchFieldBinding = SearchFieldBinding.inflate(LayoutInflater.from(context), this)

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PayTVTextInputLayout, 0, 0)
        // The typed array is read before recycle() because its values cannot be used after it is
        // recycled.
        setType(readInputType(typedArray))
        typedArray.recycle()

        installCustomInsertionCallback()

        setHintTextAppearance(R.style.TextLabel)
        defaultHintTextColor =
            ColorStateList.valueOf(resources.getColor(R.color.onSurfaceVariant))
        setErrorTextAppearance(R.style.TextLabelError)
    }

    /**
     * Switches the end icon to the password toggle and replaces its drawable and tint; Pin and
     * Password call this.
     */
    @SuppressLint("PrivateResource")
    private fun applyEndIcon() {
        endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
        endIconDrawable = resources.getDrawable(R.drawable.mtrl_ic_visibility_off)
        setEndIconTintList(ColorStateList.valueOf(resources.getColor(R.color.onSurfaceVariant)))
    }

    private fun setFilters(filters: Array<InputFilter>) {
        binding.input.filters = filters
    }

    /**
     * Narrowed overload that the public setHint(Int) forwards to once the resource id has been
     * resolved to a string.
     */
    private fun setHint(hint: String) {
        super.setHint(hint)
    }

    /**
     * Changes the inner edit text, not this layout, because the layout itself takes no keyboard
     * input.
     */
    private fun setInputType(type: Int) {
        binding.input.inputType = type
    }

    // On API 27 the autofill entry is hidden from the insertion action menu
    @SuppressLint("ObsoleteSdkInt")
    private fun installCustomInsertionCallback() {
        // At every other API level the field keeps the default insertion menu.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            binding.input.customInsertionActionModeCallback =
                object : ActionMode.Callback {
                    override fun onActionItemClicked(
                        mode: ActionMode,
                        item: MenuItem
                    ): Boolean {
                        // Returning false leaves item clicks to the default handling.
                        return false
                    }

                    override fun onCreateActionMode(
                        mode: ActionMode,
                        menu: Menu
                    ): Boolean {
                        // Returning true lets the insertion mode start, with the menu it was built
                        // with.
                        return true
                    }

                    override fun onDestroyActionMode(mode: ActionMode) {
                    }

                    override fun onPrepareActionMode(
                        mode: ActionMode,
                        menu: Menu
                    ): Boolean {
                        // findItem returns null when the menu has no autofill entry, so the hide
                        // step only runs when the entry is present.
                        val item = menu.findItem(android.R.id.autofill)
                        if (item != null) {
                            item.isVisible = false
                        }
                        return true
                    }
                }
        }
    }

    private fun readInputType(attributeArray: TypedArray?): InputType {
        // Index 0 is the first entry of R.styleable.PayTVTextInputLayout. A null array or an
        // absent value gives 0.
        val typeCode = attributeArray?.getInt(0, 0) ?: 0
        return InputType.fromCode(typeCode)
    }

    /**
     * Reads the theme's paddingDefault dimension and applies it to the left and right only; top
     * and bottom are set to 0.
     */
    fun applyDefaultPadding() {
        val context = getContext()
        val attr = R.attr.paddingDefault
        val paddingDefault = context.getDimensionAttr(attr)

        setPadding(paddingDefault, 0, paddingDefault, 0)
    }

    /**
     * Sets the message first, then turns error display on.
     */
    fun showError(message: String) {
        error = message
        isErrorEnabled = true
    }

    fun getText(): String {
        return binding.input.text.toString()
    }

    /** The typed text as the dialogs read it (a property). */
    val text: String @JvmName("text") get() = getText()

    /**
     * Resolves the resource id through getStringWithParams and passes the result to the private
     * String overload.
     */
    override fun setHint(hint: Int) {
        setHint(getStringWithParams(hint))
    }

    fun setText(text: String) {
        binding.input.setText(text)
    }

    /**
     * Each branch assigns a whole new filters array, so a later call replaces an earlier length
     * limit. Email and Password leave the current filters unchanged, and Unknown changes nothing.
     */
    fun setType(type: InputType) {
        when (type) {
            is InputType.Pin -> {
                // Gives a numeric keyboard with masked input, capped at 4 characters.
                setInputType(android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                setFilters(arrayOf(InputFilter.LengthFilter(DEFAULT_PIN_LENGTH)))
                applyEndIcon()
            }

            is InputType.Email -> {
                setInputType(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            }

            is InputType.Password -> {
                setInputType(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD)
                applyEndIcon()
            }

            is InputType.PhoneNumber -> {
                // Uses the plain text class, with a limit of 10 characters.
                setInputType(android.text.InputType.TYPE_CLASS_TEXT)
                setFilters(arrayOf(InputFilter.LengthFilter(DEFAULT_PHONENUMBER_LENGTH)))
            }

            is InputType.LongText -> {
                setInputType(android.text.InputType.TYPE_CLASS_TEXT)
                setFilters(arrayOf(InputFilter.LengthFilter(DEFAULT_LONG_TEXT_LENGTH)))
            }
            else -> Unit
        }
    }

    fun addTextWatcher(watcher: TextWatcher) {
        binding.input.addTextChangedListener(watcher)
    }

    /**
     * Removes the message but leaves error display enabled.
     */
    fun clearError() {
        error = null
        isErrorEnabled = true
    }

    /**
     * Maximum character counts passed to LengthFilter in setType.
     */
    companion object {
        private const val DEFAULT_PIN_LENGTH = 4
        private const val DEFAULT_PHONENUMBER_LENGTH = 10
        private const val DEFAULT_LONG_TEXT_LENGTH = 30
    }
}
