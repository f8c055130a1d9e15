/*
 * Registers named Koin singletons that expose feature flags and config values read from
 * GvpConfigFacade. Each singleton is a zero-argument function rather than a value, so the function
 * object is created once but the facade is queried again on every call, and callers see changes
 * without re-injection. A consumer must ask for the function type, such as () -> Boolean, together
 * with the matching qualifier from this object. The qualifier strings here are the lookup keys, so
 * renaming one breaks every injection site that uses it.
 */
package app.di

import app.di3.ModuleProvider
import app.config2.GvpConfigFacade
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

object FeatureFlagModule : ModuleProvider {
    /**
     * Koin matches a definition by type plus qualifier, so this key resolves only as () -> String,
     * the type provideCdnPlaceholder returns.
     */
    val cdnPlaceholderKey: StringQualifier = named("NAMED_CDN_PLACEHOLDER")
    /**
     * Paired with an () -> Int definition, so it must be requested as () -> Int rather than () ->
     * Boolean.
     */
    val defaultChannelOrderKey: StringQualifier = named("NAMED_USECASES_DEFAULT_CHANNEL_ORDER")
    val dolbyDefaultSettingKey: StringQualifier =
        named("NAMED_DOLBY_DIGITAL_PLUS_DEFAULT_SETTING")
    val dolbyDigitalPlusKey: StringQualifier = named("NAMED_IS_DOLBY_DIGITAL_PLUS_ENABLED")
    val lineUpOrderingKey: StringQualifier = named("NAMED_USECASES_IS_LINE_UP_ORDERING_ENABLED")
    val profileCreationBlockingKey: StringQualifier =
        named("NAMED_USECASES_PROFILE_CREATION_BLOCKING_ENABLED")
    val IS_TILTING_SCREEN_NEEDED_KEY: StringQualifier = named("NAMED_TILTING_SCREEN_ENABLED")

    /**
     * Builds a new Module on each call and fills it in defineModule, so every definition below
     * belongs to that one module.
     */
    override fun module(): Module = module { defineModule(this) }

    private fun defineModule(module: Module) {
        // single keeps one lambda per Koin container, and each lambda reads GvpConfigFacade only
        // when it is invoked, never during injection.
        module.single(profileCreationBlockingKey) { provideProfileCreationBlocking(this, it) }
        module.single(defaultChannelOrderKey) { provideDefaultChannelOrder(this, it) }
        module.single(lineUpOrderingKey) { provideLineUpOrdering(this, it) }
        module.single(dolbyDigitalPlusKey) { provideDolbyDigitalPlus(this, it) }
        module.single(dolbyDefaultSettingKey) { provideDolbyDefaultSetting(this, it) }
        module.single(IS_TILTING_SCREEN_NEEDED_KEY) { provideTiltingScreen(this, it) }
        module.single(cdnPlaceholderKey) { provideCdnPlaceholder(this, it) }
    }

    /**
     * Returns the lambda instead of the current flag, so a consumer holding it reads the latest
     * configuration each time it calls it.
     */
    private fun provideProfileCreationBlocking(
        scope: Scope,
        params: ParametersHolder
    ): () -> Boolean {
        return { isProfileCreationBlocking() }
    }

    private fun isProfileCreationBlocking(): Boolean {
        return GvpConfigFacade.isProfileCreationBlockingEnabled()
    }

    private fun provideTiltingScreen(scope: Scope, params: ParametersHolder): () -> Boolean {
        return { isTiltingScreenEnabled() }
    }

    private fun isTiltingScreenEnabled(): Boolean {
        return GvpConfigFacade.isTiltingScreenEnabled()
    }

    private fun provideLineUpOrdering(scope: Scope, params: ParametersHolder): () -> Boolean {
        return { isLineUpOrderingEnabled() }
    }

    private fun isLineUpOrderingEnabled(): Boolean {
        return GvpConfigFacade.isLineUpOrderingEnabled()
    }

    /**
     * Only Int-valued provider here; it is resolved through defaultChannelOrderKey as () -> Int.
     */
    private fun provideDefaultChannelOrder(scope: Scope, params: ParametersHolder): () -> Int {
        return { getDefaultChannelOrder() }
    }

    private fun getDefaultChannelOrder(): Int {
        return GvpConfigFacade.getDefaultChannelOrder()
    }

    private fun provideDolbyDigitalPlus(scope: Scope, params: ParametersHolder): () -> Boolean {
        return { isDolbyDigitalPlusEnabled() }
    }

    private fun isDolbyDigitalPlusEnabled(): Boolean {
        return GvpConfigFacade.isDolbyDigitalPlusEnabled()
    }

    private fun provideDolbyDefaultSetting(scope: Scope, params: ParametersHolder): () -> Boolean {
        return { isDolbyDefaultSetting() }
    }

    /**
     * Despite the "is" prefix this reads the Dolby Digital Plus default setting, not the enabled
     * flag that isDolbyDigitalPlusEnabled returns.
     */
    private fun isDolbyDefaultSetting(): Boolean {
        return GvpConfigFacade.getDolbyDigitalPlusDefaultSetting()
    }

    /**
     * Registered under cdnPlaceholderKey, so it is resolved as () -> String.
     */
    private fun provideCdnPlaceholder(scope: Scope, params: ParametersHolder): () -> String {
        return { getCdnPlaceholder() }
    }

    private fun getCdnPlaceholder(): String {
        return GvpConfigFacade.getCdnPlaceholder()
    }
}
