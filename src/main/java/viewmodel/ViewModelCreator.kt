@file:JvmName("ViewModelCreator")

package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory
import classmapping.toJavaClass
import reflect.ClassKey

/**
 * Creates a new instance of a [ViewModel] class given the factory and the class.
 *
 * @param factory The [Factory] to use for creating the ViewModel.
 * @param modelClass The class reference of the ViewModel to create.
 * @param extras Additional creation extras.
 * @return The created [ViewModel] instance.
 */
fun <VM : ViewModel> create(
    factory: Factory,
    modelClass: ClassKey<VM>,
    extras: CreationExtras
): VM {
    // Each AbstractMethodError from an overload the factory does not implement moves on to the
    // next one. Only the last call drops the extras, and any error it throws propagates.
    return try {
        // Attempt to create using the class reference and the extras
        factory.create(modelClass, extras)
    } catch (e: AbstractMethodError) {
        // Fallback to the Java class if the first method is not implemented
        (try {
            factory.create(modelClass.toJavaClass(), extras)
        } catch (e: AbstractMethodError) {
            // Final fallback: create without extras
            factory.create(modelClass.toJavaClass())
        })
    }
}
