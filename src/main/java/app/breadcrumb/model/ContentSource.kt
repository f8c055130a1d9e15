package app.breadcrumb.model

/**
 * Fixed set of content origin values, with UNKNOWN first so its ordinal is zero.
 */
enum class ContentSource {
    UNKNOWN,
    EDITORIALS,
    SEARCH,
    CARROUSEL,
    GRID_CONTENTS,
    CATCHUP,
    GRID_CATCHUP,
    RELATED_CONTENT_IN_DETAIL,
    RELATED_CONTENT_ON_PLAYER    ;

}
