/*
 * Concrete binding for the suggestion layout. The constructor maps id-bearing views into an array
 * and hands three of them to the base class. The layout has no variables or observed fields, so a
 * rebind only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public class ImageButtonRowBindingImpl extends ImageButtonRowBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	
	static {
		// Maps each view id to its slot in the bindings array. Slot 0 holds the root, which is why
		// 4 slots are passed to mapBindings.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.suggestion_content_layout, 1);
		sViewsWithIds.put(R.id.suggestion_title_text, 2);
		sViewsWithIds.put(R.id.suggestion_close_button, 3);
	}
	
	@NonNull
	private final LinearLayout contentRoot;
	/**
	 * Starts non-zero so hasPendingBindings reports true before the first executeBindings run.
	 */
	private long dirtyFlags = -1L;
	
	public ImageButtonRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
	}
	
	private ImageButtonRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots follow sViewsWithIds: 3 is the close button, 1 the content layout and 2 the title.
		super(bindingComponent, root, 0, (AppCompatImageButton) bindings[3], (LinearLayout) bindings[1],
				(DecoratorTextView) bindings[2]);
		this.contentRoot = (LinearLayout) bindings[0];
		// Clears the root's tag after mapping. setRootTag then stores this binding on root so it
		// can be looked up from the view.
		this.contentRoot.setTag(null);
		setRootTag(root);
		invalidateAll();
	}
	
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// The layout declares no variables.
		return false;
	}
	
	@Override
	protected boolean onFieldChange(int localFieldId, Object variable, int bindingDataId) {
		return false;
	}
	
	@Override
	protected void executeBindings() {
		// There is nothing to bind, so a run only marks the binding clean. It holds the same lock
		// that invalidateAll uses to set the flag.
		synchronized (this) {
			dirtyFlags = 0;
		}
		
	}
	
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Marks the binding dirty; requestRebind then schedules executeBindings, which clears
			// the flag again.
			dirtyFlags = 1;
		}
		requestRebind();
	}
}
