package com.melvero.mca.go.common.widgets.edittexts

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Text field of the login forms, placed inside a LoginTextInputLayout so that the layout's hint
 * and error follow it. The forms set its input type, text and enabled state.
 */
class NovumInputEditText : TextInputEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
