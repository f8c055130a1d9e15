package extensions

import androidx.compose.ui.Modifier

/** This modifier followed by [modifier]'s, when [condition] holds; otherwise this modifier alone. */
fun Modifier.ifThen(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) this.modifier() else this

/** Whether this is a resource id (resource ids are positive; 0 and -1 stand for none). */
fun Int.isValidResource(): Boolean = this > 0
