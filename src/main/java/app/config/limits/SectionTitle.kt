package app.config.limits

import com.melvero.mca.gvpclient.model.type.SectionType

/**
 * The name a section goes by in the breadcrumb: its category name ("liveNow", "editorials"...).
 */
fun SectionType?.toDisplayTitle(): String? = this?.categoryName
