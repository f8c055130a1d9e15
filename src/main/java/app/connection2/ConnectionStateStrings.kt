package app.connection2

import app.error.GVPClientException

// Maps the exception's error code to the string resource id of its message
fun GVPClientException.errorMessageRes(): Int = when (throwableCode) {
    // Code 230115 maps to the same resource as the else branch, so unknown codes show the same
    // message.
    230111 -> 2132018582
    230112 -> 2132018576
    230113 -> 2132018578
    230114 -> 2132018583
    230115 -> 2132018786
    230116 -> 2132018158
    230117 -> 2132018571
    230118 -> 2132018581
    230119 -> 2132018577
    230120 -> 2132018788
    230121 -> 2132018584
    230124 -> 2132018579
    else -> 2132018786
}

// String resource id of an additional message, only for some error codes
fun GVPClientException.optionalErrorMessageRes(): Int? = when (throwableCode) {
    // Only 230124 has a second message, which is paired with its main message at 2132018579.
    230124 -> 2132018580
    else -> null
}
