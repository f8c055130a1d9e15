package com.melvero.mca.aura.model

/**
 * The content of an attachment; its class tells which kind of card or data it is.
 */
abstract class AttachmentContent
