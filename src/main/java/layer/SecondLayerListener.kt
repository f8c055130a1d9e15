/*
 * Callbacks that hand a second layer its initial state, pass on the user's consent response and
 * request that a URL be opened.
 */
package layer

import com.usercentrics.sdk.UsercentricsConsentUserResponse

interface SecondLayerListener {
    fun setInitialState(initialState: SecondLayerInitialState)
    fun onResponse(response: UsercentricsConsentUserResponse)
    fun openUrl(url: String)
}
