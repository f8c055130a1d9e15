package app.feedback

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import app.theme.graphene.Success
import app.theme.graphene.SuccessDark80
import com.melvero.mca.go.R

/**
 * Kind of a [Plaster] strip: its background, icon, icon tint and text colour.
 */
enum class PlasterType(
    val backgroundColor: Color,
    @DrawableRes val iconRes: Int,
    val tint: Color,
    val textColor: Color,
) {
    SUCCESS(SuccessDark80, R.drawable.ic_plaster_success, Success, Success),
}
