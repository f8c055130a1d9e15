/*
 * Pairs a URL with the action an external distributor should trigger, using an enum keyed by an
 * Int code.
 */
package com.melvero.mca.gvpclient.model.app

/**
 * Externals Distributors
 */
data class ExternalDistributorAction(
        var url : String = "",
        var action : ActionType = ActionType.NONE
) {
    enum class ActionType(val value : Int) {
        NONE(0),
        ACTIVATE(1),
        SHOW_COMMERCIAL_ACTION(2),
        GO_TO_SUBSCRIPTION_AREA(3),
        NAVIGATE_TO_CONTENT(4);

        companion object {
            /**
             * Null or an unknown code gives NONE. For example, 3 gives GO_TO_SUBSCRIPTION_AREA and
             * 7 gives NONE.
             */
            fun fromInt(value: Int?) = entries.firstOrNull { value != null && it.value == value } ?: ActionType.NONE
        }
    }
}
