/*
 * Binds ErrorPoster as a Koin singleton whose implementation gets the shared error flow from
 * ObservableModule and the main-thread coroutine scope.
 */
package com.melvero.mca.go.send2tv.di

import com.melvero.mca.go.send2tv.error.ErrorPoster
import com.melvero.mca.go.send2tv.error.ErrorPosterImpl
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.dsl.module

object ErrorModule : ModuleProvider {

    override fun module() = module {
        single<ErrorPoster> {
            ErrorPosterImpl(
                _error = get(ObservableModule.NAMED_MUTABLE_ERROR),
                scope = get(qualifier = Qualifiers.mainScopeQualifier),
            )
        }
    }
}
