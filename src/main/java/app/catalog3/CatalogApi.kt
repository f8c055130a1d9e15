/*
 * Combines the catalog service interfaces into one API type for callers.
 */
package app.catalog3

interface CatalogApi :
    QuadezoContentService,
    QuadezoContentApi,
    ContentChildrenApi,
    QuadezoScheduleApi,
    QuadezoLinkService,
    QuadezoRelatedContentApi,
    SearchService
