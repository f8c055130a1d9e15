package genre

/**
 * The EPG genre filter, in the order the filter lists it; [id] is the position (EPGFilterActivity
 * reads `entries[id]`, EpgFilterResultFragment stores the id in its arguments).
 */
enum class Genre(val id: Int) {
    FILMS(0),
    SERIES(1),
    SPORTS(2),
    TVSHOWS(3),
    KIDS(4),
    OTHERS(5);

    companion object {
        fun fromId(id: Int): Genre = entries.first { it.id == id }
    }
}
