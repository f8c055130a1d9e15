/*
 * Named Koin keys for the load-error policy, bandwidth meter and DRM session manager provider
 * singletons.
 */
package app.di4

import org.koin.core.qualifier.named

object MediaQualifiers {
    val bandwidthMeterQualifier = named("NAMED_BANDWIDTH_METER")
    val drmSessionManagerProviderQualifier = named("NAMED_DRM_SESSION_MANAGER_PROVIDER")
    val loadErrorPolicyQualifier = named("NAMED_LOAD_ERROR_HANDLING_POLICY")
}
