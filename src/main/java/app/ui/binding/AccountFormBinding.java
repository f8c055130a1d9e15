/*
 * Keeps a purchase form's views in step with a presenter's view model in both directions.
 * executeBindings copies and clears a bitmask of dirty flags, reads only the LiveData values whose
 * bits are set, re-registers observers on them, and then pushes text, visibility, enabled and
 * error state into the views. LiveData changes come back through onFieldChange, which sets one bit
 * per observed field and asks for another rebind; setPresenter and invalidateAll set the bits that
 * refresh whole groups of blocks. Going the other way, inverse listeners copy text from the views
 * into the model's MutableLiveData, and click and text callbacks forward to the presenter.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callback.OnClickListener;
import app.format.EditorActionListener;
import app.format.TextInputKt;
import app.purchase.dialog.PurchaseDialogViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Extends TextFieldBinding, which supplies presenter, titleText, emailLayout, passwordLayout and
 * errorText, and implements the click callback that both OnClickListener instances call with their
 * source ids.
 */
public class AccountFormBinding extends TextFieldBinding implements OnClickListener.Listener {

    /**
     * Both stay null: there are no included layouts and no id-only views, so mapBindings works
     * only from the tagged views in the layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes = null;
        viewsWithIds = null;
    };

    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Each view comes from the mapBindings array by a fixed index. The index used in the
     * constructor, not the order of these fields, decides which layout view each field holds.
     */
    @NonNull
    private final DecoratorTextView primaryLabel;
    @NonNull
    private final DecoratorTextView actionButton;
    @NonNull
    private final DecoratorTextView secondaryLabel;
    @NonNull
    private final TextInputEditText emailInput;
    @NonNull
    private final TextInputEditText phoneInput;
    @NonNull
    private final DecoratorTextView noteContainer;
    @NonNull
    private final DecoratorTextView noteLabel;
    // listeners
    @Nullable
    private AccountFormBinding.PrimaryTextWatcher primaryNameWatcher;
    @Nullable
    private AccountFormBinding.SecondaryTextWatcher secondaryNameWatcher;
    @Nullable
    private AccountFormBinding.ResetListener emailWatcher;
    /**
     * Attached to primaryLabel only on a full refresh. It copies the label's current text into the
     * form model's title. If presenter, getView() or getTitle() is null, the text is dropped
     * without error.
     */
    private InverseBindingListener phoneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data
            String titleTextVal = TextViewBindingAdapter.getTextString(primaryLabel);
            // Reading presenter once into a local means the null check and the later call see the
            // same object.
            app.purchase3.PurchaseDialogViewModel viewModel = presenter;
            if (viewModel != null) {
                PurchaseDialogViewModel viewModel1 = viewModel.getView();
                if (viewModel1 != null) {
                    // Set the data of the data model
                    MutableLiveData<String> title = viewModel1.getTitle();
                    if (title != null) {
                        // Writing the LiveData fires the title observer, which sets bit 0x20 and
                        // rebinds. TextViewBindingAdapter.setText skips text equal to what the
                        // view already shows, so this round trip does not loop.
                        title.setValue(titleTextVal);
                    }
                }
            }
        }
    };
    /**
     * Attached to secondaryLabel on a full refresh. It writes the label's text into priceLabel and
     * stops at the same three null checks.
     */
    private InverseBindingListener noteWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data
            String priceLabelVal = TextViewBindingAdapter.getTextString(secondaryLabel);
            app.purchase3.PurchaseDialogViewModel viewModel = presenter;
            if (viewModel != null) {
                PurchaseDialogViewModel viewModel1 = viewModel.getView();
                if (viewModel1 != null) {
                    // Set the data of the data model
                    MutableLiveData<String> priceLabel = viewModel1.getPriceLabel();
                    if (priceLabel != null) {
                        priceLabel.setValue(priceLabelVal);
                    }
                }
            }
        }
    };
    /**
     * Attached to emailInput on each presenter change, next to PrimaryTextWatcher. It writes the
     * typed text into voucherInput.
     */
    private InverseBindingListener emailInputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data
            String voucherInputVal = TextViewBindingAdapter.getTextString(emailInput);
            app.purchase3.PurchaseDialogViewModel viewModel = presenter;
            if (viewModel != null) {
                PurchaseDialogViewModel viewModel1 = viewModel.getView();
                if (viewModel1 != null) {
                    // Set the data of the data model
                    MutableLiveData<String> voucherInput = viewModel1.getVoucherInput();
                    if (voucherInput != null) {
                        voucherInput.setValue(voucherInputVal);
                    }
                }
            }
        }
    };
    /**
     * Attached to phoneInput next to SecondaryTextWatcher. It writes the typed text into
     * voucherNumber.
     */
    private InverseBindingListener phoneInputWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data
            String voucherNumberVal = TextViewBindingAdapter.getTextString(phoneInput);
            app.purchase3.PurchaseDialogViewModel viewModel = presenter;
            if (viewModel != null) {
                PurchaseDialogViewModel viewModel1 = viewModel.getView();
                if (viewModel1 != null) {
                    // Set the data of the data model
                    MutableLiveData<String> voucherNumber = viewModel1.getVoucherNumber();
                    if (voucherNumber != null) {
                        voucherNumber.setValue(voucherNumberVal);
                    }
                }
            }
        }
    };
    /**
     * Attached to noteLabel on a full refresh. It writes the label's text into voucherCode, and
     * voucherCode in turn decides whether noteContainer and noteLabel are shown.
     */
    private InverseBindingListener noteLabelWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data
            String voucherCodeVal = TextViewBindingAdapter.getTextString(noteLabel);
            app.purchase3.PurchaseDialogViewModel viewModel = presenter;
            if (viewModel != null) {
                PurchaseDialogViewModel viewModel1 = viewModel.getView();
                if (viewModel1 != null) {
                    // Set the data of the data model
                    MutableLiveData<String> voucherCode = viewModel1.getVoucherCode();
                    if (voucherCode != null) {
                        voucherCode.setValue(voucherCodeVal);
                    }
                }
            }
        }
    };
    // values
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks root and collects 12 views into an array by index, which the private
     * constructor then unpacks.
     */
    public AccountFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12,includes, viewsWithIds));
    }
    private AccountFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of local observable field ids. It matches ids 0 to 9, which
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 10
            , (DecoratorTextView) bindings[11]
            , (TextInputLayout) bindings[3]
            , (TextInputLayout) bindings[5]
            , (DecoratorTextView) bindings[9]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The tags were needed only so mapBindings could find the views; clearing them leaves the
        // views untagged.
        this.rootLayout.setTag(null);
        this.primaryLabel = (DecoratorTextView) bindings[1];
        this.primaryLabel.setTag(null);
        this.actionButton = (DecoratorTextView) bindings[10];
        this.actionButton.setTag(null);
        this.secondaryLabel = (DecoratorTextView) bindings[2];
        this.secondaryLabel.setTag(null);
        this.emailInput = (TextInputEditText) bindings[4];
        this.emailInput.setTag(null);
        this.phoneInput = (TextInputEditText) bindings[6];
        this.phoneInput.setTag(null);
        this.noteContainer = (DecoratorTextView) bindings[7];
        this.noteContainer.setTag(null);
        this.noteLabel = (DecoratorTextView) bindings[8];
        this.noteLabel.setTag(null);
        this.titleText.setTag(null);
        this.emailLayout.setTag(null);
        this.passwordLayout.setTag(null);
        this.errorText.setTag(null);
        // Stores this binding on the root view so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        backClickListener = new OnClickListener(this, 2);
        nextClickListener = new OnClickListener(this, 1);
        // Sets only bit 0x800, so the first executeBindings fills every block, including the
        // listener wiring that runs only under mask 0x800.
        invalidateAll();
    }

    /**
     * The flags start at -1, so the binding reports pending work even before invalidateAll runs.
     * After that it stays pending until executeBindings resets the flags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the flags instead of OR-ing them. 0x800 alone is enough, because every apply mask
     * in executeBindings includes that bit.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2048L;
        }
        this.requestRebind();
    }

    /**
     * Local field id n maps to dirty bit 1 << n: 0 errorMessage, 1 voucherInput, 2 loading, 3
     * voucherError, 4 dialogVisible, 5 title, 6 voucherNumber, 7 voucherInputVisible, 8
     * voucherCode, 9 priceLabel, matching the registrations in executeBindings. Bit 0x400 marks a
     * new presenter and 0x800 a full refresh. Returning true makes the base class schedule a
     * rebind; an unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onField0Changed((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onField1Changed((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onField2Changed((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onField3Changed((MutableLiveData<String>) object, fieldId);
            case 4 :
                return onField4Changed((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onField5Changed((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onField6Changed((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onField7Changed((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onField8Changed((MutableLiveData<String>) object, fieldId);
            case 9 :
                return onField9Changed((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData observer reports fieldId 0, and only that id sets the bit; any other id is
     * ignored and returns false. The nine handlers below follow the same pattern, each with its
     * own bit.
     */
    private boolean onField0Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    private boolean onField1Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2l;
            }
            return true;
        }
        return false;
    }
    private boolean onField2Changed(MutableLiveData<Boolean> ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4l;
            }
            return true;
        }
        return false;
    }
    private boolean onField3Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8l;
            }
            return true;
        }
        return false;
    }
    private boolean onField4Changed(MutableLiveData<Boolean> ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10l;
            }
            return true;
        }
        return false;
    }
    private boolean onField5Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20l;
            }
            return true;
        }
        return false;
    }
    private boolean onField6Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40l;
            }
            return true;
        }
        return false;
    }
    private boolean onField7Changed(MutableLiveData<Boolean> ObservableBoolean, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80l;
            }
            return true;
        }
        return false;
    }
    private boolean onField8Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100l;
            }
            return true;
        }
        return false;
    }
    private boolean onField9Changed(MutableLiveData<String> ObservableString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200l;
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. Changes that arrive while the views are
        // being updated then set fresh bits and trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        app.purchase3.PurchaseDialogViewModel viewModel = presenter;
        boolean notLoading = false;
        java.lang.String priceLabelVal = null;
        java.lang.String titleVal = null;
        java.lang.String voucherCodeVal = null;
        java.lang.String voucherInputVal = null;
        java.lang.String errorMessageVal = null;
        boolean dialogNotVisible = false;
        AccountFormBinding.SecondaryTextWatcher secondaryNameWatcherWithViewModel = null;
        java.lang.String voucherNumberVal = null;
        boolean hasErrorMessage = false;
        AccountFormBinding.PrimaryTextWatcher primaryNameWatcherWithViewModel = null;
        java.lang.String voucherErrorVal = null;
        int noteVisibility = 0;
        AccountFormBinding.ResetListener resetListenerWithViewModel = null;
        boolean hasVoucherError = false;
        int voucherInputVisibility = 0;
        // dirty flag
        if ((dirtyFlags & 0xfffl) != 0) {
            // The callback objects depend only on the presenter, so they are rebuilt on a
            // presenter change or a full refresh. With a null presenter the three locals stay
            // null, and the apply block later installs null watchers and a null editor action.
            if ((dirtyFlags & 0xc00l) != 0) {
                if (viewModel != null) {
                    // read presenter::onTextChanged
                    if (primaryNameWatcher == null) {
                        primaryNameWatcher = new AccountFormBinding.PrimaryTextWatcher();
                    }
                    primaryNameWatcherWithViewModel = primaryNameWatcher.withViewModel(viewModel);
                    // read presenter::onVoucherTextChanged
                    if (secondaryNameWatcher == null) {
                        secondaryNameWatcher = new AccountFormBinding.SecondaryTextWatcher();
                    }
                    secondaryNameWatcherWithViewModel = secondaryNameWatcher.withViewModel(viewModel);
                    // read presenter::resetErrors
                    if (emailWatcher == null) {
                        emailWatcher = new AccountFormBinding.ResetListener();
                    }
                    resetListenerWithViewModel = emailWatcher.withViewModel(viewModel);
                }
            }
            PurchaseDialogViewModel formModel = null;
            if (viewModel != null) {
                // read presenter.getView()
                formModel = viewModel.getView();
            }
            // Each block's mask is its own bit plus 0x400 and 0x800, so a change to errorMessage
            // alone (0x1) runs just this block. updateLiveDataRegistration(0, ...) moves the
            // field-0 observer to the current LiveData, or drops it when the LiveData is null.
            if ((dirtyFlags & 0xc01l) != 0) {
                LiveData<String> errorMessage = null;
                if (formModel != null) {
                    errorMessage = formModel.getErrorMessage();
                }
                updateLiveDataRegistration(0, errorMessage);
                if (errorMessage != null) {
                    errorMessageVal = errorMessage.getValue();
                }
                // Null and empty both count as no error: null gives length 0, while "x" gives
                // length 1 and therefore true.
                hasErrorMessage = (errorMessageVal != null ? errorMessageVal.length() : 0) != 0;
            }
            if ((dirtyFlags & 0xc02l) != 0) {
                LiveData<String> voucherInput = null;
                if (formModel != null) {
                    voucherInput = formModel.getVoucherInput();
                }
                updateLiveDataRegistration(1, voucherInput);
                if (voucherInput != null) {
                    voucherInputVal = voucherInput.getValue();
                }
            }
            if ((dirtyFlags & 0xc04l) != 0) {
                LiveData<Boolean> loading = null;
                if (formModel != null) {
                    loading = formModel.getLoading();
                }
                updateLiveDataRegistration(2, loading);
                // safeUnbox turns a null Boolean into false. A null or false loading therefore
                // gives notLoading true, and true gives false.
                notLoading = safeUnbox(!safeUnbox(loading != null ? loading.getValue() : null));
            }
            if ((dirtyFlags & 0xc08l) != 0) {
                LiveData<String> voucherError = null;
                if (formModel != null) {
                    voucherError = formModel.getVoucherError();
                }
                updateLiveDataRegistration(3, voucherError);
                if (voucherError != null) {
                    voucherErrorVal = voucherError.getValue();
                }
                hasVoucherError = (voucherErrorVal != null ? voucherErrorVal.length() : 0) != 0;
            }
            if ((dirtyFlags & 0xc10l) != 0) {
                LiveData<Boolean> dialogVisible = null;
                if (formModel != null) {
                    dialogVisible = formModel.getDialogVisible();
                }
                updateLiveDataRegistration(4, dialogVisible);
                // The same inversion as for loading: dialogVisible true disables the action
                // button, and null or false enables it.
                dialogNotVisible = safeUnbox(!safeUnbox(dialogVisible != null ? dialogVisible.getValue() : null));
            }
            if ((dirtyFlags & 0xc20l) != 0) {
                LiveData<String> title = null;
                if (formModel != null) {
                    title = formModel.getTitle();
                }
                updateLiveDataRegistration(5, title);
                if (title != null) {
                    titleVal = title.getValue();
                }
            }
            if ((dirtyFlags & 0xc40l) != 0) {
                LiveData<String> voucherNumber = null;
                if (formModel != null) {
                    voucherNumber = formModel.getVoucherNumber();
                }
                updateLiveDataRegistration(6, voucherNumber);
                if (voucherNumber != null) {
                    voucherNumberVal = voucherNumber.getValue();
                }
            }
            // voucherInputVisible true gives VISIBLE; false or null gives GONE. The result is
            // applied to passwordLayout.
            final long voucherInputVisibleFlags = dirtyFlags & 0xc80l;
            if (voucherInputVisibleFlags != 0) {
                LiveData<Boolean> voucherInputVisible = null;
                if (formModel != null) {
                    voucherInputVisible = formModel.getVoucherInputVisible();
                }
                updateLiveDataRegistration(7, voucherInputVisible);
                boolean voucherInputVisibleBoolean = safeUnbox(voucherInputVisible != null ? voucherInputVisible.getValue() : null);
                if (voucherInputVisibleFlags != 0) {
                    if (voucherInputVisibleBoolean) {
                        dirtyFlags |= 0x2000l;
                    } else {
                        dirtyFlags |= 0x1000l;
                    }
                }
                voucherInputVisibility = voucherInputVisibleBoolean ? View.VISIBLE : View.GONE;
            }
            // 0xd00 is bit 8 plus 0x400 and 0x800. Trace: voucherCode changes and onField8Changed
            // sets 0x100. Here 0x100 & 0xd00 is nonzero, so the value is read and noteVisibility
            // is set. 0x100 & 0xc01 is 0, so the errorMessage block is skipped, and in the apply
            // phase only the 0xd00 block touches views.
            final long voucherCodeFlags = dirtyFlags & 0xd00l;
            if (voucherCodeFlags != 0) {
                LiveData<String> voucherCode = null;
                if (formModel != null) {
                    voucherCode = formModel.getVoucherCode();
                }
                updateLiveDataRegistration(8, voucherCode);
                if (voucherCode != null) {
                    voucherCodeVal = voucherCode.getValue();
                }
                // A non-empty code shows noteContainer and noteLabel; null or "" hides both with
                // GONE.
                boolean hasVoucherCode = (voucherCodeVal != null ? voucherCodeVal.length() : 0) != 0;
                if (voucherCodeFlags != 0) {
                    if (hasVoucherCode) {
                        dirtyFlags |= 0x8000l;
                    } else {
                        dirtyFlags |= 0x4000l;
                    }
                }
                noteVisibility = hasVoucherCode ? View.VISIBLE : View.GONE;
            }
            // 0xe00 is bit 9 (priceLabel) plus the presenter and full-refresh bits.
            if ((dirtyFlags & 0xe00l) != 0) {
                LiveData<String> priceLabel = null;
                if (formModel != null) {
                    priceLabel = formModel.getPriceLabel();
                }
                updateLiveDataRegistration(9, priceLabel);
                if (priceLabel != null) {
                    priceLabelVal = priceLabel.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc20l) != 0) {
            // Each apply block reuses the mask of its read block, so a view is written only when
            // one of its inputs was dirty. Locals left at their defaults are never pushed into a
            // view.
            TextViewBindingAdapter.setText(primaryLabel, titleVal);
        }
        // Only invalidateAll sets 0x800, so these listeners are installed on a full refresh and
        // not on a presenter change. They read presenter when an event fires, so a new presenter
        // needs no reinstall.
        if ((dirtyFlags & 0x800l) != 0) {
            TextViewBindingAdapter.setTextWatcher(primaryLabel, null, null, null, phoneWatcher);
            actionButton.setOnClickListener(nextClickListener);
            TextViewBindingAdapter.setTextWatcher(secondaryLabel, null, null, null, noteWatcher);
            TextViewBindingAdapter.setTextWatcher(noteLabel, null, null, null, noteLabelWatcher);
            titleText.setOnClickListener(backClickListener);
        }
        if ((dirtyFlags & 0xc10l) != 0) {
            // Enabled and focusable change together, so a disabled button also stops taking focus.
            actionButton.setEnabled(dialogNotVisible);
            actionButton.setFocusable(dialogNotVisible);
        }
        if ((dirtyFlags & 0xe00l) != 0) {
            TextViewBindingAdapter.setText(secondaryLabel, priceLabelVal);
        }
        if ((dirtyFlags & 0xc02l) != 0) {
            TextViewBindingAdapter.setText(emailInput, voucherInputVal);
        }
        if ((dirtyFlags & 0xc00l) != 0) {
            // Installed on each presenter change: the forwarding watcher (null when there is no
            // presenter) plus the inverse listener that writes emailInput text into voucherInput.
            TextViewBindingAdapter.setTextWatcher(emailInput, null, primaryNameWatcherWithViewModel, null, emailInputWatcher);
            // ResetListener.onDone calls resetErrors on the presenter. With no presenter,
            // bindEditorAction receives null.
            TextInputKt.bindEditorAction(phoneInput, resetListenerWithViewModel);
            TextViewBindingAdapter.setTextWatcher(phoneInput, null, secondaryNameWatcherWithViewModel, null, phoneInputWatcher);
        }
        if ((dirtyFlags & 0xc40l) != 0) {
            // This runs after the 0xc00 block. When both blocks are dirty, the new text therefore
            // reaches the watchers just installed, including the inverse listener, which writes
            // back the same value.
            TextViewBindingAdapter.setText(phoneInput, voucherNumberVal);
        }
        if ((dirtyFlags & 0xd00l) != 0) {
            noteContainer.setVisibility(noteVisibility);
            TextViewBindingAdapter.setText(noteLabel, voucherCodeVal);
            noteLabel.setVisibility(noteVisibility);
        }
        if ((dirtyFlags & 0xc04l) != 0) {
            // loading true disables titleText, which carries the back click, and errorText, and
            // removes their focus.
            titleText.setEnabled(notLoading);
            titleText.setFocusable(notLoading);
            errorText.setEnabled(notLoading);
            errorText.setFocusable(notLoading);
        }
        if ((dirtyFlags & 0xc01l) != 0) {
            // The error state of emailLayout follows errorMessage: it is enabled only for a
            // non-empty message, and the message itself is passed to showInputError.
            emailLayout.setErrorEnabled(hasErrorMessage);
            TextInputKt.showInputError(emailLayout, errorMessageVal);
        }
        if ((dirtyFlags & 0xc80l) != 0) {
            passwordLayout.setVisibility(voucherInputVisibility);
        }
        if ((dirtyFlags & 0xc08l) != 0) {
            // passwordLayout shows voucherError the same way emailLayout shows errorMessage.
            passwordLayout.setErrorEnabled(hasVoucherError);
            TextInputKt.showInputError(passwordLayout, voucherErrorVal);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Source id 2 is backClickListener on titleText. A null presenter makes the click do
            // nothing.
            case 2: {
                // presenter::resetState
                app.purchase3.PurchaseDialogViewModel viewModel = presenter;
                if (viewModel != null) {
                    viewModel.resetState();
                }
                break;
            }
            // Source id 1 is nextClickListener on actionButton.
            case 1: {
                // presenter::onPurchaseClicked
                app.purchase3.PurchaseDialogViewModel viewModel = presenter;
                if (viewModel != null) {
                    viewModel.onPurchaseClicked();
                }
                break;
            }
        }
    }
    // Listeners
    @NonNull
    private final android.view.View.OnClickListener nextClickListener;
    @NonNull
    private final android.view.View.OnClickListener backClickListener;

    /**
     * Any other id returns false, which tells the caller that this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the variable id this binding notifies when its variable is set.
        if (1 == variableId) {
            setPresenter((app.purchase3.PurchaseDialogViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable app.purchase3.PurchaseDialogViewModel Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Bit 0x400 reruns every read block, because each read mask includes it. This rebuilds
            // the callback wrappers and re-registers all ten LiveData observers against the new
            // view model, but it leaves the 0x800 wiring alone.
            dirtyFlags |= 0x400l;
        }
        // Tells observers of this binding that variable 1 changed; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Reusable forwarder from emailInput text changes to onTextChanged.
     */
    public static class PrimaryTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private app.purchase3.PurchaseDialogViewModel value;
        /**
         * Stores the presenter and returns this, or returns null when the presenter is null so
         * that the adapter gets no watcher. Because one instance is reused, the stored presenter
         * is the one passed in most recently.
         */
        public AccountFormBinding.PrimaryTextWatcher withViewModel(app.purchase3.PurchaseDialogViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This watcher is only handed out after withViewModel has stored a non-null presenter,
            // and this call depends on that.
            this.value.onTextChanged(s, start,before,count);
        }
    }
    /**
     * Reusable forwarder from phoneInput text changes to onVoucherTextChanged.
     */
    public static class SecondaryTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private app.purchase3.PurchaseDialogViewModel value;
        /**
         * The same pattern as PrimaryTextWatcher, forwarding phoneInput changes to
         * onVoucherTextChanged.
         */
        public AccountFormBinding.SecondaryTextWatcher withViewModel(app.purchase3.PurchaseDialogViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.value.onVoucherTextChanged(s, start,before,count);
        }
    }
    /**
     * The editor-action counterpart of the two watchers. It is bound to phoneInput and calls
     * resetErrors when onDone fires.
     */
    public static class ResetListener implements EditorActionListener {
        private app.purchase3.PurchaseDialogViewModel value;
        public AccountFormBinding.ResetListener withViewModel(app.purchase3.PurchaseDialogViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onDone() {
            this.value.resetErrors();
        }
    }
}
