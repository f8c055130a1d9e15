/*
 * Checked text view that, after normal inflation, applies a text appearance and then text from its
 * XML attributes through the shared TextViewBindings helpers.
 */
package com.melvero.mca.go.common.widgets.textsviews;

import app.channel3.TextViewBindings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

public class DecoratorCheckedTextView
          extends AppCompatCheckedTextView {

   public DecoratorCheckedTextView(Context context, AttributeSet attrs) {
      super(context, attrs);

      applyAttributes(context, attrs);
   }

   private void applyAttributes(final Context context, @Nullable final AttributeSet attrs) {
      // The appearance is applied before the text; both calls read the same inflation attributes.
      TextViewBindings.setTextAppearance(this, attrs);
      TextViewBindings.applyAttributeText(this, attrs);
   }
}
