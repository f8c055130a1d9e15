/*
 * Draws top navigation bars with Jetpack Compose, picking the background color and logo from which
 * TimeOffsets value is passed as brand. NavBarTitle fixes the bar's width and height, then hands
 * its icons and title to the private NavBarBase, which fills the title, navigation and action
 * slots of a Material 3 TopAppBar. NavBarLogoIsolated skips the app bar and draws only a centered
 * logo on the brand color. Both public bars take their dimensions from a NavBarTextStyle, which
 * getDefaultNavBarSizeConfig builds by default, and both use firstSize as the bar height.
 */
package app.navbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvero.mca.go.R
import app.theme.graphene.GdsThemeTokens
import timing.LiveTimeOffsets
import timing.ProgramTimeOffsets
import timing.TimeOffsets
import timing.VodTimeOffsets

/**
 * A null title leaves the title slot empty and a null navigationIcon leaves the navigation slot
 * empty, while the actions row is always placed and draws nothing for an empty list; no icon gets
 * a content description.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NavBarBase(
    navigationIcon: NavBarIcon?,
    brand: TimeOffsets,
    modifier: Modifier = Modifier,
    sizeConfig: NavBarTextStyle = getDefaultNavBarSizeConfig(),
    title: String? = null,
    actions: List<NavBarIcon> = emptyList()
) {
    // Only the container color depends on brand; the title is always white and icons use the
    // theme's primary color.
    TopAppBar(
        modifier = modifier,
        title = {
            title?.let {
                Row(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Long titles stay on one line and end in an ellipsis.
                    Text(
                        text = it,
                        color = Color.White,
                        textAlign = TextAlign.Left,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = sizeConfig.textStyle
                    )
                }
            }
        },
        navigationIcon = {
            navigationIcon?.let {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A disabled button is still shown, but alpha() draws its icon at 0.5 instead
                    // of 1.0.
                    IconButton(
                        onClick = it.onClick,
                        enabled = it.enabled
                    ) {
                        Icon(
                            painter = painterResource(it.icon),
                            contentDescription = null, 
                            modifier = Modifier.alpha(it.alpha()),
                            tint = GdsThemeTokens.colors.primary
                        )
                    }
                }
            }
        },

        actions = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Buttons appear in list order, so NavBarTitle's firstAction sits left of
                // secondAction.
                actions.forEach { action ->
                    IconButton(
                        onClick = action.onClick,
                        enabled = action.enabled
                    ) {
                        Icon(
                            painter = painterResource(action.icon),
                            contentDescription = null, 
                            modifier = Modifier.alpha(action.alpha()),
                            tint = GdsThemeTokens.colors.primary
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = brand.buildColor()
        ),
    )
}

/**
 * When buildLogoIcon returns null, nothing is emitted at all, not even the colored Box; with the
 * default sizes the box is 56dp tall and the logo 70dp wide by 24dp high.
 */
@Composable
fun NavBarLogoIsolated(
    modifier: Modifier = Modifier,
    sizeConfig: NavBarTextStyle = getDefaultNavBarSizeConfig(),
    brand: TimeOffsets
) {
    val logoIcon = brand.buildLogoIcon()
    logoIcon?.let {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(sizeConfig.firstSize)
                .background(brand.buildColor()),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(it),
                contentDescription = null, 
                modifier = Modifier.size(
                    width = sizeConfig.thirdSize,
                    height = sizeConfig.secondSize
                )
            )
        }
    }
}

/**
 * The caller's modifier is applied first, then full width and a height of firstSize; listOfNotNull
 * drops missing actions, so passing only secondAction yields a single action button.
 */
@Composable
fun NavBarTitle(
    modifier: Modifier = Modifier,
    sizeConfig: NavBarTextStyle = getDefaultNavBarSizeConfig(),
    brand: TimeOffsets,
    navigationIcon: NavBarIcon?,
    title: String,
    firstAction: NavBarIcon? = null,
    secondAction: NavBarIcon? = null
) =
    NavBarBase(
        navigationIcon = navigationIcon,
        brand = brand,
        modifier = modifier
            .fillMaxWidth()
            .height(sizeConfig.firstSize),
        sizeConfig = sizeConfig,
        title = title,
        actions = listOfNotNull(firstAction, secondAction)
    )

// Disabled icons are drawn half transparent.
private fun NavBarIcon.alpha(): Float = if (enabled) 1.0f else 0.5f

@Composable
fun getDefaultNavBarSizeConfig(
    textStyle: TextStyle = GdsThemeTokens.typography.title,
    firstSize: Dp = 56.dp,
    secondSize: Dp = 24.dp,
    thirdSize: Dp = 70.dp
) = NavBarTextStyle(
    textStyle = textStyle,
    firstSize = firstSize,
    secondSize = secondSize,
    thirdSize = thirdSize
)

/**
 * Only LiveTimeOffsets takes its color from endOffset; every other value, Program and Vod
 * included, gives black.
 */
private fun TimeOffsets.buildColor() = when (this) {
    LiveTimeOffsets -> Color(this.endOffset)
    else -> Color.Black
}

/**
 * Yields a drawable resource id for the three known values and null for any other, which
 * NavBarLogoIsolated treats as no logo.
 */
private fun TimeOffsets.buildLogoIcon(): Int? = when (this) {
    ProgramTimeOffsets -> R.drawable.navbar_logo_program
    LiveTimeOffsets -> R.drawable.navbar_logo_live
    VodTimeOffsets -> R.drawable.navbar_logo_vod
    else -> null
}
