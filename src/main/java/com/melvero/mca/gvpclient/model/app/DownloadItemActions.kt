/*
 * Fixed set of actions for a download item; each is a singleton object, so a when over them can be
 * exhaustive without an else branch.
 */
package com.melvero.mca.gvpclient.model.app

sealed class DownloadItemActions {
    data object PAUSE : DownloadItemActions()
    data object RESUME : DownloadItemActions()
    data object RETRY : DownloadItemActions()
    data object REMOVE : DownloadItemActions()
    data object PLAY : DownloadItemActions()
    data object DETAIL : DownloadItemActions()
    data object RENEW : DownloadItemActions()
    data object MYDOWNLOADS : DownloadItemActions()
}
