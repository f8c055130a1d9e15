/*
 * Lists the four thematic kinds; fragments read one by name from the "thematic_type" argument,
 * defaulting to ALL.
 */
package app.thematic

enum class ThematicType {
    ALL, VOD, LIVE, L7D
}
