/*
 * Catalog entry that points to another entry through catalogItemPid and carries a url and
 * distributor. Its compact step derives catalogItemId and type from that pid after the base
 * fields.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class QuadezoLink : QuadezoItem() {
  @JsonProperty("CatalogItemId") var catalogItemId: Long = 0
  @JsonProperty("DateStart") var dateStart: Long = 0
  @JsonProperty("CatalogItemPid") var catalogItemPid: String = ""
  @JsonProperty("Url") var url: String = ""
  @JsonProperty("Distributor") var distributor: String = ""
}
