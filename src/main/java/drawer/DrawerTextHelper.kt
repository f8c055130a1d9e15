package drawer

import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.model.interfaces.Nameable

/** Sets the text a drawer row shows. */
object DrawerTextHelper {
    fun setText(item: Nameable, text: String) {
        item.name = StringHolder(text)
    }
}
