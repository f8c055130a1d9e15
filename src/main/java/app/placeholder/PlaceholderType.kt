package app.placeholder

/** What a missing image stands for. */
enum class PlaceholderType {
    /** A channel whose logo is missing. */
    NO_CHANNEL_IMAGE,

    /** A programme that has just aired and can no longer be played. */
    JUST_AIR_LANDSCAPE
}
