/*
 * Lists six modes for an action: default, live, subscription, recording, title-only and download.
 */
package actionspage

enum class ActionMode2 {
    DEFAULT,
    LIVE,
    LIVE_SUBSCRIPTION,
    RECORDING,
    TITLE_ONLY,
    DOWNLOAD
}
