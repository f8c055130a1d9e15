/*
 * Checks whether a stored VoD playable item can be played and reports an ErrorState when it
 * cannot. setVoDPlayableItem has to be called before either invoke, because with no item the check
 * always reports CanNotPlayVOD. The listener form launches on the default scope and maps the
 * result: None becomes success and Some becomes error. The callback form runs the actual check in
 * a new coroutine of the caller's scope.
 */
package com.melvero.mca.go.send2tv.usecases.canControlRemoteContent

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption

import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.go.coroutines.CoroutineScopeProvider
import com.melvero.mca.go.send2tv.view.error.CanNotPlayVOD
import com.melvero.mca.go.send2tv.view.error.ErrorState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

class CanControlRemoteVoDContentUseCaseImpl : CanControlRemoteVoDContentUseCase, KoinComponent {

    private var vodPlayableItem: Option<PlayableItem> = None

    override fun setVoDPlayableItem(playableItem: PlayableItem): CanControlRemoteVoDContentUseCaseImpl {
        this.vodPlayableItem = Some(playableItem)
        return this
    }

    override fun invoke(canControlRemoteListener: CanControlRemoteListener) {
        CoroutineScopeProvider.getDefaultCoroutineScope().launch {
            // Here `this` is the scope of the coroutine just launched, so the check runs in a
            // child coroutine.
            invoke(this) {
                when (it) {
                    is None -> canControlRemoteListener.success()
                    is Some -> canControlRemoteListener.error(it.t)
                }
            }
        }
    }

    override fun invoke(coroutineScope: CoroutineScope, callback: (Option<ErrorState>) -> Unit) {
        coroutineScope.launch {
            when (val result = vodPlayableItem) {
                is None -> callback(CanNotPlayVOD.toOption())
                is Some -> {
                    val item = result.t
                    callback(
                        if (item.canPlay(PayTVConfiguration.getInstance().timeProvider?.getId())) {
                            None
                        } else {
                            CanNotPlayVOD.toOption()
                        }
                    )
                }
            }
        }
    }

}
