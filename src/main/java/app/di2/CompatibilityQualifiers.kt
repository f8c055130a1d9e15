/*
 * Koin qualifiers naming the minimum and mkt version and SDK suppliers that CoreModule registers.
 */
package app.di2

import org.koin.core.qualifier.named

val minCompatibleVersionQualifier = named("NAMED_MIN_COMPATIBLE_VERSION")
val minCompatibleSdkQualifier = named("NAMED_MIN_COMPATIBLE_SDK")
val mktCompatibleVersionQualifier = named("NAMED_MKT_COMPATIBLE_VERSION")
val mktCompatibleSdkQualifier = named("NAMED_MKT_COMPATIBLE_SDK")
