/*
 * Enumerates four video type values: ALL, LIVE, L7D and VOD.
 */
package request

enum class VideoType {
    ALL,
    LIVE,
    L7D,
    VOD
}
