/*
 * Mutable holder for a single Location, null until a caller sets it.
 */
package app.data

import com.melvero.mca.gvpclient.model.Location

class LocationHolder {
    var location: Location? = null
}
