/*
 * Supplies a Koin Module, so each implementer can contribute its own dependency definitions.
 */
package com.melvero.mca.go.send2tv.di

import org.koin.core.module.Module

/**
 * Module Provider
 */
interface KoinModuleProvider {
	fun module(): Module
}
