package app.di

import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry

/*
 * What the definitions built by hand in this package read of Koin, which keeps these internal to
 * its own inline functions: the root scope's qualifier (the same "_root_"), and a module's
 * created-at-start flag and scope set, read through their public JVM getters.
 */

internal val ScopeRegistry.Companion.rootScopeQualifier: StringQualifier get() = named("_root_")

internal val Module._createdAtStart: Boolean
    get() = Module::class.java.getMethod("get_createdAtStart").invoke(this) as Boolean

@Suppress("UNCHECKED_CAST")
internal val Module.scopes: HashSet<Qualifier>
    get() = Module::class.java.getMethod("getScopes").invoke(this) as HashSet<Qualifier>
