/*
 * Builds a signed string for an HTTP request. sign collects entries from injected settings and
 * generators, then computeSignature sorts them with the request's auth and query parameters,
 * builds a base string from them and signs it with a secret from settings. The signature becomes
 * one more entry, and joinPairs joins and transforms all entries. Every dependency is looked up
 * through Koin when sign runs, so those qualifiers must be registered first. A Left from the
 * signing call passes through unchanged.
 */
package app.auth

import app.catalog5.joinPair
import app.catalog5.transformBytesWithKeyE
import app.catalog5.transformWithKeyB
import app.catalog5.transformWithKeyJ
import app.config2.GvpConfigFacade
import app.di2.CoreModule
import app.di2.GvpSettingsModule
import arrow.core.Either
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class HttpRequestSigner : KoinComponent, RequestSigner {

    override fun sign(httpData: OrchestratorAuthHTTPData): Either<Throwable, String> {
        val info1Entry = transformWithKeyB("") to get<() -> String>(GvpSettingsModule.info1Qualifier).invoke()
        val nonceEntry = transformWithKeyB("") to get<(Int) -> String>(CoreModule.nonceQualifier).invoke(9)
        val seeAllEntry = transformWithKeyB("") to transformWithKeyB("")
        // The injected timestamp may be any Number, and toLong drops a fraction, so 1234.9 becomes
        // "1234".
        val timestampEntry = transformWithKeyB("") to get<() -> Number>(GvpSettingsModule.currentTimestampQualifier).invoke().toLong().toString()
        val versionEntry = "version" to "1.0"

        val dataInfoPairs = mutableListOf(
            info1Entry,
            nonceEntry,
            seeAllEntry,
            timestampEntry,
            versionEntry
        )

        // Only GET requests add instance_id, and apiHubResponse only when the config flag is also
        // set. These entries are then part of both the signed base and the output.
        if (httpData.httpMethod == "GET") {
            dataInfoPairs.add("instance_id" to get<() -> String>(GvpSettingsModule.instanceIdQualifier).invoke())
            if (GvpConfigFacade.isApiHubResponseEnabled()) {
                dataInfoPairs.add("apiHubResponse" to "true")
            }
        }

        val infoData = computeSignature(httpData, dataInfoPairs, get<() -> String>(GvpSettingsModule.info2Qualifier).invoke())
        // The signature entry is added after signing, so it is never part of its own base string.
        return infoData.map { hmacSha1 ->
            val infoEntry = transformWithKeyB("") to hmacSha1
            (dataInfoPairs + infoEntry).joinPairs()
        }
    }

    /**
     * The base is the method, the transformed URL and the transformed parameter string, joined by
     * '&'.
     */
    fun buildSignatureBase(httpData: OrchestratorAuthHTTPData, sortedParameters: List<String>): String {
        return listOf<String>(
            httpData.httpMethod,
            transformWithKeyJ(httpData.url),
            // Encoded '+' is written as '%20'.
            transformWithKeyJ(sortedParameters.joinToString("&")).replace("+", "%20")
        ).joinToString("&")
    }

    /**
     * Joins each auth, query and signature parameter as key=value and sorts them all.
     */
    fun buildSortedParameters(httpData: OrchestratorAuthHTTPData, signaturePairs: List<Pair<String, String>>): List<String> {
        // Entries are sorted in plain string order and duplicates stay, so "b=2" and "a=1" become
        // "a=1&b=2" in the base.
        return (httpData.authParameters.toList()
            .map { joinPair(it, "=") }
                + httpData.queryParameters.map { joinPair(it, "=") }
                + signaturePairs.map { joinPair(it, "=") } )
            .sorted()
    }

    fun computeSignature(httpData: OrchestratorAuthHTTPData, infoPairs: List<Pair<String, String>>, info2: String): Either<Throwable, String> {
        return get<(String, String) -> Either<Throwable, String>>(CoreModule.hmacSha1SignQualifier).invoke(
            buildSignatureBase(httpData, buildSortedParameters(httpData, infoPairs)),
            info2
        )
    }

    fun List<Pair<String, String>>.joinPairs(): String {
        return transformBytesWithKeyE(joinToString(",") { joinPair(it, "=") })
    }
}
