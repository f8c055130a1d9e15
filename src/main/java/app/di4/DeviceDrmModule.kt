/*
 * Registers a Koin module that builds a single DrmSecurityPolicy from two security-level sources
 * told apart by qualifier: a writable in-memory provider used as an override and a MediaDrm-backed
 * provider for the device. All three are singletons, so whoever resolves the override provider and
 * changes it affects the same instance the policy holds.
 */
package app.di4

import app.di3.ModuleProvider
import app.drm.DrmSecurityPolicy
import app.drm.DrmSecurityPolicyImpl
import app.security2.InMemorySecurityLevelProvider
import app.security2.MediaDrmSecurityLevelProvider
import app.security2.MutableSecurityLevelProvider
import app.security2.SecurityLevelProvider
import org.koin.dsl.module

object DeviceDrmModule : ModuleProvider {
    override fun module() = module {
        single<MutableSecurityLevelProvider>(
            qualifier = DeviceDrmQualifiers.overrideDeviceDrmSupportQualifier
        ) {
            InMemorySecurityLevelProvider()
        }
        single<SecurityLevelProvider>(
            qualifier = DeviceDrmQualifiers.deviceDrmSupportQualifier
        ) {
            MediaDrmSecurityLevelProvider()
        }

        // Provide a singleton instance of DrmSecurityPolicy using Koin
        single<DrmSecurityPolicy> {
            DrmSecurityPolicyImpl(
                deviceDrmDataSource = get(DeviceDrmQualifiers.deviceDrmSupportQualifier),
                overrideDeviceDrmDataSource = get(DeviceDrmQualifiers.overrideDeviceDrmSupportQualifier),
            )
        }
    }
}
