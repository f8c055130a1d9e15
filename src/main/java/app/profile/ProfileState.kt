/*
 * Three singleton states that carry no data: Idle, Pending and Finished.
 */
package app.profile

sealed class ProfileState {
    object Idle : ProfileState()
    object Pending : ProfileState()
    object Finished : ProfileState()
}
