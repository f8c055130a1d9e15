/*
 * Maps stored suggestion entities to Suggestion values: it copies the id and the text, marks each
 * one as historical, and the list form keeps the input order.
 */
package com.melvero.mca.gvpclient.model.app

import app.data.entity.SuggestionEntity

/***
 *  Converts a SuggestionEntity into a historical Suggestion
 */
fun SuggestionEntity.toSuggestion(): Suggestion = Suggestion(
		suggestionId = this.id,
		suggestion = this.suggestion,
		isHistoricalSuggestion = true)

fun List<SuggestionEntity>.toSuggestions(): List<Suggestion> {
	return this.map { it.toSuggestion() }
}
