/*
 * Read-only contract for a banner: display text, image and link URLs, the linked catalog item's
 * pid and type, and its ids.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;

public interface BannerItem {

    String getName();
    String getDescription();
    String getCatalogItemPid();
    String getBannerImageUrl();
    String getUrl();
    String getDistributor();
    CatalogItemType getCatalogItemType();
    long getBannerId();
    long getStartDate();

}
