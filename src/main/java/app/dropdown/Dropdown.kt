package app.dropdown

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvero.mca.go.R
import app.modifier.appClickable
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette

/**
 * [Dropdown] Replacement for built-in Compose DropDownMenu to enhance the features
 * Allows the highlighted selected item, fits the dropdown width with the caller
 *  etc.
 * @param modifier Modifier
 * @param text Dropdown button text
 * @param iconRes Dropdown button icon
 * @param label Takes the item in the list of [T], and returns custom content description for a11y. So,
 * [label] should return same value for all the already communicated items and function should
 * return different value for non communicated (newly selected) items. Default label for a11y
 * will be the title of the item. *
 */
@Composable
fun <T> Dropdown(
    modifier: Modifier = Modifier,
    text: String,
    iconRes: Int?,
    color: Color,
    label: (T, Int, Int) -> String? = { _, _, _ -> null },
    items: List<T>,
    itemTitle: (T) -> String,
    selectedItem: T?,
    onClick: () -> Unit = {},
    onSelect: (T) -> Unit = {},
) {

    // DropdownConfig arguments are positional, so their order must match its constructor.
    BaseDropdown(
        modifier = modifier,
        text = text,
        iconRes = iconRes,
        color = color,
        label = label,
        items = items,
        itemTitle = itemTitle,
        selectedItem = selectedItem,
        onClick = onClick,
        onSelect = onSelect,
        textStyle = GdsThemeTokens.typography.body,
        config = DropdownConfig(
            RoundedCornerShape(DropdownDimens.cornerRadius),
            RoundedCornerShape(topStart = DropdownDimens.cornerRadius, topEnd = DropdownDimens.cornerRadius),
            RoundedCornerShape(bottomEnd = DropdownDimens.cornerRadius, bottomStart = DropdownDimens.cornerRadius),
            DropdownDimens.defaultWidth,
            GdsThemeTokens.spacing.extraSmall,
            GdsThemeTokens.spacing.extraSmall,
            GdsThemeTokens.spacing.medium,
            0.dp,
        )
    )
}

/**
 * [FoldedDefaultDropdown] a dropdown (Folded) that changes its header when an option is selected
 * Allows the highlighted selected item, fits the dropdown width with the caller
 * etc.
 *
 * @param modifier Modifier
 * @param initialText The text shown before any selection (e.g. selector placeholder).
 * Once an item is selected, its title is displayed from now on.
 * @param label Takes the item in the list of [T], and returns custom content description for a11y. So,
 * [label] should return same value for all the already communicated items and function should
 * return different value for non communicated (newly selected) items. Default label for a11y
 * will be the title of the item. *
 */
@Composable
fun <T> FoldedDefaultDropdown(
    modifier: Modifier = Modifier,
    initialText: String,
    items: List<T>,
    itemTitle: (T) -> String,
    label: (T, Int, Int) -> String? = { _, _, _ -> null },
    selectedItem: T?,
    onClick: () -> Unit = {},
    onSelect: (T) -> Unit = {},
) {
    // The header shows the title of the first item equal to selectedItem. When selectedItem is
    // null or not in items, initialText is shown instead.
    val text = items.firstOrNull { it == selectedItem }?.let { itemTitle(it) } ?: initialText
    BaseDropdown(
        modifier = modifier,
        text = text,
        iconRes = null,
        label = label,
        items = items,
        itemTitle = itemTitle,
        selectedItem = selectedItem,
        onClick = onClick,
        onSelect = onSelect,
        textStyle = GdsThemeTokens.typography.caption,
        config = DropdownConfig(
            RoundedCornerShape(DropdownDimens.cornerRadius),
            RoundedCornerShape(DropdownDimens.cornerRadius),
            RoundedCornerShape(0.dp),
            DropdownDimens.foldedWidth,
            GdsThemeTokens.spacing.medium,
            Dp.Unspecified,
            GdsThemeTokens.spacing.small,
            GdsThemeTokens.spacing.medium,
        ),
        color = GraphenePalette.Black
    )
}

/**
 * Shared body of both dropdowns. The expanded state and the measured width are saveable, so they
 * survive configuration changes.
 */
