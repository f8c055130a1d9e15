/*
 * Both constructors let CheckBoxPreference build the preference first, then hand it and the XML
 * attributes to StringUtilsKt2.applyTitleAndSummary; the one-argument constructor passes null
 * attributes.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.CheckBoxPreference;

import app.util.StringUtilsKt2;

/**
 * Check box preference whose title and summary come from the app's texts, as DecoratorPreference.
 */
public class DecoratorCheckBoxPreference
   extends CheckBoxPreference {

   public DecoratorCheckBoxPreference(final Context context) {
      super(context);

      // Built in code there are no attributes, so null is passed.
      applyDecorations(null);
   }

   public DecoratorCheckBoxPreference(final Context context, final AttributeSet attrs) {
      super(context, attrs);

      applyDecorations(attrs);
   }

   private void applyDecorations(@Nullable final AttributeSet attrs) {
      StringUtilsKt2.applyTitleAndSummary(this, attrs);
   }
}
