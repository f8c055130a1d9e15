package app.catalog4

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.J_2

/**
 * behavior defaults to 0 and passes unchanged to J_2.
 */
abstract class TabsPagerAdapter(fm:FragmentManager,behavior:Int = 0) : J_2(fm,behavior) {

    //To be implemented by subclasses
    abstract fun getFragments2(): ArrayList<Fragment>
}
