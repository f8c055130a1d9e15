package consent

import com.usercentrics.sdk.UsercentricsServiceConsent

/**
 * Interface for handling user consent choices.
 *
 * Implementations of this interface are responsible for processing user consent choices
 * and applying them according to their consent management needs.
 */
interface ConsentHandler {

    /**
     * Handles the user consent choices.
     *
     * @param consents A list of UsercentricsServiceConsent objects representing the user's consent choices.
     */
    suspend fun handleConsents(consents: List<UsercentricsServiceConsent>)
}
