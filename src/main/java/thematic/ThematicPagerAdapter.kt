/*
 * Supplies the tabs of a thematic screen as ThematicFragment pages. Their number and order depend
 * on the channel type and on whether live and last-7-days content is enabled. getCount,
 * getPageTitle and getItem each switch on the same channel type and flags, and they must map
 * positions in the same way. When more than one content kind is shown, position 0 is the combined
 * ALL tab. Before new fragments are created, existing ones are looked up by thematic type in the
 * FragmentManager, so pages the manager already holds are reused and get the current load
 * listener.
 */
package thematic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.catalog4.TabsPagerAdapter
import app.ui.grid.GridListFragment2.LoadListener
import app.resources.getStringWithParams
import app.thematic.ThematicBaseFragment
import app.thematic.ThematicFragment
import app.thematic.ThematicType
import com.melvero.mca.gvpclient.model.type.ChannelType
import util.log.PayTvLog
import com.melvero.mca.go.R

/**
 * The two flags only matter for the combined channel types, because VOD, LIVE and L7D always give
 * exactly one tab.
 */
class ThematicPagerAdapter(    
    private val fragmentManager: FragmentManager,
    private val listener: LoadListener,
    private val channelType: ChannelType,
    private val isLiveEnabled: Boolean,
    private val isL7DEnabled: Boolean
) : TabsPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Tags every log line with this instance's hash code, so messages from several adapters can be
     * told apart.
     */
    private val logTag = "[${hashCode()}]"
    init {
        PayTvLog.i("$logTag: ***************** channelType : $channelType ********************")
    }

    companion object

    /*******************************************/
    /***             VIEW MANAGEMENT         ***/
    /*******************************************/

    private fun getAllFragment(): ThematicFragment {
        val type =  ThematicType.ALL
        // A fragment the manager already holds is reused, and otherwise a new one is made. In both
        // cases the listener is set again, so it points at this adapter's listener.
        return (findFragment(type) ?: ThematicFragment.newInstance(type))
            .apply {
                setLoadListener(listener)
            }
    }

    private fun getAllTitle(): CharSequence {
        // The ALL tab always uses the static string, unlike the other titles, which prefer an
        // existing fragment's header.
        return R.string.search_tab_all.getStringWithParams()
    }

    /**
     * Searches only fragments currently added to the manager and returns the first with a matching
     * type, or null; it never creates one.
     */
    private fun findFragment(type: ThematicType): ThematicFragment? {
        return fragmentManager.fragments
            .filterIsInstance<ThematicFragment>()
            .find { it.thematicType == type }
    }
    private fun getL7DFragment(): ThematicFragment {
        val type =  ThematicType.L7D
        return (findFragment(type) ?: ThematicFragment.newInstance(type))
            .apply {
                setLoadListener(listener)
            }
    }

    private fun getL7DTitle(): CharSequence {
        // Takes the header title from an existing L7D fragment and falls back to the static string
        // only when no such fragment is in the manager yet.
        return findFragment(ThematicType.L7D)?.getHeaderTitle(false) ?: R.string.search_tab_last_7_days.getStringWithParams()
    }

    private fun getLiveFragment(): ThematicFragment {
        val type =  ThematicType.LIVE
        return (findFragment(type) ?: ThematicFragment.newInstance(type))
            .apply {
                setLoadListener(listener)
            }
    }

    private fun getLiveTitle(): CharSequence {
        return findFragment(ThematicType.LIVE)?.getHeaderTitle(false) ?: R.string.search_tab_live.getStringWithParams()
    }

    private fun getVodFragment(): ThematicFragment {
        val type =  ThematicType.VOD
        return (findFragment(type) ?: ThematicFragment.newInstance(type))
            .apply {
                setLoadListener(listener)
            }
    }

    private fun getVodTitle(): CharSequence {
        return findFragment(ThematicType.VOD)?.getHeaderTitle(false) ?: R.string.search_tab_on_demand.getStringWithParams()
    }


    /*******************************************/
    /*****                API                *****/
    /*******************************************/

    fun refreshPage(position: Int) {
        // Every branch of getItem returns a ThematicFragment, so the cast holds. If no fragment of
        // that type is in the manager yet, a new one is built and the listener is registered on
        // it.
        PayTvLog.i("$logTag refreshPage position:$position")
        (getItem(position) as ThematicFragment).registerHomeZoneListener()
    }

    fun updatePage(position: Int, channelId: Long, fromFilter: Boolean, userOfferSelected: Boolean) {
        PayTvLog.i("$logTag: ***************** updatePage:$position [$channelId] ********************")
        // The reload goes to whichever fragment getItem maps the position to, so the position must
        // follow the same layout as getCount.
        getItem(position).reload(channelId, fromFilter, userOfferSelected)
    }

    /*******************************************/
    /*****         TABSPAGERADAPTER          *****/
    /*******************************************/

    override fun getPageTitle(position: Int): CharSequence {
        // Must stay in step with getItem. For example, VOD_LIVE_L7D with only L7D enabled gives
        // the titles ALL, VOD, L7D for positions 0, 1 and 2, and any higher position also falls to
        // L7D.
        return when (channelType) {
            ChannelType.VOD -> getVodTitle()
            ChannelType.LIVE -> getLiveTitle()
            ChannelType.L7D -> getL7DTitle()
            ChannelType.VOD_L7D -> {
                if (isL7DEnabled) {
                    when (position) {
                        0 -> getAllTitle()
                        1 -> getVodTitle()
                        else -> getL7DTitle()
                    }
                } else {
                    getVodTitle()
                }
            }
            ChannelType.VOD_LIVE -> {
                if (isLiveEnabled) {
                    when (position) {
                        0 -> getAllTitle()
                        1 -> getVodTitle()
                        else -> getLiveTitle()
                    }
                } else {
                    getVodTitle()
                }
            }
            ChannelType.LIVE_L7D -> {
                when {
                    // With both flags set, the order is ALL, L7D, LIVE. With only one set there is
                    // a single tab for that kind, and with neither the L7D title is used.
                    isL7DEnabled and isLiveEnabled -> {
                        when (position) {
                            0 -> getAllTitle()
                            1 -> getL7DTitle()
                            else -> getLiveTitle()
                        }
                    }
                    isL7DEnabled -> getL7DTitle()
                    isLiveEnabled -> getLiveTitle()
                    else -> getL7DTitle()
                }
            }
            ChannelType.VOD_LIVE_L7D -> {
                when {
                    isL7DEnabled and isLiveEnabled -> {
                        when (position) {
                            0 -> getAllTitle()
                            1 -> getVodTitle()
                            2 -> getL7DTitle()
                            else -> getLiveTitle()
                        }
                    }
                    isL7DEnabled -> {
                        when (position) {
                            0 -> getAllTitle()
                            1 -> getVodTitle()
                            else -> getL7DTitle()
                        }
                    }
                    isLiveEnabled -> {
                        when (position) {
                            0 -> getAllTitle()
                            1 -> getVodTitle()
                            else -> getLiveTitle()
                        }
                    }
                    else -> getVodTitle()
                }
            }
            else -> ""
        }
    }

    /**
     * Counts one tab per enabled content kind, plus ALL when there is more than one. VOD_LIVE_L7D
     * with both flags gives VOD, L7D, LIVE and ALL, so 4, and a channel type not listed gives 0
     * tabs.
     */
    override fun getCount(): Int {
        return when (channelType) {
            ChannelType.VOD -> 1
            ChannelType.LIVE -> 1
            ChannelType.L7D -> 1
            ChannelType.VOD_L7D -> if (isL7DEnabled) 3 else 1
            ChannelType.VOD_LIVE -> if (isLiveEnabled) 3 else 1
            // Needs both flags for 3 tabs; with just one enabled only a single tab is shown,
            // matching getItem.
            ChannelType.LIVE_L7D -> 
                if (isL7DEnabled and isLiveEnabled) 3
                else 1
            ChannelType.VOD_LIVE_L7D -> 
                if (isL7DEnabled and isLiveEnabled) 4
                else if (isL7DEnabled or isLiveEnabled) 3
                else 1
            else -> 0
        }
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on each data set change,
     * so all pages are requested again from getItem.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Lists only the thematic fragments already in the manager, in the fixed order LIVE, VOD, L7D,
     * ALL, which does not follow the tab positions.
     */
    override fun getFragments(): ArrayList<Fragment> {
        PayTvLog.i("$logTag getFragments")
        // ALL fragment is added last.
        return ArrayList<Fragment>().apply {
            findFragment(ThematicType.LIVE)?.let { add(it) }
            findFragment(ThematicType.VOD)?.let { add(it) }
            findFragment(ThematicType.L7D)?.let { add(it) }
            findFragment(ThematicType.ALL)?.let { add(it) }
        }
    }

    /**
     * Uses the same position mapping as getPageTitle. An unlisted channel type falls back to a VOD
     * page here, although getCount reports 0 tabs for it.
     */
    override fun getItem(position: Int): ThematicBaseFragment<*> {
        PayTvLog.i("$logTag: getItem($position)")
        return when (channelType) {
            ChannelType.VOD -> getVodFragment()
            ChannelType.LIVE -> getLiveFragment()
            ChannelType.L7D -> getL7DFragment()
            ChannelType.VOD_L7D -> {
                if (isL7DEnabled) {
                    when (position) {
                        0 -> getAllFragment()
                        1 -> getVodFragment()
                        else -> getL7DFragment()
                    }
                } else {
                    getVodFragment()
                }
            }
            ChannelType.VOD_LIVE -> {
                if (isLiveEnabled) {
                    when (position) {
                        0 -> getAllFragment()
                        1 -> getVodFragment()
                        else -> getLiveFragment()
                    }
                } else {
                    getVodFragment()
                }
            }
            ChannelType.LIVE_L7D -> {
                when {
                    isL7DEnabled and isLiveEnabled -> {
                        when (position) {
                            0 -> getAllFragment()
                            1 -> getL7DFragment()
                            else -> getLiveFragment()
                        }
                    }
                    isL7DEnabled -> getL7DFragment()
                    isLiveEnabled -> getLiveFragment()
                    else -> getL7DFragment()
                }
            }
            ChannelType.VOD_LIVE_L7D -> {
                when {
                    isL7DEnabled and isLiveEnabled -> {
                        when (position) {
                            0 -> getAllFragment()
                            1 -> getVodFragment()
                            2 -> getL7DFragment()
                            else -> getLiveFragment()
                        }
                    }
                    isL7DEnabled -> {
                        when (position) {
                            0 -> getAllFragment()
                            1 -> getVodFragment()
                            else -> getL7DFragment()
                        }
                    }
                    isLiveEnabled -> {
                        when (position) {
                            0 -> getAllFragment()
                            1 -> getVodFragment()
                            else -> getLiveFragment()
                        }
                    }
                    else -> getVodFragment()
                }
            }
            else -> getVodFragment()
        }
    }

}
