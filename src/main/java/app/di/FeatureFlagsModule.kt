/*
 * Declares two named Boolean overrides and binds each to a singleton value.
 */
package app.di

import app.di3.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

object FeatureFlagsModule : ModuleProvider {

    @JvmField
    val techEventsBlockedOverrideQualifier: Qualifier =
        named("NAMED_TECH_EVENTS_BLOCKED_OVERRIDE_ENABLED")

    @JvmField
    val blackoutOverrideQualifier: Qualifier =
        named("NAMED_BLACKOUT_OVERRIDE_ENABLED")

    override fun module(): Module = module {
        // Both overrides are disabled by default.
        single(techEventsBlockedOverrideQualifier) { false }
        single(blackoutOverrideQualifier) { false }
    }
}
