/*
 * Holds the flag as a plain field, starting false.
 */
package app.settings

class FlagHolderImpl : FlagHolder {
    override var value: Boolean = false
}
