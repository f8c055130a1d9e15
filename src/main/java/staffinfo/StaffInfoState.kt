/*
 * Result of the staff lookup: either Idle or the director and actor name lists.
 */
package staffinfo

sealed class StaffInfoState{

    object Idle : StaffInfoState()

    data class UpdateDataAvailableState(
        val directorsList: ArrayList<String>,
        val actorsList: ArrayList<String>
    ) : StaffInfoState()
}
