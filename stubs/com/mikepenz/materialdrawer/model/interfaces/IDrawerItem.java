package com.mikepenz.materialdrawer.model.interfaces;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

/**
 * Stand-in of the MaterialDrawer library (not served by the registry): one row of the side menu,
 * with the members the app's drawer items and its slider call.
 */
public interface IDrawerItem<VH extends RecyclerView.ViewHolder> {
    long getIdentifier();

    boolean isSelected();

    void setSelected(boolean selected);

    int getLayoutId();

    int getType();

    VH createViewHolder(View v);

    void bindView(VH holder, List<Object> payloads);
}
