/*
 * Aggregates seven item interfaces and adds movie type, genres, provider id, duration,
 * distributor, title and an emptiness check.
 */
package com.melvero.mca.gvpclient.model.interfaces;

import com.melvero.mca.gvpclient.model.type.MovieType;

import java.util.List;

public interface VoDItem extends Item, CoverItem, EditorialItem, LandscapeCoverItem,
        CommercializationItem, ContentWiseItem, ContentItem {

    MovieType getMovieType();
    List<String> getGenres();
    long getProviderId();
    int getDuration();
    String getDistributor();
    String getTitle();
    boolean isEmpty();

}
