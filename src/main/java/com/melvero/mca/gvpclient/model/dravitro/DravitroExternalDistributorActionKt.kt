/*
 * Converts a deserialized external distributor action into the app model, mapping its integer
 * action code through ActionType.fromInt.
 */
package com.melvero.mca.gvpclient.model.dravitro

import com.melvero.mca.gvpclient.model.app.ExternalDistributorAction

fun DravitroExternalDistributorAction.toExternalDistributorAction() : ExternalDistributorAction {
    return ExternalDistributorAction(this.url,ExternalDistributorAction.ActionType.fromInt(this.action))
}
