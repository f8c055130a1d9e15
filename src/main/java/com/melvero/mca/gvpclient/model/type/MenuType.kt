/*
 * Lists menu kinds with integer codes, where UNKNOWN is -1 and DRAWER is 0.
 */
package com.melvero.mca.gvpclient.model.type

enum class MenuType(val value: Int) {
    UNKNOWN(-1),
    DRAWER(0),
    HOME(1);
}
