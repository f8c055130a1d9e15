/*
 * Supplies the search screen's tabs to a pager, with tab count and order set by isLiveEnabled and
 * isL7DEnabled: All, VOD, L7D, Live when both are on, one of the last two dropped when only one
 * is, and VOD alone when neither is. getItem and getPageTitle share the same position mapping and
 * take fragments from the FragmentManager by content type, creating one only when none exists.
 * updateSearch records the selected tab so only its title asks for the result count.
 * getItemPosition answers POSITION_NONE so each data change makes the pager rebuild its pages.
 */
package app.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.catalog4.TabsPagerAdapter
import app.resources.getStringWithParams
import app.search.SearchMode
import app.search2.SearchBaseFragment
import app.search2.SearchContentType
import app.search2.SearchFragment
import app.ui.grid.GridListFragment2
import com.melvero.mca.go.R
import util.log.PayTvLog

class SearchPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val listener: GridListFragment2.LoadListener,
    private val isLiveEnabled: Boolean,
    private val isL7DEnabled: Boolean
) :
    TabsPagerAdapter(fragmentManager) {

    /**
     * Reuses the ALL fragment already held by the FragmentManager or makes one; the listener is
     * set either way. The VOD, L7D and Live helpers below follow the same pattern.
     */
    private fun getAllFragment(): SearchFragment {
        val contentType = SearchContentType.ALL
        val actualFragment = findFragment(contentType) ?: SearchFragment.newInstance(contentType)
        actualFragment.setLoadListener(listener)
        return actualFragment
    }

    /**
     * Passes false where the other tabs pass their selection state, and falls back to the string
     * resource while no ALL fragment exists.
     */
    private fun getAllTitle(): String {
        val fragment = findFragment(SearchContentType.ALL)
        val title = fragment?.getHeaderTitle(false)
        return title ?: getStringWithParams(R.string.search_tab_all)
    }

    /**
     * Only SearchFragment instances count; if two share a content type, the first in the manager's
     * list wins.
     */
    private fun findFragment(contentType: SearchContentType): SearchFragment? = fragmentManager.fragments.asSequence()
        .filterIsInstance(SearchFragment::class.java)
        .firstOrNull { it.getContentType() == contentType }

    private fun getL7dFragment(): SearchFragment {
        val contentType = SearchContentType.L7D
        val actualFragment = findFragment(contentType) ?: SearchFragment.newInstance(contentType)
        actualFragment.setLoadListener(listener)
        return actualFragment
    }

    private fun getL7dTitle(showResultsNumber: Boolean): String {
        val fragment = findFragment(SearchContentType.L7D)
        val title = fragment?.getHeaderTitle(showResultsNumber)
        return title ?: getStringWithParams(R.string.search_tab_last_7_days)
    }

    private fun getLiveFragment(): SearchFragment {
        val contentType = SearchContentType.LIVE
        val actualFragment = findFragment(contentType) ?: SearchFragment.newInstance(contentType)
        actualFragment.setLoadListener(listener)
        return actualFragment
    }

    private fun getLiveTitle(showResultsNumber: Boolean): String {
        val fragment = findFragment(SearchContentType.LIVE)
        val title = fragment?.getHeaderTitle(showResultsNumber)
        return title ?: getStringWithParams(R.string.search_tab_live)
    }


    private fun getVodFragment(): SearchFragment {
        val contentType = SearchContentType.VOD
        val actualFragment = findFragment(contentType) ?: SearchFragment.newInstance(contentType)
        actualFragment.setLoadListener(listener)
        return actualFragment
    }

    private fun getVodTitle(showResultsNumber: Boolean): String {
        val fragment = findFragment(SearchContentType.VOD)
        val title = fragment?.getHeaderTitle(showResultsNumber)
        return title ?: getStringWithParams(R.string.search_tab_on_demand)
    }

    fun refreshFragment(position: Int) {
        // getItem only ever returns SearchFragment instances, so the cast holds for every
        // position.
        PayTvLog.debug("Refreshing $position")
        (getItem(position) as SearchFragment).startSearch()
    }

    fun updateSearch(
        position: Int,
        query: String,
        orderById: Long,
        fromGenre: String,
        userOfferSelected: Boolean,
        searchStatus: SearchMode
    ) {
        PayTvLog.debug("UPDATING $position $query status $searchStatus")
        // Stored before searching so the next getPageTitle call shows the result count on this tab
        // and hides it on the others.
        selectedPosition = position
        getItem(position).performSearch(
            query,
            orderById,
            fromGenre,
            userOfferSelected,
            searchStatus
        )
    }

    override fun getCount(): Int {
        // Only the VOD tab when neither Live nor L7D is enabled; otherwise All, VOD and the enabled ones
        return if (isL7DEnabled and isLiveEnabled) {
            4
        } else if (isL7DEnabled or isLiveEnabled) {
            3
        } else {
            1
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Starts at 0, the first tab, and changes only in updateSearch.
     */
    private var selectedPosition = 0

    override fun getPageTitle(position: Int): CharSequence {
        // Example: with both tabs enabled and selectedPosition 2, the L7D title carries its count
        // and the VOD title does not.
        val isSelected = selectedPosition == position

        val pageTitle = when {
            isL7DEnabled and isLiveEnabled -> when (position) {
                0 -> getAllTitle()
                1 -> getVodTitle(isSelected)
                2 -> getL7dTitle(isSelected)
                3 -> getLiveTitle(isSelected)
                else -> ""
            }
            // Positions beyond the last tab get an empty title in each branch.
            isL7DEnabled -> when (position) {
                0 -> getAllTitle()
                1 -> getVodTitle(isSelected)
                2 -> getL7dTitle(isSelected)
                else -> ""
            }
            isLiveEnabled -> when (position) {
                0 -> getAllTitle()
                1 -> getVodTitle(isSelected)
                2 -> getLiveTitle(isSelected)
                else -> ""
            }
            else -> getVodTitle(isSelected)
        }
        return pageTitle
    }

    /**
     * Lists only fragments already in the manager, in Live, VOD, L7D, All order, which is not the
     * tab order; types not created yet are left out.
     */
    override fun getFragments(): ArrayList<Fragment> {
        PayTvLog.debug("getFragments")
        return arrayListOf<Fragment>()
            .apply {
                findFragment(SearchContentType.LIVE)?.let {
                    add(it)
                }
                findFragment(SearchContentType.VOD)?.let {
                    add(it)
                }
                findFragment(SearchContentType.L7D)?.let {
                    add(it)
                }
                findFragment(SearchContentType.ALL)?.let {
                    add(it)
                }
            }
    }

    /**
     * Out-of-range positions fall back to the VOD fragment, where getPageTitle gives an empty
     * title; with only Live enabled, position 3 yields VOD.
     */
    override fun getItem(position: Int): SearchBaseFragment<*> {
        PayTvLog.debug("createItem")
        return when {
            isL7DEnabled and isLiveEnabled -> when (position) {
                0 -> getAllFragment()
                1 -> getVodFragment()
                2 -> getL7dFragment()
                3 -> getLiveFragment()
                else -> getVodFragment()
            }
            isL7DEnabled -> when (position) {
                0 -> getAllFragment()
                1 -> getVodFragment()
                2 -> getL7dFragment()
                else -> getVodFragment()
            }
            isLiveEnabled -> when (position) {
                0 -> getAllFragment()
                1 -> getVodFragment()
                2 -> getLiveFragment()
                else -> getVodFragment()
            }
            else -> getVodFragment()
        }
    }

    companion object

}
