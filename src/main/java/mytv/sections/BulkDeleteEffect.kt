/*
 * One-shot UI events sent by the view model during bulk deletion: snackbars, the waiting loading,
 * and the confirmation pop-up with a count.
 */
package mytv.sections

sealed class BulkDeleteEffect {
    data class ShowSnackBar(val resId: Int, val isError: Boolean) : BulkDeleteEffect()
    data class ShowBulkDeleteWaitingLoading(val numberOfRecordingsToDelete: Int) : BulkDeleteEffect()
    data object DismissBulkDeleteWaitingLoading : BulkDeleteEffect()
    data class ShowBulkDeleteConfirmationPopUp(val numberOfRecordingsToDelete: Int) : BulkDeleteEffect()
}
