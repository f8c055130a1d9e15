/*
 * Three singleton check events, so a when over them needs no else branch.
 */
package com.melvero.mca.gvpclient.model.app

sealed class ApplicationCheckEvent {
    data object Network : ApplicationCheckEvent()
    data object Location : ApplicationCheckEvent()
    data object Profiles : ApplicationCheckEvent()
}
