/*
 * Names four airing states as a closed set of constants.
 */
package com.melvero.mca.gvpclient.model.app

enum class AiringState { UPCOMING, EXPIRED, ON_NOW, UNKNOWN }
