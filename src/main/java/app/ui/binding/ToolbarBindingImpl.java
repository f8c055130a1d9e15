/*
 * Supplies the concrete toolbar binding. The public constructor runs mapBindings over the view
 * tree to collect five views into an array, and the private constructor hands them to
 * ToolbarBindingBase, tags the root and schedules a rebind. The layout has no variables or
 * observed fields, so setVariable and onFieldChange return false and executeBindings only clears
 * the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.melvero.mca.go.R;

public class ToolbarBindingImpl extends ToolbarBindingBase {
    private static final ViewDataBinding.IncludedLayouts NO_INCLUDE = null;
    /**
     * Maps view ids to slots in the array built by mapBindings. The private constructor reads
     * slots 1 to 4 from these entries and slot 0 as the toolbar.
     */
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    /**
     * Starts at -1, so hasPendingBindings() reports pending work even before invalidateAll() runs.
     */
    private long dirtyFlags = -1;

    static {
        VIEW_ID_MAP.put(R.id.toolbar_content_layout, 1);
        VIEW_ID_MAP.put(R.id.toolbar_icon, 2);
        VIEW_ID_MAP.put(R.id.toolbar_title, 3);
        VIEW_ID_MAP.put(R.id.logo_toolbar, 4);
    }
    
    public ToolbarBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // 5 is the array length: one slot for each mapped id plus slot 0.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, (5), NO_INCLUDE, VIEW_ID_MAP));
    }

    /** Системная часть **/
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // dirtyFlags is only read or written under this lock, in executeBindings(), hasPendingBindings() and invalidateAll().
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    // constructor
    private ToolbarBindingImpl(DataBindingComponent om, View root, Object[] bindings) {
        super(om, root, (0), (AppCompatImageView) bindings[2], (NetworkImageView) bindings[4], (ConstraintLayout) bindings[1], (DecoratorTextView) bindings[3], (Toolbar) bindings[0]);

        // Clears the layout tag from the toolbar once it has been mapped; setRootTag then attaches
        // this binding to root.
        this.toolbar.setTag(null);
        setRootTag(root);

        // initial state
        invalidateAll();
    }
}
