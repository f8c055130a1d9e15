/*
 * Shortcut for building JavaTypeAttributes from a TypeUsage with optional flags.
 */
package app.typeattributes

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

/**
 * Flexibility stays INFLEXIBLE and defaultType stays null; a given upperBound becomes the only
 * visited type parameter, and otherwise the set stays null.
 */
fun TypeUsage.createJavaTypeAttributes(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    upperBound: TypeParameterDescriptor? = null,
): JavaTypeAttributes =
    JavaTypeAttributes(
        this,
        isRaw = isRaw,
        isForAnnotationParameter = isForAnnotationParameter,
        visitedTypeParameters = upperBound?.let { setOf(upperBound) }
    )
