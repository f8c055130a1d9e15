/*
 * Binds the frame_container layout: a FrameLayout root holding a RelativeLayout overlay that is
 * found by id. bind uses the root itself as containerLayout. When the overlay child is absent, it
 * throws a NullPointerException naming the overlay id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class FrameContainerBinding implements ViewBinding {
		
		@NonNull
		public final FrameLayout containerLayout;
		
		@NonNull
		public final RelativeLayout overlayLayout;
		
		private FrameContainerBinding(@NonNull FrameLayout rootView,
		                              @NonNull FrameLayout containerLayout,
		                              @NonNull RelativeLayout overlayLayout) {
				this.rootLayout = rootView;
				this.containerLayout = containerLayout;
				this.overlayLayout = overlayLayout;
		}
		
		private final FrameLayout rootLayout;
		
		@Override
		@NonNull
		public FrameLayout getRoot() {
				return rootLayout;
		}
		
		/**
		 * Delegates to the three-argument inflate, which binds the unattached root.
		 */
		@NonNull
		public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
				// With no parent, nothing is attached.
				return inflate(inflater, null, false);
		}
		
		/**
		 * Inflates unattached so parent only supplies layout params, then attaches the root by
		 * hand when asked.
		 */
		@NonNull
		public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
		                                            @NonNull ViewGroup parent, boolean attachToParent) {
				View root = inflater.inflate(R.layout.frame_container, parent,
				                             false);
				if (attachToParent) {
						parent.addView(root);
				}
				return bind(root);
		}
		
		@NonNull
		public static FrameContainerBinding bind(@NonNull View rootView) {
				// The root doubles as containerLayout, so it must be a FrameLayout or this cast
				// throws ClassCastException.
				FrameLayout containerLayout = (FrameLayout) rootView;
				RelativeLayout overlayLayout =
						ViewBindings.findChildViewById(rootView, R.id.frame_container_overlay_layout);
				// With only one required child, no labeled block or running id is needed; the
				// overlay id is named directly in the message.
				if (overlayLayout == null) {
						String resourceName = rootView.getResources().getResourceName(R.id.frame_container_overlay_layout);
						throw new NullPointerException("Missing required view with ID: ".concat(
								resourceName));
				}
				// containerLayout fills both the root slot and the containerLayout field, so
				// getRoot and containerLayout return the same object.
				return new FrameContainerBinding(containerLayout, containerLayout, overlayLayout);
		}
}
