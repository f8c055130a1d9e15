package app.di

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry

/**
 * The root scope's qualifier, which the definitions built by hand in this package name; Koin keeps
 * its own (the same "_root_") internal.
 */
internal val ScopeRegistry.Companion.rootScopeQualifier: StringQualifier get() = named("_root_")
