package com.melvero.mca.gvpclient.model.type

/**
 * Maps the integer genre codes to constants; codes are sparse but declared in ascending order, and
 * only the exact listed values resolve.
 */
enum class GenreType(val value: Int) {
    UNKNOWN(0),
    ACTION(1),
    COMEDY(2),
    ADVENTURE(3),
    DRAMA(6),
    DOCUMENTARY(8),
    ROMANCE(9),
    SUSPENSE(21),
    TERROR(63),
    WESTERN(289),
    SCIFI(478),
    BIOGRAPHY(638),
    CHILDREN(641),
    EDUCATIONAL(645),
    FANTASY(647),
    RELIGIOUS(660),
    SPORTS(665),
    CARTOONS(722),
    MUSICALS(727),
    CULINARY(732),
    ADULT_MOVIES(750),
    ARTS(1000),
    HOWTO(1001),
    SCIENCE(1002),
    LIFESTYLE(1003),
    LIFESTYLE_ADULTS_ONLY(1004),
    LIFESTYLE_EXERCISE(1005),
    HEALTH(1006),
    HOME_AND_GARDEN(1007),
    OUTDOORS(1008),
    MOVIES_OTHER(1009),
    NEWS(1010),
    SERIES_OTHER(1011),
    GAME(1012),
    REALITY(1013),
    SCAP(1014),
    TALK(1015),
    SPECIAL(1016),
    AWARD(1017),
    BASEBALL(1018),
    BOXING(1019),
    AMERICAN_FOOTBALL(1020),
    GOLF(1021),
    HOCKEY(1022),
    OUTDOOR(1023),
    RACING(1024),
    SOCCER(1025),
    TENNIS(1026);

    companion object {
        /**
         * Scans entries linearly on each call; null or a code between listed ones, such as 7,
         * returns UNKNOWN instead of failing.
         */
        fun fromInt(value: Int?): GenreType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
