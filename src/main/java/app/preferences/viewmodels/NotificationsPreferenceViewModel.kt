/*
 * Loads notification interests in a fixed chain and publishes every outcome through one StateFlow.
 * Construction starts the chain: the instance-wide interests are fetched first, and only if that
 * succeeds are the user's subscribed interests fetched, with both lists landing in the state
 * together. Saving sends the chosen ids to the update use case and records success or failure in
 * the same state. Each public method resets the relevant error flags before starting its request,
 * and every request runs through the base class's launch.
 */
package app.preferences.viewmodels

import app.interest.GetInterestsUseCase
import app.interest.GetSubscribedInterestsUseCase
import app.interest.UpdateInterestsUseCase
import app.result.Result
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.Interest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import util.log.PayTvLog

class NotificationsPreferenceViewModel(
    private val getUserInterestsUseCase: GetSubscribedInterestsUseCase,
    private val getInstanceInterestsUseCase: GetInterestsUseCase,
    private val getManageUserInterestsUseCase: UpdateInterestsUseCase
) :
    BaseViewModel() {
    // Define a mutable state flow for managing the UI state of the NotificationsPreferenceViewModel
    private val mutableUiState = MutableStateFlow(NotificationsPreferenceUiState())

    // Expose the UI state as a StateFlow
    val uiState: StateFlow<NotificationsPreferenceUiState> = mutableUiState.asStateFlow()


    /**
     * Starts the first load as soon as the view model is built, so collectors of uiState get the
     * interests without any call from the UI.
     */
    init {
        launch{
            //call for load instance interests
            loadAreasOfInterest()
        }

    }


    // Function to load the instance's areas of interest from the server
    private fun loadAreasOfInterest() {

        launch {
            when (val result = getInstanceInterestsUseCase.execute()) {
                is Result.Success -> {

                    val mres = result.data
                    // Every state change replaces the whole state with a copy, so fields not named
                    // keep their previous values; the user fetch is only reached on this success
                    // path.
                    mutableUiState.value = mutableUiState.value.copy(
                        areasInterests = mres,
                        areasInterestsError = false
                    )
                    // call for getUserInterests from the server
                    onInstanceInterestsLoaded(
                        mres
                    )
                }


                is Result.Failure -> {
                    val mres = result.error
                    val logger = PayTvLog
                    // On failure the list is emptied and the error flag raised; nothing further
                    // loads until reloadAreasOfInterest is called.
                    mutableUiState.value = mutableUiState.value.copy(
                        areasInterests = emptyList(),
                        areasInterestsError = true
                    )

                }

            }
        };


    }

    /**
     * Second step of the load chain; it receives the instance list so it can publish it together
     * with the user's ids.
     */
    private fun loadUserInterests(instanceInterests: List<Interest>) {
        launch {

            when (val result = getUserInterestsUseCase.execute()) {
                is Result.Success -> {
                    // Only ids are kept: subscribed interests with ids 3 and 7 become [3, 7],
                    // which the UI can match against the instance list.
                    val mres = result.data.map { it.id }
                    mutableUiState.value = mutableUiState.value.copy(
                        userInterestIds = mres,
                        userInterestsError = false,
                        instanceInterests = instanceInterests
                    )

                }


                is Result.Failure -> {
                    val mres = result.error
                    val logger = PayTvLog

                    // userInterestIds is left unchanged, which after onInstanceInterestsLoaded
                    // means empty, while the instance list is still published.
                    mutableUiState.value = mutableUiState.value.copy(
                        userInterestsError = true,
                        instanceInterests = instanceInterests
                    )

                }

            }
        };


    }

    /**
     * Sends the whole selected id array to updateInterests and stores the Success payload as it is
     * in result.
     */
    private fun manageUserInterests(interests: IntArray) {
        launch {

            when (val result = getManageUserInterestsUseCase.updateInterests(interests)) {
                is Result.Success -> {
                    val mres = result.data
                    mutableUiState.value = mutableUiState.value.copy(
                        result = mres,
                        manageUserInterestError = false,
                    )

                }


                is Result.Failure -> {
                    val mres = result.error
                    val logger = PayTvLog

                    // result is not touched here, so it keeps the false set by saveUserInterests.
                    mutableUiState.value = mutableUiState.value.copy(
                        manageUserInterestError = true,
                    )

                }

            }
        };


    }


    /**
     * Retry entry point: clears the list and all error flags, then repeats the full chain from the
     * instance fetch.
     */
    fun reloadAreasOfInterest() {
        // Update the UI state with error flags reset
        mutableUiState.value = mutableUiState.value.copy(
            areasInterests = emptyList(),
            areasInterestsError = false,
            userInterestsError = false,
            manageUserInterestError = false
        )
        //call for load instance interests
        loadAreasOfInterest()
    }

    /**
     * Clears the user ids and the published instance list before the user fetch, so values from a
     * previous run are not shown next to new ones.
     */
    fun onInstanceInterestsLoaded(instanceInterests: List<Interest>) {
        // Update the UI state with error flags reset
        mutableUiState.value = mutableUiState.value.copy(
            areasInterestsError = false,
            userInterestIds = emptyList(),
            userInterestsError = false,
            instanceInterests = emptyList(),
            manageUserInterestError = false
        )
        //call for getUserInterests from the server
        loadUserInterests(instanceInterests = instanceInterests)
    }

    /**
     * Resets result to false first, so a true seen later belongs to this save and not to an
     * earlier one.
     */
    fun saveUserInterests(interests: IntArray) {
        // Update the UI state with error flags reset
        mutableUiState.value = mutableUiState.value.copy(
            areasInterestsError = false,
            userInterestsError = false,
            result = false,
            manageUserInterestError = false
        )
        manageUserInterests(interests)
    }


}
