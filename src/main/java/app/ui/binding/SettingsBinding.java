/*
 * Gives typed access to the settings screen: a NestedScrollView root holding caption-related
 * headers, ConstraintLayout groups, two lists, four switches and several text views. inflate
 * creates the layout and passes its root to bind; bind then resolves twenty ids one after another
 * in a fixed order and stops at the first one missing. Nothing is cached between calls; each bind
 * builds a new holder whose final fields all point into the given view tree.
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
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreferenceTextView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Kept as a plain View, so bind accepts any view class under this id without a cast failure.
   */
  @NonNull
  public final View dividerSettingsFirst;

  /**
   * Group is a ConstraintLayout helper; bind treats it like any other child, and a layout without
   * it fails with this id's name.
   */
  @NonNull
  public final Group groupCapsHeader;

  @NonNull
  public final Group groupCaptionsHeader;

  @NonNull
  public final Group groupFontHeader;

  @NonNull
  public final Group groupSignLanguageHeader;

  /**
   * bind attaches no adapter, layout manager or listener to either list; it only finds them.
   */
  @NonNull
  public final RecyclerView listCapsLanguage;

  @NonNull
  public final RecyclerView listLanguage;

  /**
   * bind only finds the four switches; it sets no checked state and no listeners on them.
   */
  @NonNull
  public final SwitchCompat switchCapsLanguage;

  @NonNull
  public final SwitchCompat switchCaptionStyle;

  @NonNull
  public final SwitchCompat switchColorFont;

  @NonNull
  public final SwitchCompat switchSignLanguage;

  @NonNull
  public final DecoratorTextView textViewSettingsCapsHeader;

  @NonNull
  public final DecoratorTextView textViewSettingsCaptionsHeader;

  @NonNull
  public final DecoratorTextView textViewSettingsFontHeader;

  /**
   * A view with this id that is not a DecoratorPreferenceTextView throws ClassCastException in
   * bind rather than the missing-view error.
   */
  @NonNull
  public final DecoratorPreferenceTextView textViewSettingsOption1;

  @NonNull
  public final DecoratorTextView tvSettingsCapFontDescription;

  @NonNull
  public final DecoratorTextView tvSettingsCapFontStyle;

  @NonNull
  public final DecoratorTextView tvSettingsCapFontStyleDescription;

  @NonNull
  public final DecoratorTextView tvSettingsCapSignLanguage;

  @NonNull
  public final DecoratorPreferenceTextView tvSettingsColorFont;

  /**
   * Takes the root plus all twenty children in the same order bind finds them; only bind calls it,
   * so every field is non-null once a binding exists.
   */
  private SettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull View dividerSettingsFirst, @NonNull Group groupCapsHeader,
      @NonNull Group groupCaptionsHeader, @NonNull Group groupFontHeader,
      @NonNull Group groupSignLanguageHeader, @NonNull RecyclerView listCapsLanguage,
      @NonNull RecyclerView listLanguage, @NonNull SwitchCompat switchCapsLanguage,
      @NonNull SwitchCompat switchCaptionStyle, @NonNull SwitchCompat switchColorFont,
      @NonNull SwitchCompat switchSignLanguage,
      @NonNull DecoratorTextView textViewSettingsCapsHeader,
      @NonNull DecoratorTextView textViewSettingsCaptionsHeader,
      @NonNull DecoratorTextView textViewSettingsFontHeader,
      @NonNull DecoratorPreferenceTextView textViewSettingsOption1,
      @NonNull DecoratorTextView tvSettingsCapFontDescription,
      @NonNull DecoratorTextView tvSettingsCapFontStyle,
      @NonNull DecoratorTextView tvSettingsCapFontStyleDescription,
      @NonNull DecoratorTextView tvSettingsCapSignLanguage,
      @NonNull DecoratorPreferenceTextView tvSettingsColorFont) {
    this.rootView = rootView;
    this.dividerSettingsFirst = dividerSettingsFirst;
    this.groupCapsHeader = groupCapsHeader;
    this.groupCaptionsHeader = groupCaptionsHeader;
    this.groupFontHeader = groupFontHeader;
    this.groupSignLanguageHeader = groupSignLanguageHeader;
    this.listCapsLanguage = listCapsLanguage;
    this.listLanguage = listLanguage;
    this.switchCapsLanguage = switchCapsLanguage;
    this.switchCaptionStyle = switchCaptionStyle;
    this.switchColorFont = switchColorFont;
    this.switchSignLanguage = switchSignLanguage;
    this.textViewSettingsCapsHeader = textViewSettingsCapsHeader;
    this.textViewSettingsCaptionsHeader = textViewSettingsCaptionsHeader;
    this.textViewSettingsFontHeader = textViewSettingsFontHeader;
    this.textViewSettingsOption1 = textViewSettingsOption1;
    this.tvSettingsCapFontDescription = tvSettingsCapFontDescription;
    this.tvSettingsCapFontStyle = tvSettingsCapFontStyle;
    this.tvSettingsCapFontStyleDescription = tvSettingsCapFontStyleDescription;
    this.tvSettingsCapSignLanguage = tvSettingsCapSignLanguage;
    this.tvSettingsColorFont = tvSettingsColorFont;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root is the NestedScrollView itself; addView attaches it afterwards
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order from the divider to tv_settings_color_font; with several
      // ids absent, only the first one in this sequence appears in the exception.
      View dividerSettingsFirst = ViewBindings.findChildViewById(rootView, R.id.divider_settings_first);
      if (dividerSettingsFirst == null) {
        id = R.id.divider_settings_first;
        break missingId;
      }
      // findChildViewById is generic, so this assignment also narrows the found view to Group; a
      // view of another class here throws ClassCastException instead of reaching the missing-id
      // path.
      Group groupCapsHeader = ViewBindings.findChildViewById(rootView, R.id.group_caps_header);
      if (groupCapsHeader == null) {
        id = R.id.group_caps_header;
        break missingId;
      }
      Group groupCaptionsHeader = ViewBindings.findChildViewById(rootView, R.id.group_captions_header);
      if (groupCaptionsHeader == null) {
        id = R.id.group_captions_header;
        break missingId;
      }
      Group groupFontHeader = ViewBindings.findChildViewById(rootView, R.id.group_font_header);
      if (groupFontHeader == null) {
        id = R.id.group_font_header;
        break missingId;
      }
      Group groupSignLanguageHeader = ViewBindings.findChildViewById(rootView, R.id.group_sign_language_header);
      if (groupSignLanguageHeader == null) {
        id = R.id.group_sign_language_header;
        break missingId;
      }
      RecyclerView listCapsLanguage = ViewBindings.findChildViewById(rootView, R.id.list_caps_language);
      if (listCapsLanguage == null) {
        id = R.id.list_caps_language;
        break missingId;
      }
      RecyclerView listLanguage = ViewBindings.findChildViewById(rootView, R.id.list_language);
      if (listLanguage == null) {
        id = R.id.list_language;
        break missingId;
      }
      // Example: if switch_caption_style and switch_sign_language are both absent, the search
      // stops at switch_caption_style, and switch_color_font and every later id are never looked
      // up.
      SwitchCompat switchCapsLanguage = ViewBindings.findChildViewById(rootView, R.id.switch_caps_language);
      if (switchCapsLanguage == null) {
        id = R.id.switch_caps_language;
        break missingId;
      }
      SwitchCompat switchCaptionStyle = ViewBindings.findChildViewById(rootView, R.id.switch_caption_style);
      if (switchCaptionStyle == null) {
        id = R.id.switch_caption_style;
        break missingId;
      }
      SwitchCompat switchColorFont = ViewBindings.findChildViewById(rootView, R.id.switch_color_font);
      if (switchColorFont == null) {
        id = R.id.switch_color_font;
        break missingId;
      }
      SwitchCompat switchSignLanguage = ViewBindings.findChildViewById(rootView, R.id.switch_sign_language);
      if (switchSignLanguage == null) {
        id = R.id.switch_sign_language;
        break missingId;
      }
      DecoratorTextView textViewSettingsCapsHeader = ViewBindings.findChildViewById(rootView, R.id.text_view_settings_caps_header);
      if (textViewSettingsCapsHeader == null) {
        id = R.id.text_view_settings_caps_header;
        break missingId;
      }
      DecoratorTextView textViewSettingsCaptionsHeader = ViewBindings.findChildViewById(rootView, R.id.text_view_settings_captions_header);
      if (textViewSettingsCaptionsHeader == null) {
        id = R.id.text_view_settings_captions_header;
        break missingId;
      }
      DecoratorTextView textViewSettingsFontHeader = ViewBindings.findChildViewById(rootView, R.id.text_view_settings_font_header);
      if (textViewSettingsFontHeader == null) {
        id = R.id.text_view_settings_font_header;
        break missingId;
      }
      // The field drops the underscore that the id has before its digit; the layout must declare
      // text_view_settings_option_1 for this lookup to succeed.
      DecoratorPreferenceTextView textViewSettingsOption1 = ViewBindings.findChildViewById(rootView, R.id.text_view_settings_option_1);
      if (textViewSettingsOption1 == null) {
        id = R.id.text_view_settings_option_1;
        break missingId;
      }
      DecoratorTextView tvSettingsCapFontDescription = ViewBindings.findChildViewById(rootView, R.id.tv_settings_cap_font_description);
      if (tvSettingsCapFontDescription == null) {
        id = R.id.tv_settings_cap_font_description;
        break missingId;
      }
      DecoratorTextView tvSettingsCapFontStyle = ViewBindings.findChildViewById(rootView, R.id.tv_settings_cap_font_style);
      if (tvSettingsCapFontStyle == null) {
        id = R.id.tv_settings_cap_font_style;
        break missingId;
      }
      DecoratorTextView tvSettingsCapFontStyleDescription = ViewBindings.findChildViewById(rootView, R.id.tv_settings_cap_font_style_description);
      if (tvSettingsCapFontStyleDescription == null) {
        id = R.id.tv_settings_cap_font_style_description;
        break missingId;
      }
      DecoratorTextView tvSettingsCapSignLanguage = ViewBindings.findChildViewById(rootView, R.id.tv_settings_cap_sign_language);
      if (tvSettingsCapSignLanguage == null) {
        id = R.id.tv_settings_cap_sign_language;
        break missingId;
      }
      DecoratorPreferenceTextView tvSettingsColorFont = ViewBindings.findChildViewById(rootView, R.id.tv_settings_color_font);
      if (tvSettingsColorFont == null) {
        id = R.id.tv_settings_color_font;
        break missingId;
      }
      // The root is cast to NestedScrollView only here, after all twenty lookups pass, so a root
      // of another type with every child present fails with ClassCastException at this point.
      return new SettingsBinding((NestedScrollView) rootView, dividerSettingsFirst, groupCapsHeader,
          groupCaptionsHeader, groupFontHeader, groupSignLanguageHeader, listCapsLanguage,
          listLanguage, switchCapsLanguage, switchCaptionStyle, switchColorFont, switchSignLanguage,
          textViewSettingsCapsHeader, textViewSettingsCaptionsHeader, textViewSettingsFontHeader,
          textViewSettingsOption1, tvSettingsCapFontDescription, tvSettingsCapFontStyle,
          tvSettingsCapFontStyleDescription, tvSettingsCapSignLanguage, tvSettingsColorFont);
    }
    // Example: a layout lacking tv_settings_cap_sign_language passes the first eighteen lookups
    // and yields a message ending in package:id/tv_settings_cap_sign_language.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
