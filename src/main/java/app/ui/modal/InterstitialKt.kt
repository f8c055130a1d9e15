/*
 * Draws a full-screen interstitial: a remote or bundled background image and an optional brand
 * logo anchored bottom-end, a close button, and a text column with optional buttons, caption and
 * footnote stacked above them. isSubscribed is the single switch that picks the background
 * drawable, the image height fraction, the content padding set and the button row's tablet layout.
 * User actions leave only through onUiEvent.
 */
package app.ui.modal

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.RemoteImage
import app.layout.screenSizeFraction
import app.remoteimage.RemoteImageData
import com.melvero.mca.go.R
import app.theme.graphene.GdsThemeTokens
import compose.button.ButtonRow
import compose.button.ButtonSpacing
import compose.button.ButtonType
import ui.button.ButtonData
import ui.button.ButtonRowType
import app.ui.controls.BoxType
import compose.button.CloseButton
import app.ui.controls.LogoBoxPreview

@Composable
fun Interstitial(
    title: String,
    subtitle: String,
    description: String,
    isSubscribed: Boolean,
    onUiEvent: (InterstitialEvent) -> Unit,
    modifier: Modifier = Modifier,
    actionItems: List<ButtonRowType.Button>? = null,
    caption: String? = null,
    brandImage: Int? = null,
    backgroundImage: RemoteImageData? = null,
    backgroundImageRes: Int? = null,
    footnote: String? = null,
    brandLogo: RemoteImageData? = null,
) {
    // Padding comes before background, so the background colour fills only the area inside the
    // status-bar and navigation-bar insets, not the inset strips.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(WindowInsets.statusBars.union(WindowInsets.navigationBars).asPaddingValues())
            .background(GdsThemeTokens.colors.background),
    ) {
        // The second fraction is 1.0 when subscribed and 0.56 otherwise. The call site below
        // passes the pair's second element as width and its first as height.
        val fractionSizes = screenSizeFraction(0.9f, if (isSubscribed) 1.0f else 0.56f)
        val sizeConfig = interstitialSizeConfig(fractionSizes.second, fractionSizes.first)
        // Takes the remote data, then a resource id, then a fallback drawable chosen by
        // isSubscribed. It is sized from sizeConfig, so a width or height change must go through
        // screenSizeFraction.
        RemoteImage(
            backgroundImage,
            backgroundImageRes,
            if (isSubscribed) R.drawable.interstitial_background_tablet else R.drawable.interstitial_background_mobile,
            sizeConfig.width,
            sizeConfig.height,
            Modifier.align(Alignment.BottomEnd),
            "Background Image",
        )
        // With no brandLogo nothing is drawn here. Because Box stacks children in order, the logo
        // sits over the background image.
        brandLogo?.let {
            LogoBoxPreview(
                type = BoxType.Interstitial,
                remoteImageData = it,
                modifier = Modifier.align(Alignment.BottomEnd),
            )
        }
        // Comes after the images so it is drawn above them. A click is forwarded as OnCloseClick;
        // closing the screen is left to the caller.
        CloseButton({ onUiEvent(InterstitialEvent.OnCloseClick) })
        // Chosen on every composition from isSubscribed, matching the drawable choice above so
        // tablet images and tablet padding always go together.
        val contentSizeConfig = if (isSubscribed) defaultTabletSizeConfig() else defaultMobileSizeConfig()
        InterstitialContent(
            title = title,
            subtitle = subtitle,
            description = description,
            isSubscribed = isSubscribed,
            modifier = Modifier
                .padding(
                    start = contentSizeConfig.start,
                    top = contentSizeConfig.top,
                    end = contentSizeConfig.end,
                    bottom = contentSizeConfig.bottom,
                )
                .fillMaxWidth()
                .wrapContentHeight(),
            actionItems = actionItems,
            caption = caption,
            brandImage = brandImage,
            footnote = footnote,
        )
    }
}

/**
 * Lays out title, subtitle and description in a fixed order, then adds the optional blocks only
 * when they have content.
 */
