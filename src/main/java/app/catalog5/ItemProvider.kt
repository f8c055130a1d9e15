package app.catalog5

import app.config.GvpConfiguration

interface ItemProvider {
    fun getItem(): GvpConfiguration
}
