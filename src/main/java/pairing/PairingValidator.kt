/*
 * Checks pairing inputs (challenge codes and device names), accepting null.
 */
package pairing

interface PairingValidator {
    fun isValidChallengeCode(challengeCode: String?): Boolean
    fun isValidDeviceName(deviceName: String?): Boolean
}
