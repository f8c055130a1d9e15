/*
 * Binds the player_overlay layout, whose root must be a FrameLayout, to fourteen typed views.
 * These cover player UI variants, a title, a poster, and playback, error, loading and cover views.
 * inflate builds the tree, and bind looks up thirteen children by id in a numbered order, using
 * the root itself as controlsLayout. If any lookup returns null, bind jumps to the failure path
 * and throws a NullPointerException naming the first missing id, so a constructed binding always
 * has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.player.ui.DoubleTapPlayerUIView;
import com.melvero.mca.go.player.ui.ErrorView;
import com.melvero.mca.go.player.ui.LoadingCoverView;
import com.melvero.mca.go.player.ui.LoadingView;
import com.melvero.mca.go.player.ui.PlaybackView;
import com.melvero.mca.go.player.ui.PlayerUIEmbeddedPlaylistView;
import com.melvero.mca.go.player.ui.PlayerUIEmbeddedView;
import com.melvero.mca.go.player.ui.PlayerUIFullScreenView;
import com.melvero.mca.go.R;

public final class PlayerOverlayBinding implements ViewBinding {
    /**
     * Found by id among the root's descendants, unlike controlsLayout, which is the root itself.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final DoubleTapPlayerUIView doubleTapView;

    @NonNull
    public final DecoratorTextView titleText;

    @NonNull
    public final PlayerUIEmbeddedPlaylistView playlistView;

    @NonNull
    public final PlayerUIEmbeddedView embeddedView;

    @NonNull
    public final PlayerUIFullScreenView fullScreenView;

    @NonNull
    public final FrameLayout overlayLayout;

    @NonNull
    public final ImageView posterImage;

    @NonNull
    public final PlaybackView playbackView;

    /**
     * Filled with the root view, so it is the same object getRoot returns.
     */
    @NonNull
    public final FrameLayout controlsLayout;

    @NonNull
    public final ErrorView errorView;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final LoadingCoverView loadingCoverView;

    /**
     * Typed only as View, so callers need a cast to reach any subclass methods.
     */
    @NonNull
    public final View coverView;

    /**
     * Private, so only bind creates instances. The root, containerLayout, overlayLayout and
     * controlsLayout are all FrameLayouts, so the argument order must match bind's call exactly or
     * fields get the wrong view.
     */
    private PlayerOverlayBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout containerLayout,
            @NonNull DoubleTapPlayerUIView doubleTapView,
            @NonNull DecoratorTextView titleText,
            @NonNull PlayerUIEmbeddedPlaylistView playlistView,
            @NonNull PlayerUIEmbeddedView embeddedView,
            @NonNull PlayerUIFullScreenView fullScreenView,
            @NonNull FrameLayout overlayLayout,
            @NonNull ImageView posterImage,
            @NonNull PlaybackView playbackView,
            @NonNull FrameLayout controlsLayout,
            @NonNull ErrorView errorView,
            @NonNull LoadingView loadingView,
            @NonNull LoadingCoverView loadingCoverView,
            @NonNull View coverView) {
        this.rootLayout = rootView;
        this.containerLayout = containerLayout;
        this.doubleTapView = doubleTapView;
        this.titleText = titleText;
        this.playlistView = playlistView;
        this.embeddedView = embeddedView;
        this.fullScreenView = fullScreenView;
        this.overlayLayout = overlayLayout;
        this.posterImage = posterImage;
        this.playbackView = playbackView;
        this.controlsLayout = controlsLayout;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.loadingCoverView = loadingCoverView;
        this.coverView = coverView;
    }

    /**
     * Returned by getRoot; it and controlsLayout refer to the same FrameLayout.
     */
    private final FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * parent is passed to the inflater to generate layout params for the root, which is attached
     * to it only when attachToParent is true.
     */
    @NonNull
    public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.player_overlay,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerOverlayBinding bind(@NonNull View rootView) {
        // Updated before every lookup so the failure path can report which view was missing.
        int id;
        missingId:
        {
            // 1. 绑定容器布局
            id = R.id.container_layout;
            FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            // 2. 绑定 DoubleTapPlayerUIView
            id = R.id.double_tap_view;
            DoubleTapPlayerUIView doubleTapView = ViewBindings.findChildViewById(rootView, id);
            if (doubleTapView == null) {
                break missingId;
            }

            // 3. 绑定标题文本
            id = R.id.player_overlay_title_text;
            DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // 4. 绑定播放列表视图
            id = R.id.player_overlay_playlist_view;
            // Like every lookup here, this searches below the root, so the playlist view may sit
            // at any depth of the tree.
            PlayerUIEmbeddedPlaylistView playlistView =
                    ViewBindings.findChildViewById(rootView, id);
            if (playlistView == null) {
                break missingId;
            }

            // 5. 绑定嵌入式视图
            id = R.id.embedded_view;
            PlayerUIEmbeddedView embeddedView = ViewBindings.findChildViewById(rootView, id);
            if (embeddedView == null) {
                break missingId;
            }

            // 6. 绑定全屏视图
            id = R.id.full_screen_view;
            PlayerUIFullScreenView fullScreenView = ViewBindings.findChildViewById(rootView, id);
            if (fullScreenView == null) {
                break missingId;
            }

            // 7. 绑定覆盖层布局
            id = R.id.player_overlay_overlay_layout;
            FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            // 8. 绑定封面图
            id = R.id.player_overlay_poster_image;
            ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
            if (posterImage == null) {
                break missingId;
            }

            // 9. 绑定播放视图
            id = R.id.playback_view;
            PlaybackView playbackView = ViewBindings.findChildViewById(rootView, id);
            if (playbackView == null) {
                break missingId;
            }

            // 10. 绑定控制中心布局（使用根布局）
            FrameLayout controlsLayout = (FrameLayout) rootView;

            // 11. 绑定错误视图
            id = R.id.player_overlay_error_view;
            // The root was cast to FrameLayout just above without a check. A root of another type
            // fails with ClassCastException before the error, loading and cover views are
            // searched.
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            // 12. 绑定加载视图
            id = R.id.player_overlay_loading_view;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // 13. 绑定封面加载视图
            id = R.id.loading_cover_view;
            LoadingCoverView loadingCoverView = ViewBindings.findChildViewById(rootView, id);
            if (loadingCoverView == null) {
                break missingId;
            }

            // 14. 绑定封面视图
            id = R.id.cover_view;
            // The last required lookup; because the field is plain View, a view of any class with
            // this id satisfies it.
            View coverView = ViewBindings.findChildViewById(rootView, id);
            if (coverView == null) {
                break missingId;
            }

            // rootView is passed first as the root and again through controlsLayout, so both
            // fields hold the same view.
            return new PlayerOverlayBinding((FrameLayout) rootView, containerLayout,
                    doubleTapView, titleText, playlistView, embeddedView, fullScreenView,
                    overlayLayout, posterImage, playbackView, controlsLayout, errorView,
                    loadingView, loadingCoverView, coverView);
        }
        // Reached only through a break. getResourceName turns the id left from the failed step
        // into package:type/entry text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: if steps 1 to 8 succeed and playback_view is absent, id is R.id.playback_view.
        // The root cast and steps 11 to 14 are skipped, and the message names that id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
