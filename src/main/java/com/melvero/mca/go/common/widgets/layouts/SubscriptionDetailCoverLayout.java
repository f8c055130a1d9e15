/*
 * A subscription detail header: a cover image with an overlay holding the price, a recurrence
 * label, a note and the triangle icon. bindSubscription sizes the overlay to width by width / 1.78
 * and loads the image at that stored size. bindPrice either fills in and shows the price views or
 * hides them all when no price is given. The two binds are independent, so the price can change or
 * be hidden without reloading the image.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.SubscriptionIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;

import analytics.tracking2.PriceFormatter;
import app.resources.StringResourcesKt;

public class SubscriptionDetailCoverLayout extends FrameLayout {

    private CoverImageView coverImage;
    private SubscriptionIconView iconView;
    private View contentView;
    private DecoratorTextView priceView;
    private DecoratorTextView secondaryPriceView;
    private DecoratorTextView noteView;
    /**
     * The last size passed to setCoverSize; bindSubscription loads the image with these values.
     */
    private int coverWidth = 0;
    private int coverHeight = 0;
    /**
     * The price text size captured on the first shrinkPriceText call, 0 until then.
     */
    private float basePriceTextSize = 0;

    public SubscriptionDetailCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.subscription_detail_cover_layout, this);

        coverImage = findViewById(R.id.subscription_cover_image);
        iconView = findViewById(R.id.imgSubscriptionIcon);
        contentView = findViewById(R.id.layoutSubscriptionCoverContent);
        priceView = findViewById(R.id.txtPriceSubscription);
        secondaryPriceView = findViewById(R.id.txtPriceSubscription2);
        noteView = findViewById(R.id.txtSubscriptionNote);
    }

    private void shrinkPriceText() {
        // Prices longer than 6 characters drop to 90% of the original size, for example 40 px to 36
        // px. The original size is kept, so repeated calls do not shrink the text again.
        if (null != priceView && basePriceTextSize <= 0) {
            basePriceTextSize = priceView.getTextSize();
        }
        if (null != priceView
                && !TextUtils.isEmpty(priceView.getText())
                && priceView.getText().length() > 6) {
            float textSize = basePriceTextSize;
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.9));
        } else if (null != priceView) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, basePriceTextSize);
        }
    }

    private void setPrice(PriceItem priceItem) {
        if (priceItem == null) {
            return;
        }

        // The text is set before shrinkPriceText because the shrink depends on its length.
        String priceString = PriceFormatter.INSTANCE.formatAmountWithCurrency(priceItem.getPrice());
        priceView.setText(priceString);
        shrinkPriceText();

        String recurrenceString = PriceFormatter.getRecurrenceLabel(priceItem);
        secondaryPriceView.setText(recurrenceString);

        // The note text does not depend on the price item.
        noteView.setText(StringResourcesKt.getString(R.string.subscription_price_extra_info));

        // showIcon also resets the triangle to defaultColor, replacing the color taken from the
        // layout background.
        iconView.showIcon();
        priceView.setVisibility(View.VISIBLE);
        secondaryPriceView.setVisibility(View.VISIBLE);
        noteView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
    }

    public void hidePrice() {
        priceView.setVisibility(View.GONE);
        secondaryPriceView.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }

    public void setCoverSize(int width, int height) {
        coverWidth = width;
        coverHeight = height;
        // Only the overlay content view is resized; the cover image keeps its own params. Null
        // params leave the size stored but not applied.
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (null != params) {
            params.width = width;
            params.height = height;
        }
    }

    public void bindSubscription(Subscription subscription, int width) {
        // A null subscription leaves the earlier size and image untouched.
        if (subscription == null) {
            return;
        }
        int height = (int)(width / 1.78);
        setCoverSize(width, height);
        coverImage.loadSubscription(subscription, coverWidth, coverHeight);
    }

    public void bindPrice(PriceItem priceItem) {
        if (priceItem == null) {
            // A null price hides all four price views instead of leaving earlier values showing.
            hidePrice();
            return;
        }

        setPrice(priceItem);
    }
}
