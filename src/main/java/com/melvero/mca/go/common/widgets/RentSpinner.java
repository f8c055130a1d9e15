/*
 * Spinner that keeps every standard constructor and adds a tablet-only way to set equal top and
 * right margins through Flexbox layout parameters.
 */
package com.melvero.mca.go.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayoutManager;
import app.util.DeviceUtils;

public class RentSpinner extends Spinner {

    public RentSpinner(Context context) {
        super(context);
    }

    public RentSpinner(Context context, int mode) {
        super(context, mode);
    }

    public RentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RentSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RentSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public RentSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    public void setMargin(int margin) {
        if (DeviceUtils.isTablet()) {
            // On phones this does nothing. The cast requires the spinner's current params to be
            // FlexboxLayoutManager.LayoutParams or null, and missing params are replaced by a
            // wrap-content set. Left and bottom margins keep their previous values, and
            // setLayoutParams applies the change.
            FlexboxLayoutManager.LayoutParams params =
                    (FlexboxLayoutManager.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.topMargin = margin;
            params.rightMargin = margin;
            setLayoutParams(params);
        }
    }
}
