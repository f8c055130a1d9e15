package app.metadata2

/** The video quality a metadata row shows a logo for. */
enum class VideoQuality { NONE, HD, UHD }

/** The audio codec a metadata row shows a logo for. */
enum class AudioQuality { NONE, DOLBY, DOLBY_ATMOS }
