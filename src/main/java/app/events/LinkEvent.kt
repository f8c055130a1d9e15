package app.events

/** Opens the activation page at the url (an empty url opens nothing). */
data class LinkEvent(val url: String)
