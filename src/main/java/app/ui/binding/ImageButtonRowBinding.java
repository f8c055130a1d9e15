/*
 * Declares the data-binding base class for the item_suggestion layout, exposing a close button, a
 * content layout and a title text. The static inflate methods go through ViewDataBinding, which
 * creates the binding for that layout id. ImageButtonRowBindingImpl supplies the views to this
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public abstract class ImageButtonRowBinding extends ViewDataBinding {
	// views
	@NonNull
	public final AppCompatImageButton closeButton;
	@NonNull
	public final LinearLayout contentLayout;
	@NonNull
	public final DecoratorTextView titleText;
	
	/**
	 * The three views arrive already found; _localFieldCount tells the base class how many
	 * observable fields it must track.
	 */
	protected ImageButtonRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
			AppCompatImageButton closeButton, LinearLayout contentLayout , DecoratorTextView titleText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.closeButton = closeButton;
		this.contentLayout = contentLayout;
		this.titleText = titleText;
		
	}
	
	/**
	 * Uses the default binding component registered with DataBindingUtil, which may be null.
	 */
	public static ImageButtonRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	public static ImageButtonRowBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast assumes the binding created for R.layout.item_suggestion is an
		// ImageButtonRowBinding. attachToRoot is handed straight to the inflation.
		return (ImageButtonRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_suggestion, root, attachToRoot, component);
	}
}
