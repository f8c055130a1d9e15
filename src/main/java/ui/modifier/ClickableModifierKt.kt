/*
 * Compose Modifier helpers: one makes an element clickable with no visual press feedback, and the
 * other appends a modifier chain only when a condition holds.
 */
package ui.modifier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

fun Modifier.clickableNoEffect(
    enabled: Boolean = true,
    label: String? = null,
    role: Role? = null,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
) = composed {
    // Inside composed, remember keeps one interaction source per call site across recompositions
    // when the caller passes none.
    val interactions = interactionSource ?: remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactions,
        indication = null,
        enabled = enabled,
        onClickLabel = label,
        role = role,
        onClick = onClick,
    )
}

fun Modifier.applyIf(
    condition: Boolean,
    modifier: Modifier.() -> Modifier,
) = if (condition) then(Modifier.modifier()) else this
