/*
 * Builds a Koin module that registers six recording use cases as root-scope factories, so each
 * request for one of them builds a new instance. Every instance gets its recordingRepository by
 * resolving PvrRecordingRepository from the container. Each definition is assembled by hand in the
 * same three steps: a BeanDefinition holding type, scope and creation lambda, then a
 * FactoryInstanceFactory indexed under the primary type, then a KoinDefinition wrapper.
 * PvrRecordingRepository has no definition in this module, so the container must hold a binding
 * for it before any of these use cases is requested.
 */
package app.di

import app.di3.ModuleProvider
import app.pvr2.PvrRecordingRepository
import app.recording.GetRecordingUrlUseCase
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.module
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import recording.AddRecordingUseCase
import recording.BulkDeleteRecordingsUseCase
import recording.CancelRecordingUseCase
import recording.DeleteRecordingUseCase
import recording.ProtectRecordingUseCase
import org.koin.core.registry.ScopeRegistry

/**
 * Each call to module() builds a new Module with new definition objects, because the module { }
 * block runs again every time.
 */
object ComponentModule : ModuleProvider {
    override fun module(): Module = module {

        // DEFINICIÓN de las dependencias
        registerComponentDefinitions()
    }

    /**
     * Extension on the Module being built, so indexPrimaryType and KoinDefinition attach every
     * definition to that module. The order of the blocks does not matter, because each creation
     * lambda runs only when its type is requested.
     */
    private fun Module.registerComponentDefinitions() {

        // A null qualifier with the root scope qualifier means the use case is found by its class
        // alone. Because secondaryTypes is empty, a request for a supertype or interface of
        // ProtectRecordingUseCase will not reach this factory.
        val protectRecordingDefinition =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = ProtectRecordingUseCase::class,
                qualifier = null,
                definition = { _ ->
                    ProtectRecordingUseCase(
                        recordingRepository = get(PvrRecordingRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        // indexPrimaryType stores the factory in the module's mappings under a key built from
        // primary type, qualifier and scope qualifier. Without this call the definition would
        // exist, but no get could resolve it.
        val protectRecordingFactory = FactoryInstanceFactory(protectRecordingDefinition).also { indexPrimaryType(it) }
        // onOptions receives null, so no options block is applied, and the definition keeps
        // exactly the settings given in the BeanDefinition above.
        KoinDefinition(this, protectRecordingFactory).onOptions(null)

        // Each block needs its own val names because they share one function body; a new use case
        // follows the same pattern with names of its own.
        val addRecordingDefinition =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = AddRecordingUseCase::class,
                qualifier = null,
                definition = { _ ->
                    AddRecordingUseCase(
                        recordingRepository = get(PvrRecordingRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val addRecordingFactory = FactoryInstanceFactory(addRecordingDefinition).also { indexPrimaryType(it) }
        KoinDefinition(this, addRecordingFactory).onOptions(null)

        // Factory kind means no CancelRecordingUseCase is cached: two injections in the same
        // screen receive two separate objects, though both may share the same repository if that
        // binding is a singleton.
        val cancelRecordingDefinition =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = CancelRecordingUseCase::class,
                qualifier = null,
                definition = { _ ->
                    CancelRecordingUseCase(
                        recordingRepository = get(PvrRecordingRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val cancelRecordingFactory = FactoryInstanceFactory(cancelRecordingDefinition).also { indexPrimaryType(it) }
        KoinDefinition(this, cancelRecordingFactory).onOptions(null)

        // Same shape as the other blocks; changing kind to Kind.Singleton here would also require
        // a SingleInstanceFactory, since FactoryInstanceFactory always creates anew.
        val deleteRecordingDefinition =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = DeleteRecordingUseCase::class,
                qualifier = null,
                definition = { _ ->
                    DeleteRecordingUseCase(
                        recordingRepository = get(PvrRecordingRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val deleteRecordingFactory = FactoryInstanceFactory(deleteRecordingDefinition).also { indexPrimaryType(it) }
        KoinDefinition(this, deleteRecordingFactory).onOptions(null)

        // The repository lookup passes null qualifier and null parameters, so it matches only the
        // unqualified PvrRecordingRepository binding.
        val bulkDeleteRecordingsDefinition =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = BulkDeleteRecordingsUseCase::class,
                qualifier = null,
                definition = { _ ->
                    BulkDeleteRecordingsUseCase(
                        recordingRepository = get(PvrRecordingRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val bulkDeleteRecordingsFactory = FactoryInstanceFactory(bulkDeleteRecordingsDefinition).also { indexPrimaryType(it) }
        KoinDefinition(this, bulkDeleteRecordingsFactory).onOptions(null)

        // GetRecordingUrlUseCase comes from a different package than the other five but is wired
        // identically, with PvrRecordingRepository as its only constructor argument.
        val getRecordingUrlDefinition =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = GetRecordingUrlUseCase::class,
                qualifier = null,
                definition = { _ ->
                    GetRecordingUrlUseCase(
                        recordingRepository = get(PvrRecordingRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val getRecordingUrlFactory = FactoryInstanceFactory(getRecordingUrlDefinition).also { indexPrimaryType(it) }
        KoinDefinition(this, getRecordingUrlFactory).onOptions(null)
    }
}
