/*
 * Wires the analytics components into a Koin module, pairing each concrete class with the
 * interface its consumers ask for. The database, local store, network source and coroutine scope
 * are singles. The flush policy and the event sink are factories, so every request for
 * AnalyticsEventSink builds a new AnalyticsRepositoryImpl over those same shared singles. Context
 * and AuthenticationRepository are not declared here, so the Koin application that loads this
 * module has to provide them, or resolving the sink fails.
 */
package app.di2

import android.content.Context
import app.analytics8.AnalyticsEventSink
import app.analytics8.AnalyticsRepositoryImpl
import app.data.AnalyticsStore
import app.data2.RoomAnalyticsEventDataSourceImpl
import app.datasource.AnalyticsEventDataSource
import app.datasource.AnalyticsEventNetworkDataSource
import app.di3.ModuleProvider
import analytics.dispatch2.DefaultEventFlushPolicy
import analytics.dispatch2.EventFlushPolicy
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.db.room.AnalyticsRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

object AnalyticsModule : ModuleProvider {

    // Qualifier for the coroutine scope used by the analytics repository
    private val analyticsIoScope = named("NAMED_ANALYTICS_IO_SCOPE")

    override fun module(): Module = module {

        // The named qualifier keeps this scope apart from any other CoroutineScope in the graph;
        // only the lookup with analyticsIoScope below gets it, and as a single it is shared by
        // every repository instance.
        single<CoroutineScope>(analyticsIoScope) {
            CoroutineScope(Dispatchers.IO)
        }

        single<AnalyticsRoomDatabase> {
            AnalyticsRoomDatabase.create(
                context = get()
            )
        }

        // Declared as the concrete type and bound to AnalyticsStore, so get<AnalyticsStore>()
        // returns this same single instance.
        single<RoomAnalyticsEventDataSourceImpl> {
            RoomAnalyticsEventDataSourceImpl(analyticsDatabase = get<AnalyticsRoomDatabase>())
        } bind AnalyticsStore::class

        single<AnalyticsEventNetworkDataSource> {
            AnalyticsEventNetworkDataSource()
        } bind AnalyticsEventDataSource::class

        // As a factory, each sink that is built gets its own policy instance.
        factory<DefaultEventFlushPolicy> {
            DefaultEventFlushPolicy()
        } bind EventFlushPolicy::class

        factory<AnalyticsEventSink> {
            AnalyticsRepositoryImpl(
                localDataSource = get<AnalyticsStore>(),
                networkDataSource = get<AnalyticsEventDataSource>(),
                authenticationRepository = get<AuthenticationRepository>(),
                analyticsUtils = get<EventFlushPolicy>(),
                analyticsScope = get<CoroutineScope>(analyticsIoScope),
                context = get<Context>()
            )
        }
    }
}
