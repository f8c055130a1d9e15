/*
 * Holds one default factory created when the file loads, while createFactory builds a new one on
 * every call.
 */
package usercentrics.ui

private var factory: UsercentricsFactory = createFactory()

fun getFactory(): UsercentricsFactory {
    return factory
}

fun createFactory(): DefaultUsercentricsFactory {
    return DefaultUsercentricsFactory()
}
