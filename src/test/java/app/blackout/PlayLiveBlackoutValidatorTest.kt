package app.blackout

import app.di.Send2TvModule
import app.playerror.PlayError
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.VideoServiceInfo
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Blackout zones as Send2TvModule's validator applies them once blackout checks are on: a schedule is
 * blacked out only for a user whose target and whose area it lists.
 */
class PlayLiveBlackoutValidatorTest {

    @Before
    fun setUp() {
        // The module's own switch reads the pairing and the configuration; here it is on.
        startKoin { modules(Send2TvModule.module(), module { factory(Send2TvModule.blackoutEnabledKey) { true } }) }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aScheduleIsBlackedOutOnlyForAListedTargetInAListedArea() {
        val validator = GlobalContext.get().get<PlayLiveBlackoutValidator>()
        val schedule = LiveSchedule(blackoutTargets = "3,7", blackoutAreas = "10,20")

        assertEquals(PlayError.Allowed, validator.validate(schedule, user(target = 5, area = 10)))
        assertEquals(PlayError.BlackoutAreaPlayError, validator.validate(schedule, user(target = 7, area = 10)))
        assertEquals(PlayError.Allowed, validator.validate(schedule, user(target = 7, area = 30)))
        assertEquals(PlayError.NoDataPlayError, validator.validate(null, user(target = 7, area = 10)))
    }

    private fun user(target: Int, area: Int) =
        User(blackoutTarget = target, videoServiceInfo = VideoServiceInfo().apply { blackoutArea = area })
}
