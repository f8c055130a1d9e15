/*
 * Four load states; declaration order fixes their ordinals, START 0 through ERROR 3.
 */
package app.catalog5

enum class LoadState {

    START,

    PROGRESS,

    END,

    ERROR
}
