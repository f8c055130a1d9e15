/*
 * Text view for preference dialogs that takes its text from XML attributes and then forces a fixed
 * size and colour from resources. This overrides any textSize or textColor set in the layout.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import app.channel3.TextViewBindings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvero.mca.go.R;

import androidx.core.content.ContextCompat;

public class DecoratorPreferenceDialogTextView
   extends AppCompatTextView {

   public DecoratorPreferenceDialogTextView(final Context context, final AttributeSet attrs) {
      super(context, attrs);

      customizeText(context, attrs);
   }

   @SuppressLint ("ResourceType")
   private void customizeText(final Context context, @Nullable final AttributeSet attrs) {
      TextViewBindings.applyAttributeText(this, attrs);
      // getDimension already returns pixels scaled for the screen density, so the size is set in
      // COMPLEX_UNIT_PX to avoid scaling it a second time.
      setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size_text_normal));
      setTextColor(ContextCompat.getColor(context, R.color.white_85));
   }
}
