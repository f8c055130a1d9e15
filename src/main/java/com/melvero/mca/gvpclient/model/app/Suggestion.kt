package com.melvero.mca.gvpclient.model.app

/**
 * Data class to store a search suggestion, optionally one taken from the history
 */
data class Suggestion(var suggestionId : Long ?= null, val suggestion : String, var isHistoricalSuggestion : Boolean = false)
