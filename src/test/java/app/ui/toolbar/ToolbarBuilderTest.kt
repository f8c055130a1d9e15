/*
 * Checks the toolbar that ToolbarBuilder sets up on a plain AppCompatActivity showing
 * widget_toolbar. With a title, the title text replaces the logo, the background takes the given
 * colour and the up arrow shows. Without one, the logo shows, sized from the screen width. Koin is
 * started fresh for each test with the two modules the toolbar needs.
 */
package app.ui.toolbar

import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.di.AppConfigModule
import app.di.ToolbarConfiguratorModule
import com.melvero.mca.go.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A screen's toolbar as ToolbarBuilder has the start's ToolbarConfiguratorModule set it up: a title, or the logo
 * (AppConfigModule gives the server clock that the toolbar's text views read).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToolbarBuilderTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before screen() inflates the layout, because the toolbar's text views read the
        // server clock from Koin.
        startKoin { androidContext(app); modules(ToolbarConfiguratorModule.module(), AppConfigModule.module()) }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aTitleTakesTheLogosPlaceOnTheColourWithBackNavigation() {
        val activity = screen()
        ToolbarBuilder().withTitle(R.string.alert_title_default).withActivity(activity).withColor(R.color.charcoal).resolveAction().run()

        val title = activity.findViewById<TextView>(R.id.toolbar_title)
        assertEquals(app.getString(R.string.alert_title_default), title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.logo_toolbar).visibility)
        // A set DISPLAY_HOME_AS_UP bit in the display options means the back arrow shows.
        assertNotEquals(0, activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        assertEquals(app.getColor(R.color.charcoal), (activity.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
    }

    @Test
    fun withoutATitleTheLogoShowsHalfTheScreenHigh() {
        val activity = screen()
        ToolbarBuilder().withActivity(activity).resolveAction().run()

        val logo = activity.findViewById<View>(R.id.logo_toolbar)
        assertEquals(View.VISIBLE, logo.visibility)
        // Half the screen width, truncated: a 1081 px wide screen expects 540.
        assertEquals((app.resources.displayMetrics.widthPixels * 0.5).toInt(), logo.layoutParams.height)
    }

    /**
     * setContentView runs after create(), so the toolbar's views exist before the builder runs.
     */
    private fun screen(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).create().get().apply { setContentView(R.layout.widget_toolbar) }
}
