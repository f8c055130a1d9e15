package layer

import app.consent.LayerResponse

interface SecondLayerListener {
    /**
     * Either field of the state may arrive as null.
     */
    fun setInitialState(initialState: SecondLayerInitialState)
    fun onResponse(response: LayerResponse)
    fun openUrl(url: String)
}
