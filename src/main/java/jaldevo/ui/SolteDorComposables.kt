/*
 * Holds composable lambdas for SolteDorScreen: one shows loadingContent inside an animated
 * visibility transition, and two draw the screen with a fixed uiState and empty callbacks, so taps
 * change nothing.
 */
package jaldevo.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.jaldevo.JaldeVoState
import timing.ProgramTimeOffsets

internal object SolteDorComposables {

    val transitionLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        loadingContent()
    }

    /**
     * Draws the screen in LoadingState with the phone layout, since isTablet is false.
     */
    private val bottomBarLambda: @Composable () -> Unit = {
        SolteDorScreen(
            uiState = JaldeVoState.LoadingState,
            strings = previewStrings(),
            brand = ProgramTimeOffsets,
            isTablet = false,
            onChannelSelected = {},
            onSaveClick = {},
            onSkipClick = {},
            onDismissError = {}
        )
    }

    /**
     * Same setup in ErrorState, so the error branch renders, and dismissing it does nothing.
     */
    private val fabLambda: @Composable () -> Unit = {
        SolteDorScreen(
            uiState = JaldeVoState.ErrorState,
            strings = previewStrings(),
            brand = ProgramTimeOffsets,
            isTablet = false,
            onChannelSelected = {},
            onSaveClick = {},
            onSkipClick = {},
            onDismissError = {}
        )
    }
}
