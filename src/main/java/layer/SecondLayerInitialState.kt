/*
 * Optional starting values for a second layer, a CCPA toggle and a tab index; both default to
 * null.
 */
package layer

data class SecondLayerInitialState(
    val ccpaToggleValue: Boolean? = null,
    val tabIndex: Int? = null
)
