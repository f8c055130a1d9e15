/*
 * Editing modes for a section; DeleteOnGoing carries the pids of the items selected so far.
 */
package mytv.sections

sealed class EditUiState {
    data object NoEditable : EditUiState()
    data object Edit : EditUiState()
    data object EditOnGoing : EditUiState()
    data object Delete : EditUiState()
    data class DeleteOnGoing(val itemsToBeDeleted: List<String>) : EditUiState()
}
