package app.retrofit

/**
 * Interface représentant un signer de requetes en ajoutant les oauth signature
 */
interface RequestSigner {
    /**
     * Returns the parameters to send. The OAuth signature covers method, URL and parameters, so
     * changing any of them afterwards breaks it.
     */
    fun signRequest(baseUrl: String,
        token: String?,
        restCommand: String,
        consumerKey: String,
        consumerSecret:String,
        timestamp:Long,
        httpMethod: String,
        originalParameters: Map<String, String>): Map<String, String>
}
