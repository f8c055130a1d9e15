/*
 * Koin qualifier naming the profiles-enabled flag binding.
 */
package app.di2

import org.koin.core.qualifier.named

val profilesEnabledQualifier = named("NAMED_GVP_IS_PROFILES_ENABLED")
