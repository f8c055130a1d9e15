/*
 * Collects the screen's texts from string resources as constructor defaults, so every value is
 * looked up when an instance is created. Some fields join others with newlines to give one text
 * for a whole element, such as the header, the combo box and the error dialog.
 */
package app.jaldevo

import app.resources.getString
import com.melvero.mca.go.R

/**
 * Defaults are evaluated in order, so a later default sees the earlier arguments: passing a custom
 * dropdownNote or errorTitle also changes the combined texts built from them.
 */
data class JaldeVoScreenStrings(
    val headerSemanticText: String = "${getString(R.string.onboardingFlow_jaldeVo)}\n${getString(R.string.jaldeVo_prominentDisclosure)}",
    val actionText: String = getString(R.string.jaldeVo_action),
    val title: String = getString(R.string.jaldeVo_subtitle),
    val dropdownNote: String = getString(R.string.jaldeVo_dropdownNote),
    val defaultSelectionText: String = getString(R.string.jaldeVo_firstSelectionDefault),
    val unselectedComboBoxSemanticText: String = "$defaultSelectionText\n$dropdownNote",
    val selectedComboBoxSemanticTextFormat: String = "${getString(R.string.jaldeVo_firstSelectionFormat)}\n$dropdownNote",
    val unselectedOptionSemanticTextFormat: String = getString(R.string.jaldeVo_itemNotSelected),
    val selectedOptionSemanticTextFormat: String = getString(R.string.jaldeVo_itemSelected),
    val saveText: String = getString(R.string.jaldeVo_save),
    val skipText: String = getString(R.string.jaldeVo_omit),
    val settingsNote: String = getString(R.string.jaldeVo_settingsNote),
    val errorTitle: String = getString(R.string.jaldeVo_errorTitle),
    val errorMessage: String = getString(R.string.jaldeVo_errorMessage),
    val errorAcceptButtonText: String = getString(R.string.jaldeVo_errorAcceptButton),
    val errorDialogSemanticText: String =
        listOf(errorTitle, errorMessage, errorAcceptButtonText)
            .joinToString(
                separator = "\n"
            )
)
