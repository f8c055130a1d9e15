/*
 * Describes how a catalog entry is sold: its commercialization, catalog and product types, the
 * subscription ids that include it, and a commercial id.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.ProductType;

import java.util.List;

public interface CommercializationItem {

    CommercializationType getCommercializationType();

    CatalogItemType getCatalogItemType();

    ProductType getProductType();

    List<Long> getSubscriptions();

    long getCommercialId();

}
