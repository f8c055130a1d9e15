package app.offsets

import app.theme.graphene.BluePrimary

/**
 * The brands' colours as packed Compose colour values: the theme reads a brand's start value as its
 * brand colour and its end value as its login colour (GdsTheme), the nav bar the live brand's end
 * value. The tree holds no per-brand colours, so every brand uses the palette's primary blue.
 */
object OffsetConfig {

    private val primary: Long get() = BluePrimary.value.toLong()

    fun programStartOffset(): Long = primary

    fun programEndOffset(): Long = primary

    fun liveOffset(): Long = primary

    fun vodOffset(): Long = primary
}
