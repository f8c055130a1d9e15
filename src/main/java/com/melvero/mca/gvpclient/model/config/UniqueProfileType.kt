/*
 * Lists three content kinds, named like the catchup, live and VOD field groups in
 * UniqueProfileDevices.
 */
package com.melvero.mca.gvpclient.model.config

enum class UniqueProfileType {
    CATCHUP,
    LIVE,
    VOD
}
