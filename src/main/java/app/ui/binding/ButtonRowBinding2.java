/*
 * Binds the button_row_2 layout, whose root must be a LinearLayout, to five typed view fields.
 * inflate creates the tree and passes its root to bind. bind finds four child views by id and uses
 * the root itself as contentLayout. A missing child stops binding with a NullPointerException
 * naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ButtonRowBinding2 implements ViewBinding {
		@NonNull
		public final ButtonLayout actionButton;
		
		@NonNull
		public final AppCompatImageView iconImage;
		
		@NonNull
		public final LinearLayout contentLayout;
		
		@NonNull
		public final DecoratorTextView titleText;
		
		@NonNull
		public final DecoratorTextView subtitleText;
		
		/**
		 * Private, so instances come only from bind once all four lookups have succeeded.
		 * titleText and subtitleText share a type, so their order must match the call in bind.
		 */
		private ButtonRowBinding2(@NonNull LinearLayout rootView,
		                          @NonNull ButtonLayout actionButton,
		                          @NonNull AppCompatImageView iconImage,
		                          @NonNull LinearLayout contentLayout,
		                          @NonNull DecoratorTextView titleText,
		                          @NonNull DecoratorTextView subtitleText) {
				this.rootLayout = rootView;
				this.actionButton = actionButton;
				this.iconImage = iconImage;
				this.contentLayout = contentLayout;
				this.titleText = titleText;
				this.subtitleText = subtitleText;
		}
		
		private final LinearLayout rootLayout;
		
		@Override
		@NonNull
		public LinearLayout getRoot() {
				return rootLayout;
		}
		
		/**
		 * parent may be null only when attachToParent is false, since addView is called on it
		 * otherwise. A null parent simply means no layout params are generated for the root.
		 */
		@NonNull
		public static ButtonRowBinding2 inflate(@NonNull LayoutInflater inflater,
		                                        @Nullable ViewGroup parent, boolean attachToParent) {
				View root = inflater.inflate(R.layout.button_row_2, parent, false);
				if (attachToParent) {
						parent.addView(root);
				}
				return bind(root);
		}
		
		@NonNull
		public static ButtonRowBinding2 bind(@NonNull View rootView) {
				// Holds the id of the current lookup so the failure path below can name it.
				int id;
				missingId:
				{
						id = R.id.button_row_2_action_button;
						ButtonLayout actionButton = ViewBindings.findChildViewById(rootView, id);
						if (actionButton == null) {
								break missingId;
						}
						
						id = R.id.button_row_2_icon_image;
						AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
						if (iconImage == null) {
								break missingId;
						}
						
						// contentLayout is the root view cast, not a lookup, so it always matches
						// getRoot. The cast throws ClassCastException if the root is another type.
						LinearLayout contentLayout = (LinearLayout) rootView;
						
						id = R.id.button_row_2_title_text;
						DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
						if (titleText == null) {
								break missingId;
						}
						
						id = R.id.button_row_2_subtitle_text;
						DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
						if (subtitleText == null) {
								break missingId;
						}
						
						// rootView is passed twice: once as the root returned by getRoot and once
						// inside contentLayout.
						return new ButtonRowBinding2((LinearLayout) rootView, actionButton, iconImage,
						                             contentLayout, titleText, subtitleText);
				}
				// Example: if the action button and icon are found but the title is not, id here
				// is R.id.button_row_2_title_text and the subtitle is never searched.
				String missingId = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
}
