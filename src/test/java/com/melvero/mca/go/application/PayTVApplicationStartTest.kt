package com.melvero.mca.go.application

import app.config.StandInBackend
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.error.NoDefinitionFoundException
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The application that the manifest names starts: its onCreate runs every step with the start's module lists, and
 * the Koin graph it leaves is complete: no definition of the root scope misses one that it needs (those that
 * take parameters fail on those, and a factory may answer null, as the Cast context does without a device).
 */
@RunWith(RobolectricTestRunner::class)
class PayTVApplicationStartTest {

    @Test
    fun theManifestsApplicationStartsWithACompleteGraph() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app.javaClass.name, app is PayTVApplication)
        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .filter { it.scopeQualifier == koin.scopeRegistry.rootScope.scopeQualifier }
        assertTrue(definitions.size > 500)
        val missing = definitions.mapNotNull { definition ->
            val error = runCatching { koin.getOrNull<Any>(definition.primaryType, definition.qualifier) }.exceptionOrNull()
            generateSequence(error) { it.cause }.firstOrNull { it is NoDefinitionFoundException }?.let { "$definition: ${it.message}" }
        }
        assertEquals("", missing.joinToString("\n"))
    }

    companion object {
        private var backend: StandInBackend? = null

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend?.close()
        }
    }
}
