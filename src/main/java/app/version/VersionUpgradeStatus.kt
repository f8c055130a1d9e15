/*
 * Outcomes the version upgrade check can return.
 */
package app.version

@Suppress("unused")
enum class VersionUpgradeStatus {
    LAST_VERSION_INSTALLED,
    UPDATE,
    INCOMPATIBLE,
    MANDATORY_UPDATE,
    DEPRECATED,
    NO_RESTRICTION,
    ERROR,
}
