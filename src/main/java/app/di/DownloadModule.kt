/*
 * Builds the Koin module for downloads: a DownloadRepository singleton in the root scope, a
 * D2PViewModel visible only inside the D2PFragment scope, and root-scope factories for the
 * download database, PlaybackSessionFactory and DownloadImagesUseCase. The repository's lambda
 * takes PlaybackSessionFactory from this module, and takes LocalSource, ExoplayerDownloadManager,
 * AnalyticsGlobal, UserManager and an IO-qualified CoroutineScope from elsewhere in the container.
 * All of these must resolve when the repository is first requested. The view model receives that
 * one repository, so every fragment scope shares the same DownloadRepository instance.
 */
package app.di

import android.content.Context
import app.analytics2.AnalyticsGlobal
import app.channel.store.ChannelCatalogManager
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.d2p.fragments.D2PFragment
import d2p.D2PViewModel
import app.deeplink.DownloadImagesUseCase
import app.download.local.LocalSource
import app.download3.ExoplayerDownloadManager
import app.downloads.DownloadRepository
import app.downloads.PlaybackSessionFactory
import app.format.MediaRepository
import app.session3.GetSessionStateUseCase
import app.user.UserManager
import app.di3.ModuleProvider
import app.di3.Qualifiers
import com.melvero.mca.go.data.persistence.DownloadDatabase
import connection.ConnectedChecker
import kotlinx.coroutines.CoroutineScope
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

/**
 * The creation lambdas below are private vals initialised with the object, so they already exist
 * by the time module() can run.
 */
object DownloadModule : ModuleProvider {
    override fun module(): Module = module {
        registerDownloadDefinitions()
    }

    /**
     * Each define call indexes its own factory on the receiving Module, so removing a call removes
     * that type from the container. The call order does not affect resolution.
     */
    private fun Module.registerDownloadDefinitions() {

        // Core Components
        defineDownloadRepository()
        defineDownloadViewModel()

        // Support Components
        defineDatabase()
        definePlaybackSessionFactory()
        defineDownloadImagesUseCase()
    }

    /**
     * Singleton kind in the root scope: the first get of DownloadRepository runs createRepository,
     * and every later get returns that same object.
     */
    private fun Module.defineDownloadRepository() {
        val singletonRepository = SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = DownloadRepository::class,
                qualifier = null,
                definition = createRepository,
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            )
        ).also { indexPrimaryType(it) }

        // Create the singleton eagerly when the module is created at start
        if (_createdAtStart) prepareForCreationAtStart(singletonRepository)
        // The KoinDefinition is neither returned nor configured; registration already happened
        // through indexPrimaryType and the start-up check above.
        KoinDefinition(this, singletonRepository)
    }

    /**
     * Puts D2PViewModel inside the D2PFragment scope, so only a scope created for that fragment
     * type can resolve it. The root scope has no definition for it.
     */
    private fun Module.defineDownloadViewModel() {
        // The TypeQualifier built from D2PFragment::class identifies the scope. A fragment scope
        // must be created with the same qualifier for this definition to match.
        val scopeBuilder = ScopeDSL(TypeQualifier(D2PFragment::class), this)

        // run makes scopeBuilder.module the receiver, and that is the same Module passed to
        // ScopeDSL, so the indexing lands in this module.
        scopeBuilder.module.run {
            // Each request creates a new D2PViewModel. Its four get calls run on the requesting
            // fragment scope, and Koin tries the root scope for any type that scope does not
            // define.
            val viewModelFactory = FactoryInstanceFactory(
                BeanDefinition(
                    scopeQualifier = scopeBuilder.scopeQualifier,
                    primaryType = D2PViewModel::class,
                    qualifier = null,
                    definition = { _ ->
                        D2PViewModel(
                            downloadRepository = get(DownloadRepository::class, null, null),
                            isConnectedToNetworkUseCase = get(ConnectedChecker::class, null, null),
                            updateApplicationCheckNetworkUseCase = get(UpdateApplicationCheckNetworkUseCase::class, null, null),
                            getCatalogInfoUseCase = get(ChannelCatalogManager::class, null, null)
                        )
                    },
                    kind = Kind.Factory,
                    secondaryTypes = emptyList()
                )
            ).also { indexPrimaryType(it) }
            // onOptions with null applies nothing, so the view model is indexed only under
            // D2PViewModel in the fragment scope.
            KoinDefinition(this, viewModelFactory).onOptions(null)
        }

        // Register the fragment scope in the module
        scopes.add(scopeBuilder.scopeQualifier)
    }

    // Aux
    private fun Module.defineDatabase() {
        // Factory kind calls DownloadDatabase.getDatabase on every request; whether the same
        // database object comes back depends on getDatabase.
        val databaseFactory = FactoryInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = DownloadDatabase::class,
                qualifier = null,
                definition = provideDownloadDatabase,
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        ).also { indexPrimaryType(it) }
        // Anything asking for DownloadDatabase reaches this factory; createRepository does not
        // request it directly.
        KoinDefinition(this, databaseFactory)
    }

    /**
     * Because this is a factory, each get of PlaybackSessionFactory builds a new one. The
     * singleton repository takes one only once, at its single creation.
     */
    private fun Module.definePlaybackSessionFactory() {
        // Context, GetSessionStateUseCase and MediaRepository are not defined in this module, so
        // each needs a binding elsewhere in the container.
        val sessionFactory = FactoryInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = PlaybackSessionFactory::class,
                qualifier = null,
                definition = { _ ->
                    PlaybackSessionFactory(
                        context = get(Context::class, null, null),
                        getLocalSessionUseCase = get(GetSessionStateUseCase::class, null, null),
                        videoInfoProvider = get(MediaRepository::class, null, null)
                    )
                },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        ).also { indexPrimaryType(it) }
        KoinDefinition(this, sessionFactory).onOptions(null)
    }

    /**
     * DownloadImagesUseCase has a no-argument constructor, so its lambda ignores both the scope
     * and the parameters.
     */
    private fun Module.defineDownloadImagesUseCase() {
        val imagesFactory = FactoryInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = DownloadImagesUseCase::class,
                qualifier = null,
                definition = { _ -> DownloadImagesUseCase() },
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        ).also { indexPrimaryType(it) }
        KoinDefinition(this, imagesFactory).onOptions(null)
    }

    // Function definitions
    private val createRepository: Function2<Scope, ParametersHolder, DownloadRepository> = { scope, _ ->
        DownloadRepository(
            localSource = scope.get(LocalSource::class, null, null),
            sessionFactory = scope.get(PlaybackSessionFactory::class, null, null),
            exoDownloadManager = scope.get(ExoplayerDownloadManager::class, null, null),
            analytics = scope.get(AnalyticsGlobal::class, null, null),
            userManager = scope.get(UserManager::class, null, null),
            ioScope = scope.get(CoroutineScope::class, Qualifiers.ioScopeQualifier, null)
        )
    }

    /**
     * Typed as Function2<Scope, ParametersHolder, T>, the same function type as a Koin definition,
     * so it can be passed directly as definition. It calls DownloadDatabase.getDatabase with the
     * container's Context on every factory request.
     */
    private val provideDownloadDatabase: Function2<Scope, ParametersHolder, DownloadDatabase> = { scope, _ ->
        DownloadDatabase.getDatabase(scope.get(Context::class, null, null))
    }
}
