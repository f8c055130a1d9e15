/*
 * Holds a latitude and longitude pair with an optional postal code.
 */
package com.melvero.mca.gvpclient.model

data class Location(val latitude: Double, val longitude: Double, val postalCode: String?)
