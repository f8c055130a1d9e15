package app.privacy

/** Key-value string store. */
internal interface KeyValueStore {
    /** Returns the string stored at [key], or [defaultValue] when no value is present. */
    fun getString(key: String, defaultValue: String): String

    /** Stores [value] at [key]. */
    fun putString(key: String, value: String)

    /** Deletes the value stored at [key], if any. */
    fun remove(key: String)
}
