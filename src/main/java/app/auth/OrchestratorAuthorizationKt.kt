/*
 * Produces the header value "OP <label>=<token>, Signature=<signature>".
 */
package app.auth

fun OrchestratorAuthorization.toHeaderValue(): String =
	"OP ${type.label}=$token, Signature=$signature"
