package app.catalog5

/**
 * The commercialization types a signed-in related-content search asks for: the default ones and the
 * guide's network catch-up.
 */
val CW_EPG_TYPE_VALUE: Array<String>
    get() = ContentFieldNames.getCommercializationTypes(false) + ContentFieldNames.getNetworkCatchupFields()
