/*
 * Base for configuration builders, storing settings as untyped values keyed by string.
 */
package com.melvero.mca.go.send2tv.api.builder

abstract class ConfigurationBuilder(){
    val configurationMap = mutableMapOf<String, Any>()
}
