/*
 * Renders a full-screen channel-picking flow that switches among idle, loading and error views
 * according to a JaldeVoState. SolteDorScreen draws a fixed logo header, then feeds the state into
 * a Compose Transition. Three fading AnimatedVisibility slots hang off that Transition, and each
 * one shows its view only while its predicate matches the state. The idle view reports the user's
 * choices, saving and skipping back through the callbacks it receives. The error view is a dialog
 * whose dismissal also goes through a callback, so the caller owns all state changes.
 */
package jaldevo.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.jaldevo.JaldeVoDisplay
import app.jaldevo.JaldeVoScreenStrings
import app.jaldevo.JaldeVoState
import timing.TimeOffsets
import compose.button.ButtonRow
import compose.button.ButtonType
import ui.button.ButtonData
import ui.button.ButtonRowType
import app.navbar.NavBarLogoIsolated
import app.dropdown.FoldedDefaultDropdown as FoldedDropdown
import app.loading.Loading
import app.banner.InfoBanner
import dialog.GDSAlertDialog
import app.theme.graphene.GdsThemeTokens

/**
 * Stateless entry point whose output is driven entirely by uiState, with every user action
 * reported upward through the callbacks.
 */
@Composable
public fun SolteDorScreen(
    uiState: JaldeVoState,
    strings: JaldeVoScreenStrings,
    brand: TimeOffsets,
    isTablet: Boolean,
    onChannelSelected: (JaldeVoDisplay) -> Unit,
    onSaveClick: () -> Unit,
    onSkipClick: () -> Unit,
    onDismissError: () -> Unit,
) {
    // The black background is drawn before systemBarsPadding, so it fills the area behind the
    // status and navigation bars, while the surface colour covers only the padded inner area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .systemBarsPadding()
            .background(GdsThemeTokens.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // mergeDescendants is false, so this node becomes a heading announced with the header text
        // without absorbing its children's semantics.
        NavBarLogoIsolated(
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    heading()
                    contentDescription = strings.headerSemanticText
                },
            brand = brand
        )

        // All three state views share this box, so during a change the outgoing and incoming views
        // overlap while they cross-fade.
        Box(
            modifier = Modifier
                .padding(horizontal = getHorizontalPadding(isTablet))
                .fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            // The transition's target follows uiState on each recomposition, and the slots below
            // read its target state to decide visibility.
            val transition = updateTransition(
                targetState = uiState,
                label = "SolteDor screen ui states transition"
            )

            //  ===========================================================
            //  State idle
            //  ===========================================================
            transition.UiStateTransition(
                visible = { it is JaldeVoState.IdleState },
                content = {
                    if (uiState is JaldeVoState.IdleState)
                        ChannelSelectorIdle(
                            state = uiState,
                            isTablet = isTablet,
                            strings = strings,
                            onChannelSelected = onChannelSelected,
                            onSaveClick = onSaveClick,
                            onSkipClick = onSkipClick,
                        )
                })

            //  ===========================================================
            //  State loading
            //  ===========================================================
            transition.UiStateTransition(
                visible = { it is JaldeVoState.LoadingState },
                content = { ChannelSelectorLoading() })

            //  ===========================================================
            //  State error
            //  ===========================================================
            transition.UiStateTransition(
                visible = { it is JaldeVoState.ErrorState },
                content = {
                    ChannelSelectorError(
                        strings = strings,
                        onDismissError = onDismissError
                    )
                })
        }
    }
}

// On tablets the padding is a fraction of the screen width
@Composable
private fun getHorizontalPadding(isTablet: Boolean): Dp =
    if (isTablet) {
        // For example, a ratio of 0.1 on an 800 dp wide screen gives 80 dp of padding on each
        // side.
        val width = LocalConfiguration.current.screenWidthDp
        (GdsThemeTokens.dimensions.horizontalPaddingRatio * width).dp
    } else GdsThemeTokens.dimensions.horizontalPadding

/**
 * Wraps the Transition-scoped AnimatedVisibility so each state slot needs only a predicate on
 * JaldeVoState and its content, and always fades in and out.
 */
@Composable
public fun Transition<JaldeVoState>.UiStateTransition(
    visible: (JaldeVoState) -> Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) =
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut(),
        content = content,
    )

