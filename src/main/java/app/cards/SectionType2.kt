/*
 * Maps each section kind to a fixed integer code, and fromValue turns a possibly null code back
 * into an entry.
 */
package app.cards

enum class SectionType2(val value: Int) {
    RECOMMENDED(0),
    LIVE(1),
    TRANSACTIONAL(2),
    PROMOTIONS(3),
    CONTENTS_LEGACY(4),
    EMPTY(5),
    SEPARATION(6),
    RELATED_CONTENT(7),
    CAST(8),
    SPORT(9),
    HIGHLIGHTED(10),
    GENRE(11),
    APP(12),
    VIDEO_APP(13),
    STANDARD(14),
    RECOMMENDED_WITH_HEADER(15),
    CONTENTS_LANDSCAPE2PLAY(16),
    CONTENTS_LANDSCAPE(17),
    CONTENTS_PORTRAIT(18),
    PLAYLIST(19),
    SLIDESHOW(20),
    WIDESCREEN(21);

    companion object {
        fun fromValue(value: Int?): SectionType2 {
            // A null or unmatched code, such as 99, yields EMPTY; 21 yields WIDESCREEN.
            return entries.find { value != null && it.value == value } ?: EMPTY
        }
    }

}
