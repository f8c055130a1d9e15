package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelProvider.OnRequeryFactory
import androidx.lifecycle.ViewModelStore
import keys.ViewModelKeys
import reflect.ClassKey

/**
 * A provider for ViewModels that handles creation and retrieval using a store, factory, and creation extras.
 *
 * @property store The [ViewModelStore] used to store ViewModels by key.
 * @property factory The [Factory] factory responsible for creating new ViewModel instances.
 * @property extras The [CreationExtras] that provide additional context or parameters for ViewModel creation.
 */
class ViewModelProvider constructor(
    private val store: ViewModelStore,
    private val factory: Factory,
    private val extras: CreationExtras
) {

    /**
     * Retrieves an existing ViewModel from the store, or creates a new one using the provided factory.
     *
     * If a ViewModel with the given [key] already exists and is an instance of [modelClass], it is returned.
     * Otherwise, a new ViewModel is created using the factory and extras, and stored in the store.
     *
     * @param modelClass The [ClassKey] of the ViewModel type to retrieve or create.
     * @param key The unique key identifying the ViewModel in the store. Defaults to a key based on the ViewModel's class.
     * @return The ViewModel instance of type [T].
     */
    fun <T : ViewModel> getViewModel(
        modelClass: ClassKey<T>,
        key: String = ViewModelKeys.Default.canonicalName(modelClass)
    ): T {
        val viewModel = store.get(key)
        // A stored entry of another class under the same key is not returned; control falls
        // through to creating a new instance.
        if (modelClass.isInstance(viewModel)) {
            (factory as? OnRequeryFactory)?.onRequery(viewModel!!)
            return viewModel as T
        }
        // Works on a copy so that adding VIEW_MODEL_KEY leaves the provider's own extras
        // unchanged; the factory can read the store key from it.
        val mutableCreationExtras = MutableCreationExtras(extras)
        mutableCreationExtras.set(ViewModelKeys.VIEW_MODEL_KEY, key)
        // The created instance is passed to store.put under the same key before it is returned.
        return create(factory, modelClass, mutableCreationExtras).also {
            store.put(key, it)
        }
    }
}
