/*
 * Runs the profile flow as a small state machine. start sets the first state, onNext moves forward
 * and onBackPressed moves back. Each move stores the new ProfileState first and then posts a
 * matching ProfileEvent through one LiveData that screens read via getEvents. exitProfile and
 * dismiss post events without changing the state.
 */
package profile.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.format.LiveEvent
import com.melvero.mca.gvpclient.model.app.Profile
import util.log.PayTvLog

class ProfileViewModel : ProfileNavigator {
    /**
     * Stays null until start or a move sets it. While it is null, onNext does nothing and
     * onBackPressed exits toward home.
     */
    var state: ProfileState? = null
        private set
    /**
     * Set through value, so moves must run on the main thread, and LiveData holds only the latest
     * event.
     */
    private val events = MutableLiveData<LiveEvent<ProfileEvent>>()
    private fun showEditProfile(profile: Profile) {
        PayTvLog.instance.d("showEditProfile $profile")
        state = ProfileState.EditProfile(profile)
        events.value = ProfileEvent.EditProfile(profile).toEvent()
    }

    private fun showSelectAvatar(isFTU: Boolean, profile: Profile?) {
        PayTvLog.instance.d("showSelectAvatar")
        state = ProfileState.SelectAvatar(isFTU, profile)
        events.value = ProfileEvent.AvatarSelector(isFTU, profile).toEvent()
    }

    private fun showCreateName(isFTU: Boolean, profile: Profile?) {
        PayTvLog.instance.d("showCreateName")
        state = ProfileState.CreateName(isFTU, profile)
        // The state keeps the profile for onBackPressed, but the event does not carry it.
        events.value = ProfileEvent.CreateName(isFTU).toEvent()
    }

    private fun showProfiles(isFromStart: Boolean) {
        PayTvLog.instance.d("showProfiles")
        state = ProfileState.Profiles(isFromStart)
        events.value = ProfileEvent.ProfileSelector(isFromStart).toEvent()
    }

    private fun reset() {
        PayTvLog.instance.d("reset")
        state = ProfileState.InitialState
        events.value = ProfileEvent.ResetEvent.toEvent()
    }

    /**
     * Initial goes to SelectAvatar with isFTU true. SelectAvatar goes to CreateName. CreateName
     * goes to Profiles, with its isFTU passed as isFromStart. EditProfile goes to a non-first-time
     * SelectAvatar with the given profile. From Profiles, isCreateProfile wins over profile, and
     * with neither set the flow exits home.
     */
    override fun onNext(isFTU: Boolean, profile: Profile?, isCreateProfile: Boolean, isChangeProfile: Boolean) {
        PayTvLog.instance.d("onNext State $state")
        val state = this.state
        if (state ==  ProfileState.InitialState) showSelectAvatar(true, profile)
        else if (state is ProfileState.SelectAvatar) showCreateName(isFTU, profile)
        else if (state is ProfileState.CreateName) showProfiles(state.isFTU)
        else if (state is ProfileState.Profiles) when{
            isCreateProfile -> {
                showSelectAvatar(false, null)
            }
            profile != null ->{
                showEditProfile(profile)
            }
            else -> exitProfile(true, isChangeProfile)
        }
        else if (state is ProfileState.EditProfile) showSelectAvatar(false, profile)
    }

    fun dismiss() {
        events.value = ProfileEvent.DismissEvent.toEvent()
    }

    fun getEvents(): LiveData<LiveEvent<ProfileEvent>> {
        // Calls onNext with default arguments only while no event has been posted yet.
        if (events.value == null) onNext()
        return events
    }

    override fun exitProfile(isNext: Boolean, isChangeProfile: Boolean) {
        PayTvLog.instance.d("exitProfile")
        // With isNext true the flow leaves toward home and reports whether the profile changed;
        // with false it just closes.
        events.value = (if(isNext) ProfileEvent.GoHome(isChangeProfile) else ProfileEvent.CloseEvent).toEvent()
    }

    /**
     * First-time use resets to InitialState, so the next onNext opens the avatar picker; otherwise
     * the flow opens on the profile list.
     */
    fun start(isFTU: Boolean, isFromStart: Boolean) {
        PayTvLog.instance.d("start State - $state")
        if (isFTU) reset()
        else showProfiles(isFromStart)
    }

    fun onBackPressed() {
        PayTvLog.instance.d("onBackPressed State $state")
        if (state == null) exitProfile(true)
        else when (state) {
            // The match uses data-class equality, so only a Profiles with isFromStart false takes
            // this branch.
            ProfileState.Profiles() -> exitProfile(false)
            ProfileState.InitialState -> exitProfile(false)
            else -> {
                // Step back to the previous screen; any other resulting state closes the flow
                val newState: ProfileState? = when (state) {
                    is ProfileState.CreateName -> if (!(state as ProfileState.CreateName).isFTU) {
                        ProfileState.Profiles()
                    } else {
                        ProfileState.SelectAvatar(true, (state as ProfileState.CreateName).profile)
                    }

                    is ProfileState.SelectAvatar -> if (!(state as ProfileState.SelectAvatar).isFTU && (state as ProfileState.SelectAvatar).profile != null) {
                        ProfileState.EditProfile()
                    } else if (!(state as ProfileState.SelectAvatar).isFTU) {
                        ProfileState.Profiles()
                    } else {
                        ProfileState.InitialState
                    }

                    is ProfileState.EditProfile -> ProfileState.Profiles()
                    else -> null
                }
                // The new state is stored even when the flow closes. For example, going back from
                // a first-time SelectAvatar stores InitialState and posts CloseEvent. Going back
                // from EditProfile instead shows the profile list with isFromStart false.
                state = newState
                PayTvLog.instance.d("new State - $newState")
                if (newState is ProfileState.Profiles) showProfiles(false)
                else events.value = ProfileEvent.CloseEvent.toEvent()
            }
        }
    }

}
