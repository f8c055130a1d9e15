package app.di2

import org.koin.core.qualifier.named

/**
 * The keys of the HTTP clients NetworkModule2 binds: the content API's (the catalogue) and the
 * BFF's, which its services and RetrofitServiceProvider read.
 */
object NetworkQualifiers {
    val OK_HTTP_CLIENT = named("NAMED_OK_HTTP_CLIENT_CONTENT_API")
    val BFF_OK_HTTP_CLIENT = named("NAMED_OK_HTTP_CLIENT_BFF")
}
