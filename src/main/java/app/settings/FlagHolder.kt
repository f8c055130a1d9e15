/*
 * Declares one mutable boolean flag for implementers to share.
 */
package app.settings

interface FlagHolder {
    var value: Boolean
}
