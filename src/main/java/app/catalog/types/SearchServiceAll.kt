/*
 * Merges search, children-content and VOD-children calls into one Retrofit interface.
 */
package app.catalog.types

interface SearchServiceAll: SearchService, ChildrenContentApi, VodChildrenApi {

}
