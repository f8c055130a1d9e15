package com.melvero.mca.go.send2tv.utils

import b4.j_2

fun <T> Any.fieldValue(fieldName: String): j_2<T> =
    j_2 { javaClass.getDeclaredField(fieldName).apply { isAccessible = true }[this] as T }
