/*
 * Top-level helpers that resolve Android string resources through the Context held by
 * ContextHolder. getString, getStringByName and the Int extensions all funnel into
 * getStringWithParams, which can also fill in values looked up by TextParamKey.
 */
@file:JvmName("StringResourcesKt")

package app.resources

import android.content.Context
import org.koin.core.qualifier.named
import app.format.formatWithArgs
import app.security.ContextHolder

fun getString(res: Int): String {
    return getStringWithParams(res)
}

fun Int.getString2(): String = getString(this)

fun getStringWithParams(resource: Int, standardTextParamKey: TextParamKey? = null): String {
    // Ids of zero or below give an empty result; for example, getStringByName with an unknown name
    // gets 0 from getIdentifier and returns "".
    return if (resource > 0) {
        val context: Context = ContextHolder.getInstance().get()
        val text = context.getString(resource)

        standardTextParamKey?.let {
            // The Koin-qualified provider is invoked on each call to build the map; if
            // formatWithArgs returns null, the unformatted text is returned.
            val keys: () -> HashMap<TextParamKey, Any?> = ContextHolder.getInstance()
                .get(qualifier = named("NAMED_STANDARD_TEXT_PARAM_KEYS")) // AppModule2.KEY_STANDARD_TEXT_PARAM_KEYS
            val replacements = keys()
            formatWithArgs(text, replacements[it]) ?: text
        } ?: text
    } else ""
}

fun Int.getStringWithParams(): String = getStringWithParams(this)

fun getStringArray(resource: Int): Array<String> {
    return ContextHolder.getInstance().get<Context>().resources.getStringArray(resource)
}

fun getStringByName(stringResourceName: String?): String {
    if (stringResourceName == null) return ""

    val context = ContextHolder.getInstance().get<Context>()
    return getStringWithParams(
        context.resources.getIdentifier(
            stringResourceName, "string", context.packageName
        )
    )
}
