/*
 * Holds direct references to the views of a dialog layout with a title, a subtitle and one action
 * button, found once by bind and then read through public fields. There is no inflate method, so
 * the caller must pass an already inflated view whose root is a ConstraintLayout. Lookups stop at
 * the first missing ID, and bind throws instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class ButtonDialogBinding implements ViewBinding {
    
    private final ConstraintLayout root;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView subtitleText;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView titleText;

    /**
     * Not a separate child: bind fills it with the root view itself, so footer and getRoot()
     * return the same object.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout footer;

    public final android.widget.Button actionButton;
    
    private ButtonDialogBinding(ConstraintLayout root,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView subtitleText,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView titleText,
            androidx.constraintlayout.widget.ConstraintLayout footer, android.widget.Button actionButton) {
        this.root = root;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.footer = footer;
        this.actionButton = actionButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ButtonDialogBinding bind(View rootView) {
        
        int id;
        // Each lookup that yields null breaks out of this labelled block to the throw below; id
        // keeps the ID last tried, so the message names exactly the view that was missing.
        missingId: {
                id = R.id.button_dialog_action_button;
                android.widget.Button actionButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (actionButton == null) break missingId;
                
                id = R.id.button_dialog_subtitle_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) break missingId;
                
                id = R.id.button_dialog_title_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) break missingId;
                
                // The cast throws ClassCastException if the root is not a ConstraintLayout; it
                // runs only after all three children were found.
                androidx.constraintlayout.widget.ConstraintLayout footer = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

            return new ButtonDialogBinding((ConstraintLayout) rootView, subtitleText, titleText, footer, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
