package com.melvero.mca.aura.model

/**
 * One content of a custom data answer: a details answer holds one, a content list several.
 */
class Data
