/*
 * Turns a DefaultOrdering's definitions into a number-to-name map and an OrderDefinition list held
 * in file-level variables, so every DefaultOrdering instance reads the same tables. Each public
 * function calls init before reading, and init does nothing once the map has entries.
 */
package com.melvero.mca.gvpclient.model.config

private var orderingSparseArray: HashMap<Int, String?>? = null
private var orderDefinitionList: MutableList<OrderDefinition>? = null

fun DefaultOrdering.getDefaultOrderingList(): List<OrderDefinition>? {
        init()
        return orderDefinitionList
    }

fun DefaultOrdering.getOrderValue(sortOrder: Int): String? {
    init()
    if (orderingSparseArray != null && orderingSparseArray!!.size > 0) {
        val orderName = orderingSparseArray!![sortOrder]
        // An empty name is treated like a missing one, so isValidOrder returns false for that
        // number.
        if (orderName == null || orderName.isEmpty()) {
            return null
        } else {
            return orderingSparseArray!![sortOrder]
        }

    } else
        return null
}

// Builds the shared lookup tables once from the first non-empty definition set
private fun DefaultOrdering.init() {
    if (orderingSparseArray == null || orderingSparseArray!!.isEmpty()) {
        orderDefinitions?.let {
            orderingSparseArray = HashMap()
            orderDefinitionList = ArrayList()
            for (order in it) {
                for (key in order.keys) {
                    val value = order[key]
                    // Keys must be numeric strings: "3" becomes 3, while a non-numeric key makes
                    // toInt throw NumberFormatException.
                    orderingSparseArray?.put(key.toInt(), value)
                    val orderDef = OrderDefinition(key.toInt(), value!!)
                    orderDefinitionList?.add(orderDef)
                }
            }
        }
    }
}

fun DefaultOrdering.isValidOrder(sortOrder: Int): Boolean {
    return getOrderValue(sortOrder) != null
}
