/*
 * Drives ProfileViewModel alone, without screens, and records each navigation event it emits. The
 * init block observes the events forever and then clears the list, dropping any value delivered at
 * subscription. Each test then compares the exact event sequence.
 */
package profile.select

import android.app.Application
import com.melvero.mca.gvpclient.model.app.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The profile screens' steps as ProfileActivity follows them (its view model's navigator):
 * the first-use path, the list's create, edit and leave rules, and back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileFlowTest {

    /**
     * JUnit builds a new instance per test, so each test starts with a fresh view model and an
     * empty list.
     */
    private val flow = ProfileViewModel()
    private val events = mutableListOf<ProfileEvent>()
    private val profile = Profile(id = 7, name = "Ana")

    init {
        // getContentIfNotHandled yields an event's content only once, so a redelivered event is
        // not counted twice.
        flow.getEvents().observeForever { event -> event.getContentIfNotHandled()?.let { events += it } }
        events.clear()
    }

    @Test
    fun firstUseGoesWelcomeAvatarNameThenTheList() {
        // Expected trace: start gives ResetEvent, then the three onNext calls give avatar, name,
        // then the list.
        flow.start(isFTU = true, isFromStart = true)
        flow.onNext()
        flow.onNext(isFTU = true, profile = profile)
        flow.onNext()
        assertEquals(
            listOf(
                ProfileEvent.ResetEvent,
                ProfileEvent.AvatarSelector(isFTU = true),
                ProfileEvent.CreateName(isFTU = true),
                ProfileEvent.ProfileSelector(isFromStart = true)
            ),
            events
        )
    }

    @Test
    fun theListCreatesBeforeEditingAndLeavesHomeWithNeither() {
        flow.start(isFTU = false, isFromStart = false)
        // Expected trace: create opens the avatar selector with no profile, and back returns to
        // the list.
        flow.onNext(profile = profile, isCreateProfile = true)
        flow.onBackPressed()
        // Without isCreateProfile, the same profile opens its edit screen.
        flow.onNext(profile = profile)
        flow.onBackPressed()
        // Expected to leave for home with profileChanged set.
        flow.onNext(isChangeProfile = true)
        assertEquals(
            listOf(
                ProfileEvent.ProfileSelector(isFromStart = false),
                ProfileEvent.AvatarSelector(isFTU = false, profile = null),
                ProfileEvent.ProfileSelector(isFromStart = false),
                ProfileEvent.EditProfile(profile),
                ProfileEvent.ProfileSelector(isFromStart = false),
                ProfileEvent.GoHome(profileChanged = true)
            ),
            events
        )
    }
}
