/*
 * Serves the EPG day tabs, one EpgFilterResultFragment per day, each titled with its date relative
 * to the configured EPG start time. Existing fragments are found in the FragmentManager by their
 * selected index and reused, and a new one is created only when none matches. A genre change is
 * stored for fragments created later and pushed to every fragment already attached.
 */
package app.epg.lineup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import app.catalog4.TabsPagerAdapter
import app.config2.GvpConfigFacade
import app.epg.getEpgStartTime
import app.format.formatDayAndShortWeekday
import genre.Genre
import epg.fragments.EpgFilterResultFragment
import util.log.PayTvLog

class EpgDayPagerAdapter(
    private val fragmentManager: FragmentManager,
    private var genre: Genre
) : TabsPagerAdapter(fragmentManager) {
    companion object {
        const val DAY_COUNT = 8
    }

    override fun getItem(position: Int): EpgFilterResultFragment {
        PayTvLog.i("getItem, position=$position")
        // Reuses an attached fragment whose selected index equals the position. Otherwise it
        // creates one with the position and the current genre.
        return findFragmentAt(position) ?: EpgFilterResultFragment.newInstance(position, genre)
    }

    /**
     * DAY_COUNT 8 gives seven pages, at positions 0 to 6.
     */
    override fun getCount(): Int = DAY_COUNT - 1

    /**
     * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged, so
     * all pages are re-fetched through getItem.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence {
        PayTvLog.i("getPageTitle, position=$position")
        val startTime = GvpConfigFacade.getEpgStartTime()
        // Each page is one day (in seconds) after the start time
        return "" + (startTime + position.toLong() * 24 * 60 * 60).formatDayAndShortWeekday()
    }

    fun updateGenre(position: Int, genre: Genre) {
        PayTvLog.i("updateGenre, genre=$genre")
        // Stored so getItem passes the new genre to fragments that do not exist yet.
        this.genre = genre
        findAllFragments().forEach {
            it.setGenre(genre)
        }
    }

    private fun findFragmentAt(position: Int): EpgFilterResultFragment? {
        return findAllFragments().firstOrNull {
            it.getSelectedIndex() == position
        }
    }

    private fun findAllFragments(): List<EpgFilterResultFragment> {
        return fragmentManager.fragments.filterIsInstance<EpgFilterResultFragment>()
    }

    override fun getFragments(): ArrayList<Fragment> {
        PayTvLog.i("getFragments")
        val tabFragment = ArrayList<Fragment>()
        // Collects matching fragments in day order and skips days that have no attached fragment.
        for (i in 0 until DAY_COUNT) {
            findFragmentAt(i)?.let {
                tabFragment.add(it)
            }
        }
        return tabFragment
    }
}
