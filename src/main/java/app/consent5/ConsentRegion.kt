/*
 * Two-value enum naming a consent region: worldwide or the EU.
 */
package app.consent5

enum class ConsentRegion {
    WORLD,
    EU
}
