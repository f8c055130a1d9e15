/*
 * Lays out button entries in one of two ways chosen by the tablet flag, and draws nothing for an
 * empty list. On phones a full-width column puts the first entry alone, and the second too when
 * the count is even, then places the rest two per row at equal width. On tablets a FlowRow wraps
 * them across lines. Both layouts take their gaps from ButtonSpacing.
 */
package compose.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ui.button.ButtonData
import ui.button.ButtonRowType

/**
 * Seven sample entries, one PRIMARY then six SECONDARY, each with a click action that does
 * nothing.
 */
private val BUTTONS = listOf(
    button(ButtonType.PRIMARY, "Button1"),
    button(ButtonType.SECONDARY, "Button más largo 2"),
    button(ButtonType.SECONDARY, "Button otro 3"),
    button(ButtonType.SECONDARY, "Button4"),
    button(ButtonType.SECONDARY, "Button5"),
    button(ButtonType.SECONDARY, "Button6"),
    button(ButtonType.SECONDARY, "Button7"),
)

@Composable
fun ButtonRow(
    buttons: List<ButtonRowType>,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    spacing: ButtonSpacing = ButtonSpacing(),
    horizontalAlignment: Alignment.Horizontal = Alignment.Start
) {
    // An empty list draws nothing, which also keeps the mobile layout from reading index 0.
    if (buttons.isNotEmpty())
        if (isTablet) ButtonRowTablet(buttons, modifier, spacing, horizontalAlignment)
        else ButtonRowMobile(buttons, modifier, spacing, horizontalAlignment)
}

@Composable
private fun ButtonRowMobile(
    buttons: List<ButtonRowType>,
    modifier: Modifier = Modifier,
    spacing: ButtonSpacing,
    horizontalAlignment: Alignment.Horizontal
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = spacing.horizontal),
        verticalArrangement = Arrangement.spacedBy(spacing.vertical),
        horizontalAlignment = horizontalAlignment
    ) {
        buttons[0].render(Modifier.fillMaxWidth())
        // Weight 0.5 on both buttons of a pair splits the row evenly around the gap.
        val defaultModifier = Modifier.weight(0.5f)
        if (buttons.size == 1) return
        var index = 1
        // With an even count the second button also takes the full width, the rest go in pairs
        if (buttons.size.isEven()) {
            buttons[1].render(Modifier.fillMaxWidth())
            index++
        }
        // Pairing never reads past the end: with 5 buttons the pairs are 1–2 and 3–4, and with 4
        // buttons index starts at 2 and the only pair is 2–3.
        while (index < buttons.size) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing.vertical),
                verticalAlignment = Alignment.Top
            ) {
                buttons[index].render(defaultModifier)
                buttons[index + 1].render(defaultModifier)
            }
            index += 2
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ButtonRowTablet(
    buttons: List<ButtonRowType>,
    modifier: Modifier = Modifier,
    spacing: ButtonSpacing,
    horizontalAlignment: Alignment.Horizontal
) = FlowRow(
    modifier = modifier
        .fillMaxWidth()
        .wrapContentHeight(Alignment.Top)
        .padding(top = spacing.horizontal, bottom = spacing.horizontal - spacing.vertical),
    horizontalArrangement = Arrangement.spacedBy(spacing.vertical, horizontalAlignment)
) {
    buttons.forEach { it.render(Modifier.padding(bottom = spacing.vertical)) }
}

private fun Int.isEven() = this % 2 == 0

/**
 * Wraps a label in a ButtonRowType.Button entry whose click does nothing.
 */
private fun button(type: ButtonType, text: String) = ButtonRowType.Button(
    ButtonData(type, ::emptyAction, text)
)

private fun emptyAction() = Unit
