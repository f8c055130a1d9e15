package adapter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in of the drawer library's row holder (the library is not served by the registry). */
public class FlexibleViewHolder extends RecyclerView.ViewHolder {
    public FlexibleViewHolder(View view) {
        super(view);
    }
}
