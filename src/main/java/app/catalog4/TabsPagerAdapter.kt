package app.catalog4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * behavior defaults to 0 and passes unchanged to FragmentPagerAdapter.
 */
abstract class TabsPagerAdapter(fm:FragmentManager,behavior:Int = 0) : FragmentPagerAdapter(fm,behavior) {

    //To be implemented by subclasses
    abstract fun getFragments(): ArrayList<Fragment>
}
