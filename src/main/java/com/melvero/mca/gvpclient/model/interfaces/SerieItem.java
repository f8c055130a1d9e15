/*
 * A VoDItem that also reports its season number as an int.
 */
package com.melvero.mca.gvpclient.model.interfaces;

public interface SerieItem extends VoDItem {
    int getSeasonNumber();
}
