/*
 * An Item that also exposes title, series name, short description, and its movie, catalog and
 * product types.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.ProductType;

public interface SharedItem extends Item {

    MovieType getMovieType();
    String getTitle();
    String getSerieName();
    String getShortDescription();
    CatalogItemType getCatalogItemType();
    ProductType getProductType();

}
