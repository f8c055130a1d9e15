/*
 * A button whose text size, color, gravity, padding and touch background are set in code at
 * construction, overriding the same attributes from XML.
 */
package com.melvero.mca.go.common.widgets.buttons;

import app.channel3.TextViewBindings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.melvero.mca.go.R;

public class DecoratorPreferenceButton extends Button {

    public DecoratorPreferenceButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TextViewBindings.applyAttributeText(this, attrs);

        // getDimension returns pixels, hence the pixel unit. The padding of 80 is also in raw
        // pixels, not dp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.account_settings_text_size));
        this.setTextColor(context.getResources().getColor(R.color.button_text_color));
        this.setClickable(true);
        this.setGravity(Gravity.CENTER);
        this.setPadding(80, 0, 80, 0);
        this.setBackgroundResource(R.drawable.general_pref_background_touch_selector);
    }
    
}
