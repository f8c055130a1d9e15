package app.login3

import android.content.Context
import app.catalog.RecommendationCache
import app.channel.store.ChannelCatalogManager
import app.config.cleanSessionGVPData as cleanSessionGvpData
import app.config2.GvpConfigFacade
import app.downloads.DownloadRepository
import app.session2.SessionStore
import app.session4.AppPreferences
import app.suggestion.SuggestionRepository
import app.usecase.user.CurrentEpisodeCache
import app.user.UserManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvero.mca.go.send2tv.api.configurator.Send2TVConfigurator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.getKoin
import app.settings.PlaybackSettings
import userSettings.UserSettingsRepository
import util.log.PayTvLog

/**
 * Esta función limpia de caché, todo aquello que hubiera relacionado con el usuario anterior,
 * borrando los datos de usuario.
 *
 * Si quieres usar esta función desde un listener, quédate mejor con su Async para proporcionarle un hilo:
 * @see cleanSessionPayTVDataAsync
 */
suspend fun cleanSessionPayTVData() {
    // Clears cached data for the previous user. Each step runs on the calling coroutine, so a call
    // that throws stops the remaining steps.
    val tag = "CleanSessionKt"

    PayTvLog.d(tag, "GVP - Cleaning session Data")

    val context = getKoin().get<Context>()

    cleanSessionGvpData()

    getKoin().get<SuggestionRepository>()
        .clearSuggestions()

    RecommendationCache.getInstance().clearCache()

    getKoin().get<ChannelCatalogManager>().reset()
    getKoin().get<UserManager>()
        .reset()

    CurrentEpisodeCache.clear()

    // Segurity
    AppPreferences.clearUserIdEncrypted()
    getKoin().get<SessionStore>()
        .clear()

    getKoin().get<Send2TVConfigurator>()
        .clear()

    getKoin().get<UserSettingsRepository>().let {
        it.clearUserSettings()
    }

    PlaybackSettings.setEnabled(false)

    // Downloads are stopped only when GvpConfigFacade still reports a logged-in user at this point
    // of the cleanup.
    if (GvpConfigFacade.isLoggedIn()) {
        getKoin().get<DownloadRepository>().stopDownloads()
    }

    // The text "null" is written, not a Kotlin null, so analytics stores that literal string as
    // the value.
    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    mFirebaseAnalytics.setUserProperty("subscriptionsFilter", "null")
    mFirebaseAnalytics.setUserProperty("userId", "null")
    mFirebaseAnalytics.setUserId("null")
}

/**
 * Returns without waiting for the cleanup. Cancelling the scope can stop it partway.
 */
fun cleanSessionPayTVDataAsync(scope: CoroutineScope) {
    scope.launch {
        cleanSessionPayTVData()
    }
}

/** The user's stored settings this version keeps (the home autoplay). */
private suspend fun UserSettingsRepository.clearUserSettings() = clearAutoPlay()