//  ===========================================================
//  State idle
//  ===========================================================
@Composable
private fun ChannelSelectorIdle(
    state: JaldeVoState.IdleState,
    strings: JaldeVoScreenStrings,
    isTablet: Boolean,
    onChannelSelected: (JaldeVoDisplay) -> Unit,
    onSaveClick: () -> Unit,
    onSkipClick: () -> Unit,
) {
    // Theme tokens are read once into locals so the layout below uses the same values throughout.
    val colors = GdsThemeTokens.colors
    val dimensions = GdsThemeTokens.dimensions
    val typography = GdsThemeTokens.typography

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            InfoBanner(title = strings.actionText, message = strings.title, icon = null)
            // clearAndSetSemantics drops the semantics of the note text and dropdown inside, so
            // accessibility services see this whole group as a single dropdown list node with the
            // description built below.
            Column(
                modifier = Modifier.clearAndSetSemantics {

                    // With a selection, the channel title is inserted into the selected format, so
                    // a channel titled "News" fills that template. Without one, the fixed
                    // unselected text is used.
                    val semanticText =
                        if (state.selectedChannel != null) String.format(
                            strings.selectedComboBoxSemanticTextFormat,
                            state.selectedChannel.title
                        )
                        else strings.unselectedComboBoxSemanticText

                    this.contentDescription = semanticText
                    this.role = Role.DropdownList
                },
            ) {

                Spacer(modifier = Modifier.height(dimensions.spacing))

                Text(text = strings.dropdownNote,
                    color = colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = typography.body,
                )

                Spacer(modifier = Modifier.height(dimensions.spacing))

                // Each item shows its title, while the label lambda supplies the spoken text for
                // an option from its position and the list size.
                FoldedDropdown(
                    modifier = Modifier.fillMaxWidth(),
                    initialText = strings.defaultSelectionText,
                    items = state.channels,
                    itemTitle = { channelDisplay ->
                        channelDisplay.title
                    },
                    label = { channelDisplay, index, size ->
                        when (channelDisplay) {
                            // Items are matched against the selected channel by equality, so only
                            // the item equal to state.selectedChannel gets the selected template.
                            // All other items get the unselected one, and so do all items when
                            // nothing is selected.
                            state.selectedChannel -> String.format(
                                strings.selectedOptionSemanticTextFormat,
                                channelDisplay.title,
                                index,
                                size
                            )
                            else -> String.format(
                                strings.unselectedOptionSemanticTextFormat,
                                channelDisplay.title,
                                index,
                                size
                            )
                        }
                    },
                    selectedItem = state.selectedChannel,
                    onSelect = onChannelSelected
                )
            }

            // The weighted spacer takes all leftover height in the full-size column, pushing the
            // buttons and settings note to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            // Save stays disabled until a channel is selected, while skip is always enabled.
            ButtonRow(
                buttons = listOf(
                    ButtonRowType.Button(
                        ButtonData(
                            type = ButtonType.PRIMARY,
                            onClick = onSaveClick,
                            text = strings.saveText,
                            enabled = state.selectedChannel != null
                        )
                    ),
                    ButtonRowType.Button(
                        ButtonData(
                            type = ButtonType.SECONDARY,
                            onClick = onSkipClick,
                            text = strings.skipText,
                            enabled = true
                        )
                    )
                ),
                isTablet = isTablet,
                horizontalAlignment = Alignment.CenterHorizontally,
            )

            Spacer(modifier = Modifier.height(dimensions.spacing))

            Text(text = strings.settingsNote,
                color = colors.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = typography.body,
            )

            // Footer-sized gap keeps the settings note clear of the bottom edge.
            Spacer(modifier = Modifier.height(dimensions.footer))
        }
    }


//  ===========================================================
//  State loading
//  ===========================================================
@Composable
private fun ChannelSelectorLoading() {
    // Fills the shared box and centres the loading indicator in it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Loading()
    }
}

//  ===========================================================
//  State error
//  ===========================================================
@Composable
private fun ChannelSelectorError(
    strings: JaldeVoScreenStrings,
    onDismissError: () -> Unit,
) {
    // The dialog's arguments are positional, and onDismissError is handed over twice besides its
    // use in the semantics action.
    GDSAlertDialog(
        Modifier.clearAndSetSemantics {
            paneTitle = " "
            contentDescription = strings.errorDialogSemanticText
            role = Role.Button
            // Returning true reports that the accessibility click action was handled.
            onClick {
                onDismissError()
                true
            }
        },
        strings.errorTitle,
        strings.errorMessage,
        onDismissError,
        {},
        onDismissError,
        strings.errorAcceptButtonText,
        null,
        true,
        false,
    )
}

/**
 * Builds a JaldeVoScreenStrings from fixed literal text in constructor order, so each position
 * must line up with the matching constructor parameter.
 */
internal fun previewStrings() = JaldeVoScreenStrings(
    "",
    "Elige un canal local",
    "Selecciona el canal local que prefieras",
    "El canal se mostrar\u00e1 en la posici\u00f3n 7 de la Gu\u00eda",
    "Selecciona el canal local",
    "",
    "",
    "",
    "",
    "Guardar",
    "Omitir",
    "Siempre puedes editar el orden en Mi cuenta > Ajustes de perfil > Gesti\u00f3n de canales",
    "Ha ocurrido un error",
    "El canal local no se puede elegir en estos momentos",
    "ACEPTAR",
    "",
)
