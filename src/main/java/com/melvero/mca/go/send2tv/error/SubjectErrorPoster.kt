/*
 * Posts errors into a Koin-injected Subject of Throwable, resolved under the
 * ObservableModule.NAMED_SUBJECT_ERROR qualifier, and exposes that same Subject for observing
 * them.
 */
package com.melvero.mca.go.send2tv.error

import com.melvero.mca.go.send2tv.di.ObservableModule
import io.reactivex.subjects.Subject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Subject error poster
 */
internal class SubjectErrorPoster : ErrorPoster, KoinComponent {

	private val subject: Subject<Throwable> by inject(ObservableModule.NAMED_SUBJECT_ERROR)

	override fun postError(throwable: Throwable) = subject.onNext(throwable)

	override fun errorToObservable() = subject
}
