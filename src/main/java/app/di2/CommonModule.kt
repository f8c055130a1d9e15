package app.di2

import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The values the GVP client's EPG reads under these keys: the server's current time in seconds and
 * whether the guide is downloaded by commercial offer. Each is a function, read again on every call.
 */
object CommonModule : ModuleProvider {
    val currentTimestampQualifier: StringQualifier = named("NAMED_CURRENT_TIMESTAMP_SECONDS")
    val downloadByCommercialOfferEnabledQualifier: StringQualifier = named("NAMED_DOWNLOAD_BY_COMMERCIAL_OFFER_ENABLED")

    override fun module(): Module = module {
        single<() -> Long>(currentTimestampQualifier) { { GvpConfigFacade.currentTime() } }
        single<() -> Boolean>(downloadByCommercialOfferEnabledQualifier) { { GvpConfigFacade.isDownloadByCommercialOffer } }
    }
}
