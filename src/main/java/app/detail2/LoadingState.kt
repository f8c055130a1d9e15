package app.detail2

/**
 * Represents the loading state of detail loading to the UI layer.
 * 
 * This sealed class is used to control loading indicator visibility
 * during content detail loading operations.
 * 
 * [ShowLoading] Indicates that content loading is in progress and loading UI should be shown
 * [HideLoading] Indicates that content loading is complete and normal UI should be restored
 */
sealed class LoadingState {

    /**
     * Loading state indicating that content details are being fetched.
     * 
     * When this state is emitted, the UI should show its loading indicators.
     */
    data object ShowLoading  : LoadingState()

    /**
     * Loading state indicating that content loading has completed.
     * 
     * When this state is emitted, the UI should hide its loading indicators.
     */
    data object HideLoading : LoadingState()
}
