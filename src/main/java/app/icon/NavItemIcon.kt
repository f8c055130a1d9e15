/*
 * Draws a nav item's icon inside a clickable icon button, with the item's name as its
 * accessibility description; the caller's modifier goes to the button.
 */
package app.icon

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.ui.controls.NavItem

/**
 * The icon of [navItem] as a button.
 */
@Composable
fun NavItemIcon(
    navItem: NavItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(onClick = onClick, modifier = modifier) {
        // The tint is fixed white and replaces the drawable's own colours.
        Icon(
            painter = painterResource(navItem.icon),
            contentDescription = navItem.name,
            tint = Color.White,
        )
    }
}
