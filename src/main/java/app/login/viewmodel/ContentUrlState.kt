/*
 * State type whose ContentUrl variant carries a content URL string.
 */
package app.login.viewmodel

sealed class ContentUrlState {
	class ContentUrl(val contentUrl: String) : ContentUrlState()
}
