/*
 * Builds a Koin module for the metadata dialog. MetadataDialogControllerImpl is a root-scope
 * factory that can also be requested as MetadataDialogController. MetadataDialogViewModel is a
 * factory available only inside the MetadataDialogFragment scope. The view model takes no request
 * parameters; GetUnifiedPlayableItemUseCase and GetStaffInfoUseCase are resolved each time one is
 * created, and neither has a definition in this module.
 */
package app.di

import app.di3.ModuleProvider
import app.metadata.MetadataDialogViewModel
import dialogs.MetadataDialogFragment
import app.player.usecase.GetUnifiedPlayableItemUseCase
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import org.koin.core.parameter.ParametersHolder
import player.metadata.MetadataDialogController
import player.metadata.MetadataDialogControllerImpl
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import staffinfo.GetStaffInfoUseCase

object PurchaseModule : ModuleProvider {
    override fun module(): Module = module {
        registerPurchaseDefinitions()
    }

    private fun Module.registerPurchaseDefinitions() {

        // The concrete class is the primary type. Callers that ask for the interface depend on the
        // secondary binding added next.
        val definitionClass =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = MetadataDialogControllerImpl::class,
                qualifier = null,
                definition = createMetadataDialogControllerImpl,
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val factory = FactoryInstanceFactory(definitionClass).also { indexPrimaryType(it) }
        // Register the binding to the interface in secondaryTypes
        KoinDefinition(this, factory).onOptions {
            // Appending MetadataDialogController to secondaryTypes makes onOptions index this
            // factory under the interface as well. Each request through either type builds a new
            // MetadataDialogControllerImpl.
            secondaryTypes = secondaryTypes + MetadataDialogController::class
        }

        // DialogFragment Scope and ViewModel
        val scopeName = MetadataDialogFragment::class
        // The fragment class becomes the scope's TypeQualifier, and the fragment's own scope must
        // use the same qualifier for the view model to match.
        val scopeBuilder = ScopeDSL(TypeQualifier(scopeName), this)
        scopeBuilder.module.run {
            // The lambda ignores ParametersHolder, so any parameters a caller passes are not used.
            val definitionViewModel =
                BeanDefinition(
                    scopeQualifier = scopeBuilder.scopeQualifier,
                    primaryType = MetadataDialogViewModel::class,
                    qualifier = null,
                    definition = { _ ->
                        MetadataDialogViewModel(
                            getUnifiedPlayableItemUseCase = get(GetUnifiedPlayableItemUseCase::class, null, null),
                            getStaffInfoUseCase = get(GetStaffInfoUseCase::class, null, null)
                        )
                    },
                    kind = Kind.Factory,
                    secondaryTypes = emptyList()
                )
            val viewModelFactory = FactoryInstanceFactory(definitionViewModel).also { indexPrimaryType(it) }
            // onOptions with null applies nothing, leaving the view model bound only under its own
            // class in the fragment scope.
            KoinDefinition(this, viewModelFactory).onOptions(null)
        }
        // Register the fragment scope in the module
        scopes.add(scopeBuilder.scopeQualifier)
    }

    /**
     * Definition of the creator function for MetadataDialogControllerImpl
     */
    private val createMetadataDialogControllerImpl: Function2<Scope, ParametersHolder, MetadataDialogControllerImpl> = {
        _, _ ->
        MetadataDialogControllerImpl()
    }
}
