package com.melvero.mca.gvpclient.model.interfaces

import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * Interface for MCA [Item] objects related to VoD
 * */
interface VoDRelatedContentItem : Item {
    val genres : List<String>
    val movieType : MovieType
}
