package app.coms.presentation

import androidx.compose.runtime.Composable
import app.navbar.NavBarIcon
import app.navbar.NavBarTitle
import compose.button.ButtonFixedFooterLayout
import compose.button.ClickEvent
import dialog.GDSAlertDialog
import timing.TimeOffsets

// The design-system pieces in the form the coms screen calls them.

/** The app's alert with a primary (accept) and an optional tertiary (dismiss) button. */
@Composable
internal fun AlertDialog2(
    header: String,
    body: String,
    tertiary: String? = null,
    primary: String,
    onPrimaryClick: () -> Unit,
    onTertiaryClick: () -> Unit,
) = GDSAlertDialog(
    title = header,
    text = body,
    onDismiss = onTertiaryClick,
    onDismissRequest = onTertiaryClick,
    onAcceptRequest = onPrimaryClick,
    textAcceptButton = primary,
    textDismissButton = tertiary,
)

/** The title bar of the brand in use. */
@Composable
internal fun navBarTitle(text: String, navBarIcon: NavBarIcon?, navBarConfig: TimeOffsets) =
    NavBarTitle(brand = navBarConfig, navigationIcon = navBarIcon, title = text)

/** The footer with its one primary button; the footer stays fixed below the page. */
@Composable
internal fun ButtonFixedFooterLayout(
    text: String,
    enabled: Boolean,
    onClickEvent: (ClickEvent) -> Unit,
    isFixed: Boolean,
) = ButtonFixedFooterLayout(textPrimary = text, enabled = enabled, onUiEvent = onClickEvent)
