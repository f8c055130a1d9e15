package com.melvero.mca.go.send2tv.utils

import Yq.x_2
import b4.a_2
import b4.f_2

/**
 * The IllegalStateException is the Exception side of the result.
 */
fun <T> x_2<f_2<T>>.either(): a_2<Exception, T> =
    value.e { IllegalStateException("There is no value") }
