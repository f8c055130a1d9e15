/*
 * Converts a QuadezoCompanyProducer into the app CompanyProducer, mapping images only when they
 * are present.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.app.CompanyProducer

fun QuadezoCompanyProducer.toCompanyProducer(): CompanyProducer {
    return CompanyProducer(
        pid,
        images?.let { it.toImages() },
        title
    )
}
