/*
 * Declares a VoD content check, configured by a chained setter that supplies the playable item to
 * assess.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import com.melvero.mca.gvpclient.model.app.PlayableItem

interface CanControlRemoteVoDContentUseCase : CanControlRemoteContentUseCase {
	fun setVoDPlayableItem(playableItem: PlayableItem): CanControlRemoteVoDContentUseCase
}
