/*
 * Renders a one-row title header with an optional leading edit icon and an optional trailing
 * action, and reports taps through a single callback as CollectionTitleAction values.
 * CollectionTitleIcon builds the trailing action as a sized NavItemIcon that emits ActionClick,
 * then passes every other argument unchanged to CollectionTitle, which does the layout.
 */
package app.collectiontitle

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.controls.NavItem
import app.icon.NavItemIcon
import app.theme.graphene.GdsThemeTokens

@Composable
fun CollectionTitleIcon(
  title: String,
  modifier: Modifier = Modifier,
  options: CollectionTitleOptions? = null,
  onUiEvent: (CollectionTitleAction) -> Unit,
  showAction: Boolean,
  iconWarning: Boolean,
  action: NavItem,
  editIcon: NavItem? = null,
  showEdit: Boolean
) {
  // The action lambda is composed only when CollectionTitle sees showAction as true, so the icon
  // exists only in that case.
  CollectionTitle(
    title = title,
    action = {
      NavItemIcon(
        modifier = Modifier.size(GdsThemeTokens.dimensions.iconSize),
        navItem = action,
        onClick = { onUiEvent(CollectionTitleAction.ActionClick) }
      )
    },
    onUiEvent = onUiEvent,
    modifier = modifier,
    iconWarning = iconWarning,
    showAction = showAction,
    showEdit = showEdit,
    options = options,
    editIcon = editIcon
  )
}

// iconWarning and options are accepted but not used by this layout
@Composable
fun CollectionTitle(
  title: String,
  action: @Composable () -> Unit,
  onUiEvent: (CollectionTitleAction) -> Unit,
  modifier: Modifier = Modifier,
  iconWarning: Boolean,
  showAction: Boolean,
  showEdit: Boolean,
  options: CollectionTitleOptions? = null,
  editIcon: NavItem? = null
) {
  Column(modifier = modifier) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // The edit icon and its spacer need both showEdit and a non-null editIcon; a null editIcon
      // hides them even when showEdit is set.
      if (showEdit && editIcon != null) {
        NavItemIcon(
          navItem = editIcon,
          onClick = { onUiEvent(CollectionTitleAction.EditClick) }
        )
        Spacer(modifier = Modifier.width(GdsThemeTokens.dimensions.iconSpacing))
      }
      // maxLines = 1 keeps the title on a single line.
      Text(
        text = title,
        modifier = Modifier.padding(
          end = GdsThemeTokens.dimensions.titleEndPadding,
          top = GdsThemeTokens.dimensions.titleVerticalPadding,
          bottom = GdsThemeTokens.dimensions.titleVerticalPadding
        ),
        color = GdsThemeTokens.colors.titleText,
        maxLines = 1,
        style = GdsThemeTokens.typography.titleStyle
      )
      // The weighted spacer takes the leftover width and pushes the action to the end of the row.
      Spacer(modifier = Modifier.weight(1f))
      if (showAction) {
        action()
      }
    }
  }
}
