/*
 * Contract for loading an optional playable item by id and movie type; setters return the use case
 * type so calls can chain before invoking.
 */
package com.melvero.mca.go.send2tv.usecases

import arrow.core.Option
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.go.common.usecase.UseCase
import com.melvero.mca.gvpclient.model.type.MovieType

interface GetContentByIDUseCase : UseCase<Option<PlayableItem>> {
  fun setContentId(contentId: Long): GetContentByIDUseCase
  fun setMovieType(movieType: MovieType): GetContentByIDUseCase
  operator fun invoke(listener: GetContentByIDUseCaseListener)
}