@Composable
private fun InterstitialContent(
    title: String,
    subtitle: String,
    description: String,
    isSubscribed: Boolean,
    modifier: Modifier = Modifier,
    actionItems: List<ButtonRowType.Button>? = null,
    caption: String? = null,
    brandImage: Int? = null,
    footnote: String? = null,
) {
    Column(
        modifier = modifier,
    ) {
        // The vector is scaled to the extraLarge height with its aspect ratio kept, and is
        // left-aligned within its width. The spacer below adds a medium gap only when the image is
        // shown.
        if (brandImage != null) {
            Image(
                imageVector = ImageVector.vectorResource(brandImage),
                contentDescription = "Brand image",
                modifier = Modifier
                    .height(GdsThemeTokens.spacing.extraLarge)
                    .wrapContentWidth(Alignment.Start),
                contentScale = ContentScale.FillHeight,
            )
            Spacer(Modifier.padding(bottom = GdsThemeTokens.spacing.medium))
        }

        // Title, subtitle and description are capped at 3, 2 and 4 lines. Each has a small top
        // padding, so the first one is also offset from the brand image or the column top.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = GdsThemeTokens.spacing.small),
            color = GdsThemeTokens.colors.textPrimary,
            textAlign = TextAlign.Start,
            maxLines = 3,
            style = GdsThemeTokens.typography.title,
        )
        Text(
            text = subtitle,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = GdsThemeTokens.spacing.small),
            color = GdsThemeTokens.colors.textPrimary,
            textAlign = TextAlign.Start,
            maxLines = 2,
            style = GdsThemeTokens.typography.subtitle,
        )
        Text(
            text = description,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = GdsThemeTokens.spacing.small),
            color = GdsThemeTokens.colors.textPrimary,
            textAlign = TextAlign.Start,
            maxLines = 4,
            style = GdsThemeTokens.typography.body,
        )

        // A null or empty list skips the row entirely. isTablet reuses isSubscribed, so button
        // layout follows the same switch as the images.
        if (!actionItems.isNullOrEmpty()) {
            ButtonRow(
                buttons = actionItems,
                isTablet = isSubscribed,
                spacing = ButtonSpacing(GdsThemeTokens.spacing.extraLarge, GdsThemeTokens.spacing.small),
            )
        }

        // Caption and footnote are each dropped when null or empty, so a blank string produces no
        // empty text line.
        if (!caption.isNullOrEmpty()) {
            Text(
                text = caption,
                color = GdsThemeTokens.colors.textPrimary,
                maxLines = 1,
                style = GdsThemeTokens.typography.caption,
            )
        }
        if (!footnote.isNullOrEmpty()) {
            Text(
                text = footnote,
                color = GdsThemeTokens.colors.textPrimary,
                maxLines = 2,
                style = GdsThemeTokens.typography.caption,
            )
        }
    }
}

/**
 * Sample subscribe and secondary buttons whose click handlers do nothing.
 */
private val actionItems = listOf(
    ButtonRowType.Button(
        ButtonData(
            type = ButtonType.SUBSCRIPTION,
            onClick = {},
            text = "Suscribirse",
        ),
    ),
    ButtonRowType.Button(
        ButtonData(
            type = ButtonType.SECONDARY,
            onClick = {},
            text = "Ya tengo cuenta Prime",
        ),
    ),
)

/**
 * Uses the constructor defaults of InterstitialContentSizeConfig for the non-subscribed layout.
 */
@Composable
private fun defaultMobileSizeConfig(): InterstitialContentSizeConfig = InterstitialContentSizeConfig()

/**
 * Four positional Dp values. Which padding edge each one feeds depends on the constructor's
 * parameter order.
 */
@Composable
private fun defaultTabletSizeConfig(): InterstitialContentSizeConfig = InterstitialContentSizeConfig(
    88.dp,
    64.dp,
    64.dp,
    64.dp,
)

/**
 * Builds the image size with named arguments, so the width and height order here is explicit.
 */
@Composable
private fun interstitialSizeConfig(
    width: Dp,
    height: Dp,
) = InterstitialSizeConfig(
    width = width,
    height = height,
)
