/*
 * Inflates a loading overlay, gives its background a placeholder color with padding cleared, and
 * switches it between VISIBLE and INVISIBLE, requesting a redraw and layout each time.
 */
package com.melvero.mca.go.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melvero.mca.go.R;
import util.log.PayTvLog;

public class LoadingView extends LinearLayout {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_player_loading, this);

		View loadingBackground = findViewById(R.id.loading_background);
		loadingBackground.setBackgroundResource(R.color.logo_placeholder);
		loadingBackground.setPadding(0,0,0,0);

		requestDisallowInterceptTouchEvent(true);
	}

	public void show() {
		PayTvLog.INSTANCE.getClass();
		setVisibility(View.VISIBLE);
        this.postInvalidate();
        this.requestLayout();
	}

	public void hide() {
		PayTvLog.INSTANCE.getClass();
		// INVISIBLE still reserves the view's space in its parent's layout, unlike GONE.
		setVisibility(View.INVISIBLE);
        this.postInvalidate();
        this.requestLayout();
	}
}
