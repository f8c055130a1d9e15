/*
 * Declares the data-binding base for the toolbar layout. It exposes the icon, network image,
 * constraint layout, subtitle text and toolbar as final fields that a subclass supplies through
 * the protected constructor. bind uses the default component and delegates to bindInternal, which
 * asks ViewDataBinding to bind the given view as R.layout.widget_toolbar.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melvero.mca.go.R;

public abstract class ToolbarBindingBase extends ViewDataBinding {

    public final AppCompatImageView iconView;
    public final NetworkImageView networkImage;
    // Layout
    public final ConstraintLayout rootLayout;
    // Text
    public final DecoratorTextView subtitleText;
    // Toolbar
    public final Toolbar toolbar;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks. It and the
     * component go unchanged to ViewDataBinding.
     */
    protected ToolbarBindingBase(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView iconView, NetworkImageView networkImage, ConstraintLayout rootLayout, DecoratorTextView subtitleText, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.networkImage = networkImage;
        this.rootLayout = rootLayout;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
    }

    /**
     * Binds an existing view with the component from DataBindingUtil.getDefaultComponent(). The cast in bindInternal throws
     * ClassCastException if the result is not a ToolbarBindingBase.
     */
    public static ToolbarBindingBase bind(View view) {
        return bindInternal(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ToolbarBindingBase bindInternal(View view, Object _bindingComponent) {
        // view must be the root of an inflated widget_toolbar layout for the library to produce a
        // binding of this type.
        return (ToolbarBindingBase) ViewDataBinding.bind(_bindingComponent, view, R.layout.widget_toolbar);
    }
}
