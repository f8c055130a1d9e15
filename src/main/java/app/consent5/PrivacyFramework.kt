/*
 * Three privacy framework choices: a default one, CCPA and TCF.
 */
package app.consent5

enum class PrivacyFramework {
    DEFAULT,
    CCPA,
    TCF
}
