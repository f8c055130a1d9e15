/*
 * UI state for a profile list; the edit and add flags both default to off.
 */
package app.profile.viewmodel

import com.melvero.mca.gvpclient.model.app.Profile

data class UIProfileList(val profileList: List<Profile>, val isModify: Boolean = false, val canAddMoreItems: Boolean = false)
