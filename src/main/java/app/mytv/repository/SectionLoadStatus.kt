/*
 * Names the three outcomes a section load can report instead of section data.
 */
package app.mytv.repository

enum class SectionLoadStatus {
    NOT_AVAILABLE,
    NOT_CONTENT,
    ERROR
}
