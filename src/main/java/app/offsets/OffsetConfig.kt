package app.offsets

import androidx.compose.ui.graphics.Color

/**
 * The colours of the app's brands (timing.ProgramTimeOffsets, LiveTimeOffsets, VodTimeOffsets),
 * packed as Compose packs a Color, which is how GdsTheme reads them back. The values are the app's
 * own palette in res/values/colors.xml.
 */
object OffsetConfig {

    private fun packed(argb: Long): Long = Color(argb).value.toLong()

    /** The program brand's main colour (mca_1). */
    fun programStartOffset(): Long = packed(0xFF1565C0)

    /** The program brand's login colour (accent). */
    fun programEndOffset(): Long = packed(0xFF00BFA5)

    /** The live brand uses one colour for both (background_recording_label). */
    fun liveOffset(): Long = packed(0xFFC62828)

    /** The VoD brand uses one colour for both (aura_svod_tint). */
    fun vodOffset(): Long = packed(0xFF42A5F5)
}
