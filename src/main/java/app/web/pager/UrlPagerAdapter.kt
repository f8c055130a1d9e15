package app.web.pager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import landingimage.LandingImageFragment

/**
 * Page count equals urls.size and each position opens the URL at the same index.
 */
class UrlPagerAdapter(fm: FragmentManager, private val urls: Array<String>) : FragmentStatePagerAdapter(fm, 1) {
    override fun getCount(): Int {
        return urls.size
    }

    override fun getItem(position: Int): LandingImageFragment {
        return LandingImageFragment.newInstance(urls[position])
    }
}