@Composable
private fun <T> BaseDropdown(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: TextStyle,
    iconRes: Int?,
    color: Color,
    label: (T, Int, Int) -> String? = { _, _, _ -> null },
    items: List<T>,
    itemTitle: (T) -> String,
    selectedItem: T?,
    config: DropdownConfig,
    onClick: () -> Unit = {},
    onSelect: (T) -> Unit = {}
){
    // Density converts the measured pixel width to dp for the menu.
    val density = LocalDensity.current

    // Controls whether the dropdown options menu is visible or hidden
    var expanded by rememberSaveable { mutableStateOf(false) }

    // Animate arrow icon rotation
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f
    )

    // Width of the dropdown based on the size of the triggerer row
    var width by rememberSaveable { mutableFloatStateOf(config.width.value) }

    // The measured Column width is stored as a plain dp float so rememberSaveable can keep it. The
    // menu below uses it to match the trigger's width. Until the first layout pass, config.width
    // is used.
    Column(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                width = with(density) { coordinates.size.width.toDp() }.value
            }
    ) {
        // The caller's modifier is applied before the fixed config width and the background. The
        // background shape switches with expanded so the bottom corners can meet the open menu.
        Row(
            modifier = modifier
                .width(config.width)
                .background(color, if (expanded) config.expandedButtonShape else config.shrinkButtonShape)
                .appClickable {
                    // The menu toggles before onClick runs, so onClick fires on both opening and
                    // closing.
                    expanded = !expanded
                    onClick()
                }
                .padding(
                    start = GdsThemeTokens.spacing.small,
                    top = config.verticalSpacing,
                    end = GdsThemeTokens.spacing.medium,
                    bottom = config.verticalSpacing,
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its spacer are added only when a resource is given, so icon-less
            // headers start with text.
            if(iconRes!=null){
                Icon(
                    painter = painterResource(id = iconRes),
                    modifier = Modifier.size(DropdownDimens.iconSize),
                    tint = GraphenePalette.neutral,
                    contentDescription = ""
                )
                // FoldedDefaultDropdown passes Dp.Unspecified for this gap, but it also passes a
                // null iconRes, so this spacer is never reached there.
                Spacer(Modifier.width(config.spaceBetweenIconAndText))
            }
            // The weight lets the title take the leftover space and ellipsize, so the arrow always
            // stays at the trailing edge.
            Text(
                text = text,
                style = textStyle,
                color = GdsThemeTokens.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(config.spaceBetweenTextAndExpandedIcon))
            Icon(
                painter = painterResource(id = R.drawable.ic_dropdown_arrow),
                contentDescription = "",
                modifier = Modifier.size(DropdownDimens.iconSize).rotate(rotation),
                tint = GraphenePalette.neutral
            )
        }
        // When this gap is zero, the menu sits directly under the button. Together with the
        // top-only and bottom-only rounded shapes, the button and menu then read as one surface.
        Spacer(Modifier.height(config.spaceBetweenButtonAndExpanded))
        // Dropdown menu with all items
        CustomDropdownMenu(
            modifier = Modifier.width(width.dp),
            expanded = expanded,
            onDismissRequest = { expanded = false },
            maxHeight = DropdownDimens.menuMaxHeight,
            shape = config.expandedContentShape,
            color = GraphenePalette.neutral,
        ) {
            // Display each item inside the dropdown menu
            itemsIndexed(items) { index, item ->
                val isSelected = item == selectedItem

                // Selection is matched by equality, so every item equal to selectedItem gets the
                // selected style and background.
                DropdownMenuItem(
                    text = {
                        Text(
                            itemTitle(item),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            color = GraphenePalette.ItemText,
                            style = if (isSelected) GdsThemeTokens.typography.caption else GdsThemeTokens.typography.captionLight,
                            modifier = Modifier.semantics {
                                // Positions are 1-based, so the third of five items calls
                                // label(item, 3, 5).
                                val currentOrder = index + 1
                                // A null label falls back to the item title, so every item always
                                // has a content description.
                                contentDescription = label(item, currentOrder, items.size)
                                    ?: itemTitle(item)
                            },
                        )
                    },
                    modifier = Modifier.background(if (isSelected) GraphenePalette.ItemSelected else GraphenePalette.neutral),
                    // When an item is clicked, close dropdown and notify the selection
                    onClick = {
                        expanded = false
                        onSelect(item)
                    }
                )
            }
        }
    }
}
