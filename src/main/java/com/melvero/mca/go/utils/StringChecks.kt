package com.melvero.mca.go.utils

/** Text checks the widgets make before they show a value. */
object StringChecks {

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
