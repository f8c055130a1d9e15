/*
 * Exposes a GvpApi instance to callers that need the combined service interface.
 */
package app.retrofit

interface ApiProvider {
    val api: GvpApi
}
