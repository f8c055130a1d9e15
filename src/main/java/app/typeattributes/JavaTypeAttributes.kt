/*
 * Carries attributes of a Java type use on top of ErasureTypeAttributes: a Flexibility value, a
 * raw flag and an annotation-parameter flag. Instances are immutable. copy builds a new one with
 * chosen fields replaced, and each with method changes a single field through it. Equality and
 * hashing cover every field except visitedTypeParameters.
 */
package app.typeattributes

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

class JavaTypeAttributes(
    howThisTypeIsUsed: TypeUsage,
    val flexibility: Flexibility = Flexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    /*
     * This type is an annotation argument.
     */
    val isForAnnotationParameter: Boolean = false,
    visitedTypeParameters: Set<TypeParameterDescriptor>? = null,
    defaultType: SimpleType? = null,
) : ErasureTypeAttributes(
    howThisTypeIsUsed,
    visitedTypeParameters,
    defaultType,
) {
    /**
     * Every parameter defaults to the current value, so callers name only the fields they change.
     */
    fun copy(
        howThisTypeIsUsed: TypeUsage = this.howThisTypeIsUsed,
        flexibility: Flexibility = this.flexibility,
        isRaw: Boolean = this.isRaw,
        isForAnnotationParameter: Boolean = this.isForAnnotationParameter,
        visitedTypeParameters: Set<TypeParameterDescriptor>? = this.visitedTypeParameters,
        defaultType: SimpleType? = this.defaultType,
    ): JavaTypeAttributes {
        return JavaTypeAttributes(
            howThisTypeIsUsed = howThisTypeIsUsed,
            flexibility = flexibility,
            isRaw = isRaw,
            isForAnnotationParameter = isForAnnotationParameter,
            visitedTypeParameters = visitedTypeParameters,
            defaultType = defaultType
        )
    }

    fun withIsRaw(isRaw: Boolean): JavaTypeAttributes =
        copy(isRaw = isRaw)

    fun withDefaultType(defaultType: SimpleType?): JavaTypeAttributes =
        copy(defaultType = defaultType)

    fun withFlexibility(flexibility: Flexibility): JavaTypeAttributes =
        copy(flexibility = flexibility)

    /**
     * Adds the parameter to the visited set, or starts a one-element set when there is none; plus
     * returns a new set, so this instance's set is left unchanged.
     */
    override fun withNewVisitedTypeParameter(typeParameter: TypeParameterDescriptor): JavaTypeAttributes =
        copy(visitedTypeParameters = visitedTypeParameters?.plus(typeParameter) ?: setOf(typeParameter))

    /**
     * visitedTypeParameters is left out, so attributes that differ only in which type parameters
     * were visited compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false

        return other.defaultType == this.defaultType &&
                other.howThisTypeIsUsed == this.howThisTypeIsUsed &&
                other.flexibility == this.flexibility &&
                other.isRaw == this.isRaw &&
                other.isForAnnotationParameter == this.isForAnnotationParameter
    }

    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        // Each step computes result * 32 + next and wraps on overflow; with defaultType null, this
        // first step yields the usage's hash code itself.
        result += result * 31 + howThisTypeIsUsed.hashCode()
        result += result * 31 + flexibility.hashCode()
        result += result * 31 + (if (isRaw) 1 else 0)
        result += result * 31 + (if (isForAnnotationParameter) 1 else 0)
        return result
    }

    /**
     * Unlike equals, the text includes visitedTypeParameters.
     */
    override fun toString(): String =
        "JavaTypeAttributes(howThisTypeIsUsed=" + howThisTypeIsUsed + ", flexibility=" + flexibility +
                ", isRaw=" + isRaw + ", isForAnnotationParameter=" + isForAnnotationParameter +
                ", visitedTypeParameters=" + visitedTypeParameters + ", defaultType=" + defaultType + ")"
}
