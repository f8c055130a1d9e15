/*
 * Holds the sticky footer state in a StateFlow and changes it only through copy-based updates, so
 * collectors receive a new value on each change.
 */
package app.activity

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ui.button.ButtonRowType

class FooterStickyViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(FooterStickyUiState())

    val state = mutableState.asStateFlow()

    /**
     * position must index an existing button or the list access throws. The list is copied, so the
     * previous state stays untouched.
     */
    fun setButtonEnabled(position: Int, enabled: Boolean) {
        mutableState.update { data ->
            val newList = data.buttons.toMutableList()
            newList[position] = newList[position].copy(buttonData = newList[position].buttonData.copy(enabled = enabled))
            data.copy(buttons = newList)
         }
    }

    fun setButtons(list: List<ButtonRowType.Button>) {
        mutableState.update { data ->
            data.copy(buttons = list)
        }
    }

    fun setTitle(title: String) {
        mutableState.update { data ->
            data.copy(title = title)
        }
    }
}
