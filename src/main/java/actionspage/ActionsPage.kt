package actionspage

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.controls.CloseWrapper

/**
 * A full page of actions: the close button, the title and the list of choices under it.
 */
@Composable
fun ActionsPage(
    title: String,
    items: List<ListItemData>,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxSize()) {
        CloseWrapper.CloseButton(action = onClose)
        ActionsHeader(
            type = ActionMode2.TITLE_ONLY,
            hasPlaster = false,
            text = title,
            showSubTitle = false,
        )
        ListSetView(items)
    }
}
