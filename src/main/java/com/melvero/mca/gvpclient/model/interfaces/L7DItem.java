/*
 * Merges six item interfaces into one view and adds movie type, distributor, title, release date
 * and an emptiness check.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.MovieType;

public interface L7DItem extends Item, VideoFrameItem, EditorialItem,
        CommercializationItem, ContentWiseItem, ContentItem {

    MovieType getMovieType();

    String getDistributor();

    String getTitle();

    long getReleaseDate();

    boolean isEmpty();

}
