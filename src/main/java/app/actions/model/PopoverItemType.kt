/*
 * Categories of popover entries; PopoverView remembers one selection per category except unknown.
 */
package app.actions.model

enum class PopoverItemType {
    TYPE_UNKNOWN,
    TYPE_SUBTITLE,
    TYPE_AUDIO,
    TYPE_QUALITY,
    TYPE_DEFAULT
}
