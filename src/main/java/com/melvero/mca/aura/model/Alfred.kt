package com.melvero.mca.aura.model

/**
 * The answer to an ALFRED request: JSON content named "alfred".
 */
class Alfred : AttachmentContent()
