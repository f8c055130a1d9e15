/*
 * Shows a modal bottom sheet with themed colors around a scrollable, horizontally centered column
 * that holds a title and a description, plus an optional icon, an optional subtitle and a divider
 * for action sheets. BottomSheet hosts the material ModalBottomSheet, takes horizontal grid
 * margins from isCompact, and passes the resulting constraints to BottomSheetContent. Both
 * functions read the fixed sizes from getDefaultBottomSheetSizeConfig. BottomSheet uses the height
 * as bottom padding, and BottomSheetContent uses the width as the icon size. Showing and
 * dismissing the sheet is driven by the caller's SheetState and onDismiss.
 */
package bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.button.ButtonData
import grid.gridMargins
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette

/**
 * With fillHeight true the sheet is stretched to full height. With false only fillMaxWidth is
 * applied, so no height fill is added to the caller's modifier.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    type: BottomSheetType,
    title: String,
    description: String,
    isCompact: Boolean,
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    subtitle: String? = null,
    primaryButton: ButtonData? = null,
    secondaryButton: ButtonData? = null,
    fillHeight: Boolean = true
) {
    androidx.compose.material3.ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = if (fillHeight) modifier.fillMaxHeight() else modifier.fillMaxWidth(),
        sheetState = sheetState,
        containerColor = GraphenePalette.grey1,
        scrimColor = GraphenePalette.overlay70,
        dragHandle = { BottomSheetDefaults.DragHandle(color = Color.Gray) }
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The margins set the start and end padding and the content width, so compact and
            // non-compact layouts get different side spacing.
            val margins = gridMargins(compact = isCompact)
            // config.height is used only as the bottom padding under the content, which is 32.dp
            // with the default config.
            val config = getDefaultBottomSheetSizeConfig()
            BottomSheetContent(
                type = type,
                title = title,
                description = description,
                modifier = Modifier
                    .padding(start = margins.start, end = margins.end, bottom = config.height)
                    .width(margins.contentWidth)
                    .wrapContentWidth(),
                iconRes = iconRes,
                subtitle = subtitle,
                primaryButton = null,
                secondaryButton = null
            )
        }
    }
}

@Composable
private fun BottomSheetContent(
    type: BottomSheetType,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    subtitle: String? = null,
    primaryButton: ButtonData? = null,
    secondaryButton: ButtonData? = null
) {
    // sizeConfig.width is used as the icon's square size, which is 147.dp by default.
    val sizeConfig = getDefaultBottomSheetSizeConfig()
    
    // The caller's padding sits outside the scroll, so margins stay fixed while a long description
    // scrolls inside them.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = GdsThemeTokens.colors.textPrimary,
            style = GdsThemeTokens.typography.title,
            textAlign = TextAlign.Center
        )
        // A Spacer with only bottom padding takes that spacing as its height, and this is how
        // every gap in the column is made.
        Spacer(modifier = Modifier.padding(bottom = GdsThemeTokens.dimensions.spacingMedium))

        // Action sheets center the description under the centered title, while any other type
        // aligns it to the start.
        val descriptionAlignment = if (type == BottomSheetType.ACTIONS) {
            TextAlign.Center
        } else {
            TextAlign.Start
        }
        Text(
            text = description,
            modifier = Modifier.fillMaxWidth(),
            color = GdsThemeTokens.colors.textPrimary,
            style = GdsThemeTokens.typography.body,
            textAlign = descriptionAlignment
        )
        Spacer(modifier = Modifier.padding(bottom = GdsThemeTokens.dimensions.spacingMedium))

        // TEXT_ONLY sheets end here, so the icon, subtitle and divider appear only for ACTIONS,
        // even when iconRes or subtitle is given.
        if (type == BottomSheetType.TEXT_ONLY) return@Column

        // A null iconRes skips both the image and its spacer. The id is loaded through
        // vectorResource and cropped to a square.
        iconRes?.let {
            androidx.compose.foundation.Image(
                imageVector = ImageVector.vectorResource(id = it),
                contentDescription = "Image",
                modifier = Modifier.size(sizeConfig.width),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.padding(bottom = GdsThemeTokens.dimensions.spacingMedium))
        }

        // The subtitle is drawn in the secondary text color, and a null subtitle leaves no gap.
        subtitle?.let {
            Text(
                text = it,
                modifier = Modifier.fillMaxWidth(),
                color = GdsThemeTokens.colors.textSecondary,
                style = GdsThemeTokens.typography.body,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.padding(bottom = GdsThemeTokens.dimensions.spacingMedium))
        }

        // The 1.dp divider and its trailing spacer close the action section.
        HorizontalDivider(thickness = 1.dp, color = GraphenePalette.grey4)
        Spacer(modifier = Modifier.padding(bottom = GdsThemeTokens.dimensions.spacingMedium))

    }
}

/**
 * Returns a new config with fixed values on every call, and nothing in it depends on the screen or
 * the theme.
 */
@Composable
private fun getDefaultBottomSheetSizeConfig(): BottomSheetSizeConfig {
    return BottomSheetSizeConfig(
        width = 147.dp,
        height = 32.dp
    )
}
