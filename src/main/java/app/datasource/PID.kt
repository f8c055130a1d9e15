package app.datasource

/** A content's pid (type prefix and id, as "LCH42"), as the data sources take it. */
typealias PID = String
