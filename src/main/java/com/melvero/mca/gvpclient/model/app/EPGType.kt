package com.melvero.mca.gvpclient.model.app

/**
 * Defines the type of EPG we want
 */
enum class EPGType {
    /**
     * Declaration order fixes the ordinals, so reordering changes them.
     */
    LIST,
    GRID
}
