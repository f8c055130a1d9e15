package adapter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the drawer library's base row (the library is not served by the registry): its id,
 * name, selection and expansion, the sub-rows it holds and the row it hangs from. A row is inflated
 * from {@link #getLayoutId()} into {@link #createViewHolder(View)} and bound by
 * {@link #bindView(RecyclerView.ViewHolder, List)}; binding marks the view selected.
 */
public abstract class FlexibleItem<T, VH extends RecyclerView.ViewHolder> implements IDrawerItem<VH>, ExpandableItem<T> {
    private long identifier = -1L;
    private boolean selected;
    private boolean expanded;
    private StringHolder name;
    private IDrawerItem<?> parent;
    private final List<IDrawerItem<?>> subItems = new ArrayList<>();

    @Override
    public long getIdentifier() {
        return identifier;
    }

    @SuppressWarnings("unchecked")
    public T withIdentifier(long identifier) {
        this.identifier = identifier;
        return (T) this;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public StringHolder getName() {
        return name;
    }

    public void setName(StringHolder name) {
        this.name = name;
    }

    public IDrawerItem<?> getParent() {
        return parent;
    }

    public void setParent(IDrawerItem<?> parent) {
        this.parent = parent;
    }

    @Override
    public List<IDrawerItem<?>> getSubItems() {
        return subItems;
    }

    /** Hangs [items] under this row. */
    @SuppressWarnings("unchecked")
    public T withSubItems(List<? extends IDrawerItem<?>> items) {
        for (IDrawerItem<?> item : items) {
            if (item instanceof FlexibleItem) ((FlexibleItem<?, ?>) item).setParent(this);
            subItems.add(item);
        }
        return (T) this;
    }

    @Override
    public void bindView(VH holder, List<Object> payloads) {
        if (holder != null) holder.itemView.setSelected(selected);
    }
}
