package app.connection2

import app.error.GVPClientException
import com.melvero.mca.go.R

// Maps the exception's error code to the string resource id of its message
fun GVPClientException.errorMessageRes(): Int = when (throwableCode) {
    // Code 230115 maps to the same resource as the else branch, so unknown codes show the same
    // message.
    230111 -> R.string.connection_error_230111
    230112 -> R.string.connection_error_230112
    230113 -> R.string.connection_error_230113
    230114 -> R.string.connection_error_230114
    230115 -> R.string.connection_error_default
    230116 -> R.string.connection_error_230116
    230117 -> R.string.connection_error_230117
    230118 -> R.string.connection_error_230118
    230119 -> R.string.connection_error_230119
    230120 -> R.string.connection_error_230120
    230121 -> R.string.connection_error_230121
    230124 -> R.string.connection_error_230124
    else -> R.string.connection_error_default
}

// String resource id of an additional message, only for some error codes
fun GVPClientException.optionalErrorMessageRes(): Int? = when (throwableCode) {
    // Only 230124 has a second message, which is paired with its main message at R.string.connection_error_230124.
    230124 -> R.string.connection_error_230124_detail
    else -> null
}
