package drawer

import adapter.FlexibleItem
import com.mikepenz.materialdrawer.holder.StringHolder

/** Sets the text a drawer row shows. */
object DrawerTextHelper {
    fun setText(item: FlexibleItem<*, *>, text: String) {
        item.name = StringHolder(text)
    }
}
