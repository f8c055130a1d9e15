/*
 * Declares the data-binding base for the voucher purchase dialog layout. It holds the title,
 * email, password and error views as final fields and leaves the presenter setter to a concrete
 * subclass. inflate passes the library's default component to inflateInternal, which inflates
 * R.layout.dialog_voucher_purchase through ViewDataBinding and casts the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import app.purchase3.PurchaseDialogViewModel;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.melvero.mca.go.R;

public abstract class TextFieldBinding extends ViewDataBinding {

    /*components*/
    public final TextInputLayout emailLayout;
    public final DecoratorTextView titleText;
    public final TextInputLayout passwordLayout;
    /**
     * Not assigned by this class's constructor, so it stays null until a subclass assigns it.
     */
    protected PurchaseDialogViewModel presenter;

    public final DecoratorTextView errorText;

    /*constructor*/
    protected TextFieldBinding(Object _bindingComponent, View _root, int _localFieldCount, DecoratorTextView titleText, TextInputLayout emailLayout, TextInputLayout passwordLayout, DecoratorTextView errorText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.titleText = titleText;
        this.errorText = errorText;
    }

    /* Inflate */
    public static TextFieldBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TextFieldBinding inflateInternal(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding produced for this layout is not a
        // TextFieldBinding.
        return (TextFieldBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_voucher_purchase, root, attachToRoot, component);
    }

    abstract public void setPresenter(PurchaseDialogViewModel presenter);

}
