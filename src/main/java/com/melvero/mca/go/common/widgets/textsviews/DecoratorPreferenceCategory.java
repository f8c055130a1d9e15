/*
 * Builds a category header that cannot be selected; a shared helper fills its title and summary
 * from XML attributes. Each time the row is bound, the title and summary text views are recoloured
 * from color resources. It works like DecoratorPreference, except that the title takes
 * R.color.white_100 instead of R.color.preference_title_text.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.melvero.mca.go.R;

import app.util.StringUtilsKt2;
import androidx.core.content.res.ResourcesCompat;

public class DecoratorPreferenceCategory
   extends PreferenceCategory {

   public DecoratorPreferenceCategory(final Context context, final AttributeSet attrs) {
      super(context, attrs);

      applyDecorations(attrs);
   }

   public DecoratorPreferenceCategory(final Context context) {
      super(context);

      applyDecorations(null);
   }

   public DecoratorPreferenceCategory(final Context context, final AttributeSet attrs, final int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      applyDecorations(attrs);
   }

   private void applyDecorations(@Nullable final AttributeSet attrs) {
      // Turns selection off so the header does not respond to taps or focus; then title and
      // summary are read from the attributes, which may be null for the one-argument constructor.
      setSelectable(false);
      StringUtilsKt2.applyTitleAndSummary(this, attrs);
   }

   @Override
   public void onBindViewHolder(final PreferenceViewHolder viewHolder) {
      super.onBindViewHolder(viewHolder);

      final View viewTitle = viewHolder.findViewById(android.R.id.title);
      // If the title view is missing or not a TextView, recolouring is skipped without error.
      if (viewTitle instanceof TextView) {
         final int titleColor = ResourcesCompat.getColor(getContext().getResources(), R.color.white_100, null);
         ((TextView)viewTitle).setTextColor(titleColor);
      }

      final View viewSummary = viewHolder.findViewById(android.R.id.summary);
      if (viewSummary instanceof TextView) {
         // The summary uses the same color resource as in DecoratorPreference, resolved with a
         // null theme on every bind.
         final int summaryColor = ResourcesCompat.getColor(getContext().getResources(), R.color.white_50, null);
         ((TextView)viewSummary).setTextColor(summaryColor);
      }
   }
}
