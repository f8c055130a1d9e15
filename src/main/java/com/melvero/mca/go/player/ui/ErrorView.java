/*
 * Inflates an error overlay with a title, retry text and icon, and starts it invisible with the
 * default retry text. show makes it visible and sets the title, and replaces the retry text only
 * when one is given. hide sets it GONE and requests a redraw and layout. The showing flag follows
 * only show and hide calls, so setVisibility calls made elsewhere do not change what isShowing
 * returns.
 */
package com.melvero.mca.go.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.channel3.UiExtensionsKt;
import androidx.core.content.ContextCompat;
import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import util.log.PayTvLog;

public class ErrorView extends LinearLayout {
	private DecoratorTextView titleView;
	private DecoratorTextView retryView;
    private ImageView iconView;

	private boolean showing = false;

	public ErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	protected void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_player_error, this);

		// INVISIBLE keeps the view's layout space until first shown, while hide uses GONE and
		// frees it.
		setVisibility(View.INVISIBLE);

		titleView = findViewById(R.id.title);
		retryView = findViewById(R.id.retry);
        iconView = findViewById(R.id.icon);

        resetRetryMessage();
	}

	public void applyScale(Float scale) {
        UiExtensionsKt.setSlideAlpha(titleView, scale);
        UiExtensionsKt.setSlideAlpha(retryView, scale);
        UiExtensionsKt.setSlideAlpha(iconView, scale);
    }

	public void setRetryEnabled(final boolean enabled) {
		PayTvLog.INSTANCE.getClass();
		retryView.setEnabled(enabled);
	}

	public boolean isRetryEnabled() {
		return retryView.isEnabled();
	}

	public void resetRetryMessage() {
		PayTvLog.INSTANCE.getClass();
		retryView.setText(getDefaultRetryMessage());
	}

	public void show(String title, String retryMessage) {
		showing = true;
		setVisibility(View.VISIBLE);
		titleView.setText(title);
		// A null retryMessage keeps the current text, for example the default set by
		// resetRetryMessage or an earlier message.
		if (retryMessage != null) {
			retryView.setText(retryMessage);
		}
	}

	public void hide() {
		PayTvLog.INSTANCE.getClass();
		showing = false;
		setVisibility(View.GONE);
        this.postInvalidate();
        this.requestLayout();
	}

	public boolean isShowing() {
		return showing;
	}

	private String getDefaultRetryMessage() {
		return getContext().getString(R.string.player_error_submessage);
	}

    public void setErrorImage(int errorImage) {
		// -1 means no custom image and falls back to the default player error drawable. Any other
		// value is used as a drawable resource id.
		if (errorImage != -1) {
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), errorImage));
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_error));
        }
	}
}
