/*
 * Pairs a TCF stack with its checked state for the UI.
 */
package usercentrics.ui

import com.usercentrics.sdk.services.tcf.interfaces.TCFStack

data class StackProps(
    val checked: Boolean,
    val stack: TCFStack
)
