package app.informative

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.dialog3.BottomSheet
import app.dialog3.Informative
import app.ui.modal.UiEvent
import bottomsheet.BottomSheet as ModalBottomSheet
import compose.button.CloseButton
import ui.button.ToButton
import ui.button.ToButtonLink

/**
 * An informative screen (image, title, text, a button and a link) that the user may close: the
 * close button sends [UiEvent.OnCloseClick]. The screens pass DeviceUtils.isTablet() as [isEnabled], so it
 * gates no button: a phone's user must be able to pass the location screens too.
 */
@Composable
fun InformativeContent(informative: Informative, isEnabled: Boolean, onUiEvent: (UiEvent) -> Unit) {
    Box(Modifier.fillMaxSize()) {
        InformativeColumn(informative, Modifier.align(Alignment.Center))
        CloseButton(
            onClick = { onUiEvent(UiEvent.OnCloseClick) },
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}

/**
 * The same informative screen within the guide, where it can't be closed: only its own button
 * and link act.
 */
@Composable
fun EpgInformativeContent(informative: Informative, isEnabled: Boolean) {
    Box(Modifier.fillMaxSize()) {
        InformativeColumn(informative, Modifier.align(Alignment.Center))
    }
}

/**
 * A bottom sheet over the informative screen; dismissing it calls the sheet's onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetContent(bottomSheet: BottomSheet, isEnabled: Boolean) {
    ModalBottomSheet(
        onDismiss = { bottomSheet.onDismiss() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = bottomSheet.isSheetFullScreen),
        type = bottomSheet.type,
        title = bottomSheet.title,
        description = bottomSheet.description,
        isCompact = true,
        iconRes = bottomSheet.image,
        subtitle = bottomSheet.secondaryText,
        primaryButton = bottomSheet.primaryButton,
        secondaryButton = bottomSheet.secondaryButton,
        fillHeight = bottomSheet.isSheetFullScreen
    )
}

@Composable
private fun InformativeColumn(informative: Informative, modifier: Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        informative.image?.let { Image(painter = painterResource(it), contentDescription = null) }
        Text(text = informative.title, textAlign = TextAlign.Center)
        Text(text = informative.description, textAlign = TextAlign.Center)
        informative.button?.ToButton()
        informative.buttonLink?.ToButtonLink()
    }
}
