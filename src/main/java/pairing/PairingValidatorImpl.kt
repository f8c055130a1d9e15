/*
 * Validates pairing inputs: null or empty always fails, and device names pass up to 30 characters.
 */
package pairing

import java.util.regex.Pattern
import org.koin.core.component.KoinComponent

internal class PairingValidatorImpl : PairingValidator, KoinComponent {

    override fun isValidChallengeCode(challengeCode: String?): Boolean {
        return !challengeCode.isNullOrEmpty() &&
                challengeCode.matchesChallengeCode()
    }

    override fun isValidDeviceName(deviceName: String?): Boolean {
        return !deviceName.isNullOrEmpty() &&
                deviceName.length <= 30
    }

    private fun String.matchesChallengeCode(): Boolean {
        return CODE_PATTERN.matcher(this).matches()
    }

    private companion object {
        /**
         * matches() needs the whole string to be exactly ten ASCII letters or digits, so
         * "abc123XYZ0" passes and "abc123XYZ" fails.
         */
        val CODE_PATTERN: Pattern = Pattern.compile(
            "[A-Za-z0-9]{10}"
        )
    }
}
