/*
 * Bundles the card layout's root frame with three child views that must be present, each found by
 * id once so callers can use the fields directly. inflate builds the tree from the card layout,
 * attaches it to the parent only when asked, and passes the root to bind. bind looks the children
 * up in a fixed order and either returns a filled binding or throws, naming the first id it could
 * not find. The constructor is private, so bind is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class CoverCardBinding implements ViewBinding {
   @NonNull
   private final FrameLayout root;

   @NonNull
   public final CoverImageView cover;

   /**
    * Same object as the root, exposed under a second name with the frame type.
    */
   @NonNull
   public final FrameLayout container;

   @NonNull
   public final LinearLayout details;

   @NonNull
   public final DecoratorTextView titleText;

   private CoverCardBinding(@NonNull FrameLayout rootView, @NonNull CoverImageView cover,
         @NonNull FrameLayout container, @NonNull LinearLayout details,
         @NonNull DecoratorTextView titleText) {
      this.root = rootView;
      this.cover = cover;
      this.container = container;
      this.details = details;
      this.titleText = titleText;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return root;
   }

   @NonNull
   public static CoverCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
         boolean attachToParent) {
      // Passing the parent while not attaching lets the root's layout attributes be resolved for
      // that parent's type; attaching is then a separate step that only happens when
      // attachToParent is true.
      View root = inflater.inflate(R.layout.view_cover_card, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static CoverCardBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         id = R.id.cover;
         CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
         if (cover == null) {
            break missingId;
         }

         // The root is cast only after the first lookup succeeds, so a layout missing the cover
         // reports that id before a root of the wrong type could raise a cast error.
         FrameLayout container = (FrameLayout) rootView;

         id = R.id.details;
         LinearLayout details = ViewBindings.findChildViewById(rootView, id);
         if (details == null) {
            break missingId;
         }

         id = R.id.cover_title;
         DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         return new CoverCardBinding((FrameLayout) rootView, cover, container, details, titleText);
      }
      // getResourceName turns the numeric id into its full resource name, so a missing title gives
      // a message ending in id/cover_title rather than a bare number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
