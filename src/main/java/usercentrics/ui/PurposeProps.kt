/*
 * Immutable UI state of one TCF purpose, with its consent and legitimate-interest toggles.
 */
package usercentrics.ui

import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose

data class PurposeProps(
    val checked: Boolean,
    val legitimateInterestChecked: Boolean,
    val purpose: TCFPurpose
)
