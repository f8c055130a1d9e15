/*
 * Binds preferences_audio_subtitles, a NestedScrollView root holding the audio and subtitle lists
 * and four switches, each with its group. The view lookups happen in the private constructor. The
 * only entry points are the two inflate overloads, so there is no way to bind a view that was
 * inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.R;

/**
 * Binding of preferences_audio_subtitles: the audio and subtitle language lists and the four
 * feature switches, each in the group that hides it.
 */
public final class PreferencesAudioSubtitlesBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull public final RecyclerView recyclerAudios;
  @NonNull public final RecyclerView recyclerSubtitles;
  @NonNull public final Group groupSwitchAudioDescription;
  @NonNull public final SwitchCompat switchAudioDescription;
  @NonNull public final Group groupSwitchClearSpeech;
  @NonNull public final SwitchCompat switchClearSpeech;
  @NonNull public final Group groupSwitchBingeWatchingAutoPlay;
  @NonNull public final SwitchCompat switchBingeWatchingAutoPlay;
  @NonNull public final Group groupSwitchHomeAutoPlay;
  @NonNull public final SwitchCompat switchHomeAutoPlay;

  /**
   * Each field is filled by findViewById on the root, which searches the root and its descendants
   * and returns null for an id it does not find. Fields are assigned exactly as returned, in the
   * order declared.
   */
  private PreferencesAudioSubtitlesBinding(@NonNull NestedScrollView rootView) {
    this.rootView = rootView;
    recyclerAudios = rootView.findViewById(R.id.recycler_audios);
    recyclerSubtitles = rootView.findViewById(R.id.recycler_subtitles);
    groupSwitchAudioDescription = rootView.findViewById(R.id.group_switch_audio_description);
    switchAudioDescription = rootView.findViewById(R.id.switch_audio_description);
    groupSwitchClearSpeech = rootView.findViewById(R.id.group_switch_clear_speech);
    switchClearSpeech = rootView.findViewById(R.id.switch_clear_speech);
    groupSwitchBingeWatchingAutoPlay = rootView.findViewById(R.id.group_switch_binge_watching_auto_play);
    switchBingeWatchingAutoPlay = rootView.findViewById(R.id.switch_binge_watching_auto_play);
    groupSwitchHomeAutoPlay = rootView.findViewById(R.id.group_switch_home_auto_play);
    switchHomeAutoPlay = rootView.findViewById(R.id.switch_home_auto_play);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferencesAudioSubtitlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesAudioSubtitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached even when a parent is given, so parent only supplies layout
    // params. The addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.preferences_audio_subtitles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Casting to NestedScrollView throws ClassCastException if the layout's root is of another
    // type. The constructor then performs all ten lookups.
    return new PreferencesAudioSubtitlesBinding((NestedScrollView) root);
  }
}
