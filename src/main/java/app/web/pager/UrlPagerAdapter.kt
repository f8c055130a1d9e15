/*
 * Pages one LandingImageFragment per URL, in array order. Only the visible page is resumed, and
 * off-screen fragments may be destroyed after their state is saved.
 */
package app.web.pager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import landingimage.LandingImageFragment

class UrlPagerAdapter(fm: FragmentManager, private val urls: Array<String>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return urls.size
    }

    override fun getItem(position: Int): LandingImageFragment {
        // The pager asks for positions from 0 up to getCount() minus 1.
        return LandingImageFragment.newInstance(urls[position])
    }
}
