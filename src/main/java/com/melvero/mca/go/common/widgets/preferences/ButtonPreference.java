/*
 * Shows a preference row whose layout holds a button, and applies the button's label and enabled
 * state each time the row is bound. The host supplies a listener, a string resource for the label
 * and a clickable flag. onBindViewHolder pushes the uppercased label and the flag onto the button
 * and routes its clicks through onButtonClick, which forwards them only while the flag is set.
 */
package com.melvero.mca.go.common.widgets.preferences;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.melvero.mca.go.R;

import app.resources.StringResourcesKt;

public class ButtonPreference
   extends Preference {

   private ButtonClickListener clickListener;
   /**
    * -1 means no label resource is set, so the button keeps whatever text its layout gives it.
    */
   private int textResId = -1;
   
   /**
    * Starts false, so a new row shows a disabled button and drops clicks until setClickable(true)
    * is called.
    */
   private boolean clickable = false;

   public ButtonPreference(final Context context) {
      super(context);
      setLayoutResource(R.layout.view_button_preference);
   }

   private void onButtonClick(final View view) {
      // A click reaches the listener only when a listener is set and the flag is on; otherwise it
      // is silently ignored.
      if (clickListener != null && clickable) {
         clickListener.onClick(view);
      }
   }
   
   public void setClickable(boolean bClickable) {
      clickable = bClickable;
      // notifyChanged makes the preference rebind, so onBindViewHolder applies setEnabled again
      // with the new value.
      notifyChanged();
   }

   public void setClickListener(final ButtonClickListener listener) {
      clickListener = listener;
   }

   public void setTextResId(final int textResId) {
      // The value is only stored here, so the new label appears the next time the row is bound.
      this.textResId = textResId;
   }

   @Override
   public void onBindViewHolder(final PreferenceViewHolder preferencesViewHolder) {
      super.onBindViewHolder(preferencesViewHolder);

      final View view = preferencesViewHolder.findViewById(R.id.preferenceButton);
      if (view instanceof Button) {
         String text = null;
         if (textResId != -1) {
            // Uppercased with the default locale.
            text = StringResourcesKt.getString(textResId).toUpperCase();
         }
   
         if (text != null) {
            ((Button)view).setText(text);
         }
         
         view.setOnClickListener(v -> onButtonClick(v));
         view.setEnabled(clickable);
      }
   }

   public interface ButtonClickListener {
      /**
       * Called when the button is clicked while the preference is clickable.
       *
       * @param v
       *           The view that was clicked.
       */
      void onClick(final View v);
   }
}
