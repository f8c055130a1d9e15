/*
 * Maps each EPG filter choice to the integer code it carries.
 */
package app.epg2

enum class EpgFilter(val filter: Int) {
    ALL(-1), NONE(0), NOW_AND_UPCOMING(2);
}
