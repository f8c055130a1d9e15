/*
 * Loads the dependency modules at most once per process and clears session state kept by the
 * client's repositories. initIfNeeded guards AppModules2.loadAllModules with a file-level flag.
 * cleanSessionGVPData resolves each repository from the Koin container returned by ContextHolder
 * and clears it, so the container must hold those definitions when it runs.
 */
package app.config

import app.di2.AppModules2
import app.error.GVPClientException
import app.logging.GvpClientLogger
import app.security.ContextHolder
import app.configuration.ConfigurationRepository
import app.epg2.EpgRepository
import repository.InstanceParameterRepository
import app.linkitems.LinkItemsRepository
import app.mytv.repository.SectionRepository
import app.producer.CompanyProducerRepository
import app.profiles2.ProfileRepository
import app.pvr2.PvrRecordingRepository
import app.resume.ResumeDataRepository
import app.user.UserManager
import authentication.repository.AuthenticationRepository
import category.storage.CategoryStorageRepository
import distributor.DistributorRepository
import genre.repo.GenreRepository
import pricing.PricingModelRepository
import services.ServicesRepository

/**
 * Set only after loadAllModules returns, so if loading throws, the next initIfNeeded call tries
 * again.
 */
private var initialized: Boolean = false

fun initIfNeeded() {
    if (!initialized) {
        AppModules2.loadAllModules()
        initialized = true
    }
}

/**
 * WARNING: this resets every repository that keeps session data
 */
suspend fun cleanSessionGVPData() {
    GvpClientLogger.warn { "Cleaning all session kept by GVP..." }

    // Resets run one after another in this order; if one throws, the repositories listed after it
    // keep their data.
    ContextHolder.getKoin().get<AuthenticationRepository>().reset()
    ContextHolder.getKoin().get<ConfigurationRepository>().reset()
    ContextHolder.getKoin().get<DistributorRepository>().reset()
    // The EPG repository is cleared through clearEpgData rather than reset.
    ContextHolder.getKoin().get<EpgRepository>().clearEpgData()
    ContextHolder.getKoin().get<GenreRepository>().reset()
    ContextHolder.getKoin().get<CategoryStorageRepository>().reset()
    ContextHolder.getKoin().get<InstanceParameterRepository>().reset()
    ContextHolder.getKoin().get<SectionRepository>().reset()
    ContextHolder.getKoin().get<PricingModelRepository>().reset()
    ContextHolder.getKoin().get<CompanyProducerRepository>().reset()
    ContextHolder.getKoin().get<ProfileRepository>().reset()
    ContextHolder.getKoin().get<LinkItemsRepository>().reset()
    ContextHolder.getKoin().get<PvrRecordingRepository>().reset()
    ContextHolder.getKoin().get<ResumeDataRepository>().reset()
    ContextHolder.getKoin().get<ServicesRepository>().reset()
    ContextHolder.getKoin().get<UserManager>().reset()
}
