/*
 * Wraps a view that is itself a ContentLandscape2PlayCoverLayout in a ViewBinding, with no lookups
 * of child views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.ContentLandscape2PlayCoverLayout;

public final class PlayCoverBinding implements ViewBinding {
     @NonNull
     private final ContentLandscape2PlayCoverLayout rootView;

     @NonNull
     public final ContentLandscape2PlayCoverLayout playCoverLayout;

     private PlayCoverBinding(@NonNull ContentLandscape2PlayCoverLayout rootView,
         @NonNull ContentLandscape2PlayCoverLayout playCoverLayout) {
         this.rootView = rootView;
         this.playCoverLayout = playCoverLayout;
     }

     @Override
     @NonNull
     public ContentLandscape2PlayCoverLayout getRoot() {
         return rootView;
     }

     @NonNull
     public static PlayCoverBinding bind(@NonNull View rootView) {
         // A null root fails here with a NullPointerException whose message is "rootView", before
         // the cast is tried.
         if (rootView == null) {
             throw new NullPointerException("rootView");
         }

         // rootView and playCoverLayout are the same object. A root of any other type fails the
         // cast with ClassCastException.
         ContentLandscape2PlayCoverLayout playCoverLayout = (ContentLandscape2PlayCoverLayout) rootView;

         return new PlayCoverBinding((ContentLandscape2PlayCoverLayout) rootView, playCoverLayout);
     }

}
