package com.melvero.mca.go.send2tv.listeners.play

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteVoDContentUseCase
import com.melvero.mca.go.send2tv.view.error.ErrorState

import kotlinx.coroutines.CoroutineScope

import org.koin.core.component.get

/**
 * Resolves the VoD content by id, then checks whether it can be controlled
 * remotely. If the content can't be resolved, logs that there is no player;
 * on "can't control" emits an error through onError.
 */
internal suspend fun Send2TVPlayImplSTB.launchPlayerVoD(
    contentId: Long,
    content: Send2TVPlayerContent,
    scope: CoroutineScope,
    onError: ((ErrorState) -> Unit)?
) {
    // fold's first branch handles a failed lookup and the second a resolved item, whose
    // remote-control check runs in the given scope.
    get<GetContentByIDUseCase>().setContentId(contentId).invoke().fold(
        {
            // A failed lookup is only logged here; onError is never called on this path.
            logNoPlayer(content)
        },
        { vodContentItem ->
            get<CanControlRemoteVoDContentUseCase>().setVoDPlayableItem(
                vodContentItem
            ).invoke(
                scope, LaunchPlayerResultHandler(vodContentItem, onError)
            )
        })
}
