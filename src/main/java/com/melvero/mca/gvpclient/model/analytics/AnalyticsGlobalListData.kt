/*
 * Records where an item sits in an analytics list: list position, item position, list name and
 * list type.
 */
package com.melvero.mca.gvpclient.model.analytics

data class AnalyticsGlobalListData(

    val listPosition :Int,

    var productListName: String = "",

    val position : Int,

    val type : Type = Type.Channel
){

    sealed interface Type {
        data object Carrousel: Type
        data object Channel: Type
        data object EPG: Type
        data object FilteredEPG: Type

        /**
         * Only the search type carries data: the query, and whether it had results (false by
         * default).
         */
        data class Search(
            val query: String,

            val withResults: Boolean = false
        ): Type
    }
}
