/*
 * Holds one reusable composable lambda that shows a fixed "Restart" text inside a row.
 */
package actionspage

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsListSet {
    val restartLabel: @Composable RowScope.() -> Unit = {
        Text("Restart")
    }
}
