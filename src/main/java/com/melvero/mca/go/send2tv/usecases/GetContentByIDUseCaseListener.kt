package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.go.common.content.PlayableItem

/**
 * Result callback for GetContentByIDUseCase. An error carries no cause.
 */
interface GetContentByIDUseCaseListener {
  fun onResultSuccess(playableItem: PlayableItem)
  fun onResultError()
}
