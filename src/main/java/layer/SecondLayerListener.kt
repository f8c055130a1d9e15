package layer

import com.usercentrics.sdk.UsercentricsConsentUserResponse as LayerResponse

interface SecondLayerListener {
    /**
     * Either field of the state may arrive as null.
     */
    fun setInitialState(initialState: SecondLayerInitialState)
    fun onResponse(response: LayerResponse)
    fun openUrl(url: String)
}
