/*
 * Person roles with integer codes; no lookup method is provided.
 */
package com.melvero.mca.gvpclient.model.type

enum class RoleType(val value: Int) {
    UNKNOWN(0),
    MISCSTAFF(1),
    DIRECTOR(2),
    ACTOR(3),
    PRODUCER(4),
    WRITER(5),
    COMPOSER(6)
}
