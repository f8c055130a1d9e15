/*
 * Renders one cover tile. Every constructor inflates the same child layout and caches its views,
 * and then one of two setView overloads binds either an L7D item or a related entry. Both paths
 * size the tile from the given width at a 1.78 aspect ratio through resizeViews, choose whether
 * the shadow, title, release date and channel logo overlays show, load the cover image, and
 * replace the tile's click listener. clear resets the parts a reused tile drops before rebinding.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.percentlayout.widget.PercentFrameLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvero.mca.go.R;

import com.melvero.mca.go.base.listeners.OnItemActionListener;
import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.layouts.listeners.CoverClickListener;
import com.melvero.mca.go.common.widgets.layouts.listeners.RelatedClickListener;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFImage;
import com.melvero.mca.gvpclient.model.bff.BFFRelated;
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType;
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem;
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem;

import java.util.ArrayList;

/**
 * Cover component extended view
 */
@SuppressWarnings("ConstantConditions")
public class L7DCoverLayout extends FrameLayout
{
    private CoverImageView coverImage;
    private CommercializationIconView commercializationIcon;
    private DecoratorTextView titleText;
    private DecoratorTextView releaseDateText;
    private ChannelImageView channelImage;
    private View shadowView;

    public L7DCoverLayout(Context context)
    {
        super(context);
        initViews();
    }

    public L7DCoverLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public L7DCoverLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public L7DCoverLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews()
    {
        // Inflating with this as root attaches the layout's children directly, so the lookups
        // below resolve within this tile. Every constructor runs this, so the cached views are set
        // before any setter is called.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_cover_l7d, this);

        coverImage = (CoverImageView) findViewById(R.id.image_cover_l7d);
        commercializationIcon = (CommercializationIconView) findViewById(R.id.image_commercialization_icon_cover_l7d);
        titleText = (DecoratorTextView) findViewById(R.id.text_title_cover_l7d);
        releaseDateText = (DecoratorTextView) findViewById(R.id.text_releasedate_cover_l7d);
        channelImage = (ChannelImageView) findViewById(R.id.image_channel_cover_l7d);
        shadowView = findViewById(R.id.shadow_cover_l7d);
    }

    public final void clear()
    {
        // Only the icon, image and title are reset. The release date, channel logo and overlay
        // visibility stay as the last setView left them.
        commercializationIcon.setVisibility(GONE);
        coverImage.clearImage();
        titleText.setText("");
    }

    public void setView(L7DItem item, ChannelItem channel, int width, boolean showCommercializationIcons,
                        CoverClickListener clickLister, ArrayList<Subscription> associatedSubscription,
                        int position, OnItemActionListener itemActionListener)
    {
        if (showCommercializationIcons)
        {
            commercializationIcon.setCommercializationInfo(item, associatedSubscription);
        }
        else
        {
            commercializationIcon.setVisibility(GONE);
        }
        // A non-null editorial image URL selects the image-only layout. Each branch casts the
        // item, so it must be an EditorialItem in the first case and a VideoFrameItem in the
        // second.
        if ((item.getEditorialImageUrl() != null))
        {
            hideOverlays();
            // Size proportions
            int height = (int) (width / 1.78);

            // Height is width / 1.78 truncated; for example, width 1080 gives 606.74, so 606 px.
            resizeViews(width, height);

            coverImage.loadEditorialImage((EditorialItem) item, width, height);
        }
        else
        {
            showOverlays();
            // Size proportions
            int height = (int) (width / 1.78);

            resizeViews(width, height);

            coverImage.loadVideoFrameImage((VideoFrameItem) item, width, height);
            titleText.setTitleText(item);
            releaseDateText.setReleaseDate(item);
            channelImage.setChannelImage(channel, true, ImageView.ScaleType.FIT_END);
        }

        // Each bind replaces any earlier listener with a new handler carrying the current item and
        // position.
        setOnClickListener(new CoverClickHandler(this, clickLister, item, position, itemActionListener));
    }

    private void hideOverlays()
    {
        shadowView.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        releaseDateText.setVisibility(View.INVISIBLE);
        channelImage.setVisibility(View.INVISIBLE);
    }

    private void showOverlays()
    {
        shadowView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        releaseDateText.setVisibility(View.VISIBLE);
        channelImage.setVisibility(View.VISIBLE);
    }

    /**
     * The cover image's params are changed in place, and the tile's own params are created if it
     * has none yet. The channel logo and text sizes are then scaled from the same width and
     * height.
     */
    private void resizeViews(int width, int height)
    {
        // Resize the view according to the given width and height
        ViewGroup.LayoutParams imageViewParams = coverImage.getLayoutParams();
        imageViewParams.width = width;
        imageViewParams.height = height;
        // Resize frame layout
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
        {
            params = new ViewGroup.LayoutParams(width, height);
            setLayoutParams(params);
        }
        else
        {
            params.width = width;
            params.height = height;
        }
        // Resize channel logo
        PercentFrameLayout.LayoutParams channelImageParams = (PercentFrameLayout.LayoutParams) channelImage.getLayoutParams();
        // The cast requires the channel logo's params to be PercentFrameLayout params. Its height
        // is the layout's height percent times the tile height; for example, 0.15 of 606 gives 90
        // px, and the top and right margins become 20% of that, 18 px.
        if (channelImageParams != null)
        {
            int channelLogoHeight = (int) (channelImageParams.getPercentLayoutInfo().heightPercent * height);
            channelImage.setHeight(channelLogoHeight);
            int margin = (int) (channelLogoHeight * 0.2);
            channelImageParams.setMargins(0, margin, margin, 0);
        }
        // Resize title
        int textSize = (int) (width * 0.06);
        // Text sizes are in raw pixels scaled by width: 6% for the title and 4.5% for the release
        // date. Width 1080 gives 64 px and 48 px after truncation.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Resize release date
        textSize = (int) (width * 0.045);
        releaseDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Used by the related-entry binding. It applies the same 1.78 aspect ratio as the L7D path
     * before loading the image at that size.
     */
    private void bindImage(BFFImage image, int width)
    {
        int height = (int) (width / 1.78);
        resizeViews(width, height);
        coverImage.loadImage(image, width, height);
    }

    public void setView(BFFRelated related, ChannelItem channel, int width, boolean showCommercializationIcons,
                        RelatedClickListener clickLister, int position,
                        OnItemActionListener itemActionListener)
    {
        if (showCommercializationIcons)
        {
            commercializationIcon.setCommercializationInfo(related);
        }
        else
        {
            commercializationIcon.setVisibility(GONE);
        }

        BFFImage image = related.getImage();
        // Only an image whose type string maps to BANNER is shown without overlays. A missing
        // image or any other type shows the overlays, and bindImage then receives the image as is,
        // including null.
        if (image == null || BFFImageType.Companion.fromString(image.getType()) != BFFImageType.BANNER)
        {
            showOverlays();
            // Size proportions
            bindImage(image, width);

            titleText.setTitleText(related);
            releaseDateText.setReleaseDate(related);
            channelImage.setChannelImage(channel, true, ImageView.ScaleType.FIT_END);
        }
        else
        {
            hideOverlays();
            bindImage(image, width);
        }

        setOnClickListener(new RelatedClickHandler(this, clickLister, related, position, itemActionListener));
    }
}
