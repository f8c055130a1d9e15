/*
 * Maps the token's action text to AmazonActionType. It returns NONE for null or empty text and
 * otherwise uses fromString.
 */
@file:JvmName("AmazonTokenKt")

package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.AmazonActionType

fun AmazonToken.getActionType(): AmazonActionType =
        if (action == null || action.isEmpty()) AmazonActionType.NONE
        else AmazonActionType.fromString(action)
