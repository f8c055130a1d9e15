package viewmodel

class MutableCreationExtras constructor(initialExtras: CreationExtras = CreationExtras.EmptyCreationExtras) :
    CreationExtras() {

    init {
        // Copies the entries of initialExtras once; later changes to either map do not reach the
        // other.
        extras.putAll(initialExtras.extras)
    }

    override fun <T> get2(key: Key<T>): T? {
        // Null for a missing key or for a stored null.
        return extras[key] as? T
    }

    /**
     * Associates the specified value with the specified key.
     *
     * This method allows you to add or update an element in the store identified by the provided key.
     *
     * @param key The key to associate with the element. Must be of type `Key<T>`.
     * @param t The value to associate with the key. Can be of any type `T`.
     */
    operator fun <T> set(key: Key<T>, t: T) {
        extras[key] = t
    }
}
