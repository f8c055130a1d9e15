/*
 * Turns a drawer selection into an analytics event. onItemSelected reads the item's target and
 * channel, and trackNavigation maps that destination to an event type plus optional key-value
 * data. Destinations with no mapping send nothing.
 */
package app.drawer

import analytics.browse.AnalyticsTracker
import app.navigation.NavigationDestination
import app.navigation.item.DrawerItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import org.koin.core.component.KoinComponent
import util.log.PayTvLog
import java.util.WeakHashMap

internal object DrawerAnalytics : KoinComponent {

  /**
   * Builds the event type and its payload in one pass; whether the payload is empty decides which
   * tracker call is used at the end.
   */
  private fun trackNavigation(navigation: NavigationDestination, channel: QuadezoChannel?) {
    var eventType: AnalyticsEventType? = null
    val values = WeakHashMap<String, Any>()

    when (navigation) {
      // These four channel-based destinations share one event type. The channel id and title are
      // added only when a channel is given, so a CATCHUP pick without a channel sends the bare
      // event.
      NavigationDestination.TVOD, NavigationDestination.CATCHUP, NavigationDestination.THEMATIC, NavigationDestination.CHANNEL_HOME -> {
        if (channel != null) {
          values["CHANNELVODID"] = channel.id.toString()
          values["CHANNELVODNAME"] = channel.channelTitle
        }
        eventType = AnalyticsEventType.BROWSE_MENU_CHANNEL_VOD
      }
      NavigationDestination.TV_GUIDE -> eventType = AnalyticsEventType.BROWSE_MENU_CHANNEL_EPG
      NavigationDestination.MY_TV -> eventType = AnalyticsEventType.BROWSE_MENU_MYTV
      // D2P always carries a SECTION value, so it always goes through dispatchTracked.
      NavigationDestination.D2P -> {
        eventType = AnalyticsEventType.BROWSE_MENU_MYTV_SEC
        values["SECTION"] = "DOWNLOADS"
      }
      NavigationDestination.PREFERENCES -> eventType = AnalyticsEventType.BROWSE_MENU_PREFERENCES
      NavigationDestination.HOME -> eventType = AnalyticsEventType.BROWSE_MENU_CHANNEL_HOME
      NavigationDestination.LOGOUT -> eventType = AnalyticsEventType.BROWSE_MENU_LOGOUT
      else -> PayTvLog
    }
    // A null type means the destination had no mapping, so nothing is sent. An empty payload uses
    // sendSimpleEvent; otherwise the values go with dispatchTracked.
    eventType?.let {
      if (values.isEmpty()) {
        AnalyticsTracker.sendSimpleEvent(it)
      } else {
        AnalyticsTracker.dispatchTracked(it, values)
      }
    }
  }

  /**
   * Expects a non-null item, because the cast on the next line throws when given null.
   */
  fun onItemSelected(drawerItem: DrawerItem<*, *>?) {
    val item = drawerItem as DrawerItem<*, *>
    trackNavigation(item.getTarget(), item.getChannel())
  }
}
