/*
 * Holds one channel entry's pid and the title shown for it.
 */
package app.jaldevo

data class JaldeVoDisplay(
    val pid: String,
    val title: String
)
