/*
 * Renders a titled column of validation rules, each matched against the input and drawn as a
 * tinted icon and description. ValidationItem works out each rule's result and reports it through
 * a callback. ValidationList gathers these results in a map and passes the combined verdict to its
 * own callback once every rule has reported.
 */
package app.ui.input

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.graphene.GdsThemeTokens
import app.theme.graphene.GraphenePalette
import java.util.regex.Pattern

@Composable
fun Title(text: String) {
    Text(
        text = text.uppercase(),
        color = GraphenePalette.grey8,
        style = GdsThemeTokens.typography.label
    )
}

@Composable
fun ValidationItem(
    input: String,
    validation: Validation,
    isValidItem: (Validation, Boolean) -> Unit,
) {
    // find() succeeds on a match anywhere in the input, not only a whole-input match; for example,
    // the regex [0-9] passes for "abc1".
    val isValid = Pattern.compile(validation.regex).matcher(input).find()
    // Runs during composition, so the result is reported again on every recomposition, not just
    // when the input changes.
    isValidItem(validation, isValid)

    Row(verticalAlignment = Alignment.CenterVertically) {
        // Animates between the success and grey colours when validity flips; the icon and the text
        // share this colour.
        val color by animateColorAsState(
            targetValue = if (isValid) GraphenePalette.success else GraphenePalette.grey8,
            label = "color"
        )
        Icon(
            imageVector = Icons.Default.Visibility,
            contentDescription = "Visibility",
            modifier = Modifier.width(GdsThemeTokens.dimensions.iconSize),
            tint = color
        )
        Text(
            text = validation.description,
            modifier = Modifier.padding(start = GdsThemeTokens.dimensions.spacing),
            color = color,
            style = GdsThemeTokens.typography.body
        )
    }
}

@Composable
fun ValidationList(
    input: String,
    list: List<Validation>,
    title: String,
    isValid: (Boolean) -> Unit,
) {
    // Not remembered, so the map starts empty on each recomposition and collects only that pass's
    // results.
    val itemValidationMap: MutableMap<Validation, Boolean> = mutableMapOf()

    Column(
        verticalArrangement = Arrangement.spacedBy(
            GdsThemeTokens.dimensions.listSpacing
        ),
        horizontalAlignment = Alignment.Start,
    ) {
        Title(title)

        // With no rules, no item ever reports, so validity is reported here directly.
        if (list.isEmpty()) {
            isValid(true)
        }

        // Validations that are equal collapse into one map key, so the map never reaches list.size
        // and no combined result is reported.
        list.forEach { validation ->
            ValidationItem(
                input = input,
                validation = validation,
            ) { validationRegex, isValidItem ->
                itemValidationMap[validationRegex] = isValidItem
                // Report the overall result only once every item has reported its own
                if (itemValidationMap.size == list.size) {
                    // For example, with three rules of which two pass, the third report fills the
                    // map and isValid(false) is called.
                    isValid(
                        itemValidationMap.values.all { it } || list.isEmpty()
                    )
                }
            }
        }
    }
}
