/*
 * Closed set of singleton content actions, so a when can cover every case.
 */
package com.melvero.mca.gvpclient.model.analytics

sealed class ContentActionType
{
    object AddToList: ContentActionType()
    object RemoveFromList: ContentActionType()
    object Share: ContentActionType()
}
