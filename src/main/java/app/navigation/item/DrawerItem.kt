/*
 * Base navigation drawer entry. It adds navigation data (a destination, and an optional channel
 * and class) and display data (a color and an icon resource) to the drawer library's item. Every
 * setter returns the item itself, so an entry can be built in one chained expression. Subclasses
 * read color and icon when they bind their views, while findByTarget and describeItem read the
 * target and class. The destination defaults to HOME, so an item built without setDestination
 * matches a lookup for HOME.
 */
package app.navigation.item

import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.model.AbstractDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.Nameable
import com.mikepenz.materialdrawer.model.interfaces.withIdentifier
import drawer.DrawerTextHelper
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationDestination
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

abstract class DrawerItem<T, VH : RecyclerView.ViewHolder> : AbstractDrawerItem<T, VH>(), Nameable {

    override var name: StringHolder? = null

    private var clazz: Class<*>? = null
    private var channel: QuadezoChannel? = null
    private var target: NavigationDestination = NavigationDestination.HOME
    /**
     * Color and icon hold resource ids and start at 0; SecondaryDrawerItem treats an icon of 0 as
     * no icon.
     */
    private var color = 0
    private var icon = 0

    fun getChannel(): QuadezoChannel? {
        return channel
    }

    fun getClazz(): Class<*>? {
        return clazz
    }

    protected fun getColor(): Int {
        return color
    }

    protected fun getIcon(): Int {
        return icon
    }

    fun getTarget(): NavigationDestination {
        return target
    }

    fun setChannel(channel: QuadezoChannel): DrawerItem<T, VH> {
        this.channel = channel
        return this
    }

    fun setClazz(clazz: Class<*>): DrawerItem<T, VH> {
        this.clazz = clazz
        return this
    }

    fun setColor(color: Int): DrawerItem<T, VH> {
        this.color = color
        return this
    }

    fun setIcon(icon: Int): DrawerItem<T, VH> {
        this.icon = icon
        return this
    }

    /**
     * Passes the id to the library's withIdentifier, then returns this typed as DrawerItem so a
     * chain can go on with this class's setters.
     */
    fun setIdentifier(identifier: Long): DrawerItem<T, VH> {
        withIdentifier(identifier)
        return this
    }

    /**
     * The text is handed to DrawerTextHelper, not stored in a field here; the subclasses' bindView
     * reads the title from name.
     */
    fun setNameText(nameText: String): DrawerItem<T, VH> {
        DrawerTextHelper.setText(this, nameText)
        return this
    }

    fun setDestination(target: NavigationDestination): DrawerItem<T, VH> {
        this.target = target
        return this
    }

}
