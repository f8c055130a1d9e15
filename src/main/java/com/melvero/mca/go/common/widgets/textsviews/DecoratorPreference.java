/*
 * Defines a preference that cannot be selected; a shared helper fills its title and summary from
 * XML attributes. Each time the row is bound, its title and summary text views are recoloured from
 * color resources. All three constructors end in the same applyDecorations step, and the one
 * without attributes passes null.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.melvero.mca.go.R;

import app.util.StringUtilsKt2;
import androidx.core.content.res.ResourcesCompat;

public class DecoratorPreference
   extends Preference {

   public DecoratorPreference(final Context context, final AttributeSet attrs) {
      super(context, attrs);

      applyDecorations(attrs);
   }

   public DecoratorPreference(final Context context) {
      super(context);

      applyDecorations(null);
   }

   public DecoratorPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
      super(context, attrs, defStyleAttr);

      applyDecorations(attrs);
   }

   private void applyDecorations(@Nullable final AttributeSet attrs) {
      // Turning selection off means the row does not respond to taps or focus as a preference.
      setSelectable(false);
      StringUtilsKt2.applyTitleAndSummary(this, attrs);
   }

   @Override
   public void onBindViewHolder(final PreferenceViewHolder viewHolder) {
      super.onBindViewHolder(viewHolder);

      final View viewTitle = viewHolder.findViewById(android.R.id.title);
      // The instanceof check skips recolouring when the layout has no standard title view or has a
      // different view type there.
      if (viewTitle instanceof TextView) {
         // The color is resolved again on every bind with a null theme, so it comes straight from
         // the resource without theme attributes.
         final int titleColor = ResourcesCompat.getColor(getContext().getResources(), R.color.preference_title_text, null);
         ((TextView)viewTitle).setTextColor(titleColor);
      }

      final View viewSummary = viewHolder.findViewById(android.R.id.summary);
      // The same guard as for the title: a missing summary view, or one that is not a TextView,
      // leaves the summary colour untouched.
      if (viewSummary instanceof TextView) {
         final int summaryColor = ResourcesCompat.getColor(getContext().getResources(), R.color.white_50, null);
         ((TextView)viewSummary).setTextColor(summaryColor);
      }
   }
}
