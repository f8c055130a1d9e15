/*
 * Callback pair reporting a found playable item or an error.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.gvpclient.model.app.PlayableItem

interface GetContentByIDUseCaseListener {
  fun onResultSuccess(playableItem: PlayableItem)
  fun onResultError()
}
