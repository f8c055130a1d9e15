package app.theme

import androidx.compose.ui.graphics.Color
import app.theme.graphene.Error

/** The colour errors are drawn in (the palette's error red). */
val errorColor: Color = Error
