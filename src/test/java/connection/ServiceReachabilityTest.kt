package connection

import app.config.StandInBackend
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job O3 in the program's own start (PayTVApplication, against the stand-in backend): the
 * network-and-service check that the screens' network delegate runs sees the backend go down and
 * come back.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceReachabilityTest {

    @Test
    fun aBackendThatGoesDownIsSeen() = runBlocking {
        RuntimeEnvironment.getApplication()
        val checker = GlobalContext.get().get<ServiceReachabilityChecker>()
        assertEquals(true, checker.isServiceReachable())

        backend.setAvailable(false)
        assertEquals(false, checker.isServiceReachable())

        backend.setAvailable(true)
        assertEquals(true, checker.isServiceReachable())
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
