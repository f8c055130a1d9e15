/*
 * Parses a dotted string of up to four numbers into year, month, major and minor, then orders
 * versions field by field. Parsing runs once in init; equals and hashCode use only the raw string,
 * while comparisons, isValid and toString use the parsed fields.
 */
package com.melvero.mca.gvpclient.model

data class Version(private val versionNumber: String?) {
    var versionYear = 0
    var versionMonth = 0
    var versionMajor = 0
    var versionMinor = 0

    init {
        // Null or non-matching strings skip parsing, leaving every field 0, which isValid reports
        // as false.
        if (isValidVersionNumber(versionNumber)) {
            val parts = versionNumber?.split(SEPARATOR)?.dropLastWhile { it.isEmpty() }
            // Groups fill from the left, so "3.7" gives year 3, month 7, major 0, minor 0.
            val year = parts?.getOrElse(0) { "0" }
            val month = parts?.getOrElse(1) { "0" }
            val major = parts?.getOrElse(2) { "0" }
            val minor = parts?.getOrElse(3) { "0" }
            // The pattern caps each group at three digits, so each toInt result fits in an Int; if
            // one did throw, fields assigned before it would keep their values.
            try {
                versionYear = year!!.toInt()
                versionMonth = month!!.toInt()
                versionMajor = major!!.toInt()
                versionMinor = minor!!.toInt()
            } catch (_: Exception) {
                // Invalid number
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false
        if (versionNumber != other.versionNumber) return false

        return true
    }

    /**
     * Orders by year, then month, major and minor, so "23.1" beats "22.12" on year alone; a null
     * argument gives false.
     */
    fun greaterThan(version: Version?): Boolean {
        if (version == null) return false
        if (versionYear > version.versionYear) return true
        if (versionYear == version.versionYear && versionMonth > version.versionMonth) return true
        if (versionYear == version.versionYear && versionMonth == version.versionMonth && versionMajor > version.versionMajor) return true
        if (versionYear == version.versionYear && versionMonth == version.versionMonth && versionMajor == version.versionMajor && versionMinor > version.versionMinor) return true

        return false
    }

    fun greaterThanOrEquals(version: Version?): Boolean {
        if (version == null) return false
        if (this.equals(version)) return true
        if (versionYear == version.versionYear && versionMonth == version.versionMonth && versionMajor == version.versionMajor && versionMinor == version.versionMinor) return true
        if (greaterThan(version)) return true

        return false
    }

    override fun hashCode(): Int {
        return versionNumber?.hashCode() ?: 0
    }

    val isValid: Boolean
        get() = (versionYear != 0) || (versionMonth != 0) || (versionMajor != 0) || (versionMinor != 0)

    override fun toString(): String {
        return "$versionYear.$versionMonth.$versionMajor.$versionMinor"
    }

    companion object {
        /**
         * Matches one to four dot-separated groups of one to three digits, with no leading or
         * trailing dot.
         */
        private val VERSION_PATTERN = "^(\\d{1,3}\\.)?(\\d{1,3}\\.)?(\\d{1,3}\\.)?(\\d{1,3})$".toRegex()
        private val SEPARATOR = "\\.".toRegex()

        fun isValidVersionNumber(version: String?): Boolean {
            return (version != null && version.isNotEmpty() && VERSION_PATTERN.matches(version))
        }
    }
}
