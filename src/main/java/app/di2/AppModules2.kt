package app.di2

import app.catalog3.CatalogModule
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

/**
 * The GVP client's modules (app/di2) that no other list loads; CoreModule is in the app's list.
 * Koin must already be started: initIfNeeded calls this from inside startKoin. AppModules.kt of this
 * package is another version's domain layer and stays out of the build: DataModule and UserModule
 * define what this version's users inject.
 */
object AppModules2 {

    private val modules: List<Module> by lazy {
        listOf(
            DataModule,
            UserModule,
            CommonModule,
            GvpSettingsModule,
            JwtModule,
            SessionModule,
            RepositoryModule,
            ClientModule,
            NetworkModule,
            NetworkModule2,
            NetworkModule3,
            NetworkModule4,
            NetworkModule5,
            JsonModule,
            EpgModule,
            AnalyticsModule,
            ConnectivityModule,
            PlaylistModule,
            SuggestionModule,
            ChannelFilterModule,
            ServiceModule,
            CatalogModule
        ).map { it.module() }
    }

    fun loadAllModules() {
        loadKoinModules(modules)
    }
}
