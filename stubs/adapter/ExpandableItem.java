package adapter;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import java.util.List;

/**
 * Stand-in of the drawer library's expandable row (the library is not served by the registry): a
 * row with sub-rows, shown under it while it is expanded.
 */
public interface ExpandableItem<T> {
    List<IDrawerItem<?>> getSubItems();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
