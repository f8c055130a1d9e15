package app.profile

import app.user.UserManager
import com.melvero.mca.gvpclient.model.isEnabled
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.type.PinType

/**
 * Whether a new profile may be created and how: with the user's parental PIN set up and enabled
 * it is asked first ([ProfileState.Finished]); without it the profile is created straight away
 * ([ProfileState.Pending]); with no user to ask, creation fails ([ProfileState.Idle]).
 */
class ValidateCreateProfileUseCase(private val userRepository: UserManager) {

    suspend fun validateCreateProfile(): ProfileState {
        val user = userRepository.getUser() ?: return ProfileState.Idle
        return if (!user.isFirstUse(PinType.PARENTALCONTROL) && user.isEnabled(PinType.PARENTALCONTROL)) {
            ProfileState.Finished
        } else {
            ProfileState.Pending
        }
    }
}
