/*
 * Shows a single status label for detail screens: a coloured strip with an optional icon and one
 * text line. Construction inflates the strip and loads the colour palette once into static fields
 * shared by all instances. Each public setter then picks a colour pair, text and, in some cases,
 * an icon, and shows or hides the whole layout. The setters share these views, so a setter that
 * does not touch the icon, line limit or ellipsis leaves them as an earlier call set them. Several
 * setters return whether anything is shown, so callers can branch on it.
 */
package com.melvero.mca.go.common.widgets.layouts;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvero.mca.go.R;

import com.melvero.mca.go.common.helpers.DeviceTypes;
import com.melvero.mca.gvpclient.model.app.PlayableItem;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.detail.states.RecordingState;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import app.text.StringFormatter;
import com.melvero.mca.gvpclient.ServerTime;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.LiveChannelMode;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSubscription;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;

import java.util.List;

import kotlin.Lazy;

public class LabelDetailLayout extends LinearLayout
{
    /*********/
    /* CONST */
    /*********/
    private static final String TAG = "LabelDetailLayout";

    /**********/
    /* COLORS */
    /**********/
    private static int backgroundChannelMode = -1;
    private static int textChannelMode = -1;
    private static int backgroundUpselling = -1;
    private static int textUpselling = -1;
    private static int backgroundRecording = -1;
    private static int textRecording = -1;
    private static int backgroundWarning = -1;
    private static int textWarning = -1;
    private static int backgroundNotAvailable = -1;
    private static int textNotAvailable = -1;
    private static int textRecordingAlt = -1;
    private static int backgroundChromecast = -1;

    /***********/
    /* VIEWS */
    /***********/
    private ImageView labelIcon;
    private DecoratorTextView labelText;
    private View labelContainer;
    private View backgroundContainer;

    /***********/
    /* RESOURCES */
    /***********/
    private final Lazy<Send2TVPlay> send2TVPlay =
            org.koin.java.KoinJavaComponent.inject(Send2TVPlay.class);

    /*****************/
       /* CONSTRUCTOR */
    /*****************/

    public LabelDetailLayout(Context context)
    {
        super(context);
        initViews(context);
    }

    public LabelDetailLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public LabelDetailLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /*****************/
    /* BUSINESS */
    /*****************/

    private void initViews(Context context)
    {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children reachable by the findViewById calls
        // below.
        mInflater.inflate(R.layout.widget_label_detail, this, true);

        backgroundContainer = findViewById(R.id.container_label_for_bgcolor);
        labelContainer = findViewById(R.id.container_label);
        labelIcon = (ImageView) findViewById(R.id.image_label);
        labelText = (DecoratorTextView) findViewById(R.id.text_label);
        labelText.setTypeface(ResourcesCompat.getFont(context, R.font.opensans_italic));

        // Load colors
        if(backgroundChannelMode == -1)
        {
            // -1 marks the palette as not loaded. Only backgroundChannelMode is tested, so the
            // first instance loads all twelve colours and later instances reuse them.
            Resources res = getContext().getResources();
            backgroundChannelMode = res.getColor(R.color.background_channelmode_label);
            textChannelMode = res.getColor(R.color.textcolor_channelmode_label);

            backgroundUpselling = res.getColor(R.color.background_upselling_label);
            textUpselling = res.getColor(R.color.textcolor_upselling_label);

            backgroundRecording = res.getColor(R.color.background_recording_label);
            textRecording = res.getColor(R.color.textcolor_recording_label);

            backgroundWarning = res.getColor(R.color.background_warning_label);
            textWarning = res.getColor(R.color.textcolor_warning_label);

            // The not-available pair is read from the channel-mode resources, so both kinds of
            // label share colours.
            backgroundNotAvailable = res.getColor(R.color.background_channelmode_label);
            textNotAvailable = res.getColor(R.color.textcolor_channelmode_label);

            // Same resource as textRecording; it is used as the Chromecast label's text colour.
            textRecordingAlt = res.getColor(R.color.textcolor_recording_label);

            backgroundChromecast = res.getColor(R.color.background_label_chromecast);
        }
    }

    public void setSize(int width)
    {
        // Only the container width changes. When the container has no params yet, new ones wrap
        // its height.
        ViewGroup.LayoutParams params = labelContainer.getLayoutParams();

        if(params != null)
        {
            params.width = width;
            labelContainer.setLayoutParams(params);
        }
        else
        {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelContainer.setLayoutParams(params);
        }
    }

    public void setRecordingInfo(PVRRecordingSchedule schedule, RecordingState recordingState)
    {
        // A null schedule or an unknown recording state hides the label.
        if (schedule == null || recordingState == RecordingState.UNKNOWN)
        {
            setVisibility(View.GONE);
            return;
        }

        // Logs
        String message = "[setRecordingInfo]: " + schedule.programName +
                " conflicted[" + schedule.conflicted + "]" +
                " status[" + (PVRRecordingStateType.fromInt(schedule.state)).name() + "]" +
                " recStatus[" + recordingState.name() + "]";
        // The label can show only for a schedule with a defined state that has not ended by server
        // time. A conflict takes priority over the recording state. An active or pending recording
        // hides the label, and any other state shows the recording notice.
        if (PVRRecordingSchedule.isStateDefined(schedule) && ServerTime.now() < schedule.endTime)
        {
            // Conflict
            if (schedule.conflicted)
            {
                backgroundContainer.setBackgroundColor(backgroundWarning);
                labelText.setTextColor(textWarning);
                labelIcon.setImageResource(R.drawable.ic_warning);
                message = getResources().getString(R.string.live_detail_warning).toUpperCase();
                labelText.setText(message);
                labelIcon.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            }
            // Recording
            else if (recordingState == RecordingState.REC || recordingState == RecordingState.PENDING_REC)
            {
                setVisibility(View.GONE);
            }
            // Pending
            else
            {
                backgroundContainer.setBackgroundColor(backgroundRecording);
                labelText.setTextColor(textRecording);
                // Series schedules get the series icon, and single schedules get the plain
                // recording icon.
                if (schedule.isRecordingScheduleSerieType())
                {
                    labelIcon.setImageResource(R.drawable.ic_series_recording);
                }
                else
                {
                    labelIcon.setImageResource(R.drawable.ic_recording);
                }
                message = getResources().getString(R.string.live_detail_recording).toUpperCase();
                labelText.setText(message);
                labelIcon.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            }
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    /**
     * It sets the upselling label under subscription
     */
    public void setUpsellingUnderSubscriptionLabel()
    {
        backgroundContainer.setBackgroundColor(backgroundUpselling);
        labelText.setTextColor(textUpselling);
        labelText.setText(R.string.upselling_label_available_under_subscription);
        setVisibility(View.VISIBLE);
    }

    /**
     * It sets the upselling label container with the proper text according to the subscriptions list provided.
     *
     * @param subscriptionList subscriptions
     */
    public void setUpsellingInfo(List<QuadezoSubscription> subscriptionList)
    {
        backgroundContainer.setBackgroundColor(backgroundUpselling);
        labelText.setTextColor(textUpselling);

        // Only emptiness matters here: no subscriptions gives the call-centre text, and any
        // entries give the available-under-subscription text.
        if (subscriptionList == null || subscriptionList.isEmpty())
        {
            labelText.setText(R.string.upselling_label_call_to_center);
        }
        else
        {
            labelText.setText(R.string.upselling_label_available_under_subscription);
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * It sets the upselling subscribe error with the proper text
     */
    public void setSubscribeErrorVisible()
    {
        backgroundContainer.setBackgroundColor(backgroundUpselling);
        labelText.setTextColor(textUpselling);
        labelText.setText(R.string.upselling_label_call_to_center);
        setVisibility(View.VISIBLE);
    }

    public void setChannelMode(LiveChannel channel)
    {
        backgroundContainer.setBackgroundColor(backgroundChannelMode);
        labelText.setTextColor(textChannelMode);

        // A null channel counts as NONE, which falls to the default branch and hides the label. A
        // channel with a null mode is hidden as well.
        LiveChannelMode mode = LiveChannelMode.NONE;
        if (channel != null) mode = channel.mode;

        if(mode != null)
        {
            switch (mode)
            {
                case NON_SUBSCRIBED:
                    labelText.setText(R.string.upselling_label_available_under_subscription);
                    setVisibility(View.VISIBLE);
                    break;
                case SUBSCRIBED_NON_PLAYABLE:
                    labelText.setText(R.string.live_detail_pvr_info);
                    setVisibility(View.VISIBLE);
                    break;
                default:
                    setVisibility(View.GONE);
                    break;
            }
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    public void setBlockTVOD()
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);
        labelText.setText(R.string.vod_detail_block_tvod);
        setVisibility(View.VISIBLE);
    }

    public void setContentNotAvailableForCC()
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);
        labelText.setText(R.string.live_detail_content_not_available_for_cc);
        setVisibility(View.VISIBLE);
    }

    public void setPurchaseNotAvailable()
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);
        labelText.setText(R.string.vod_detail_purchase_not_available);
        setVisibility(View.VISIBLE);
    }

    public void setPlaybackNotAvailable()
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);
        labelText.setText(R.string.vod_detail_playback_not_available);
        setVisibility(View.VISIBLE);
    }

    public final boolean setValidityInfo(PlayableItem item)
    {
        if (item == null)
        {
            setVisibility(View.GONE);
            return false;
        }

        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);

        String validityInfo;
        final long atEpoch = ServerTime.now();
        // Only positive end times count, and the earlier one is formatted. Offer 100 and play 200
        // formats 100 as an expiration; offer 0 and play 200 uses the playback-expiration format;
        // equal values use the play end time. With neither positive, nothing is shown. The last
        // argument is false only for TVOD items.
        if (item.offerEndTime > 0 || item.playEndTime > 0)
        {
            if (item.offerEndTime <= 0)
            {
                // Play
                validityInfo = DeviceTypes.formatPlaybackExpiration(labelText.getContext(),
                        item.playEndTime, atEpoch);
            }
            else if (item.playEndTime <= 0)
            {
                // Offer/campaign
                validityInfo = DeviceTypes.formatExpiration(labelText.getContext(),
                        item.offerEndTime, atEpoch, (item.commercializationType != CommercializationType.TVOD));
            }
            else if (item.offerEndTime < item.playEndTime)
            {
                validityInfo = DeviceTypes.formatExpiration(labelText.getContext(),
                        item.offerEndTime, atEpoch, (item.commercializationType != CommercializationType.TVOD));
            }
            else
            {
                validityInfo = DeviceTypes.formatExpiration(labelText.getContext(),
                        item.playEndTime, atEpoch, (item.commercializationType != CommercializationType.TVOD));
            }
        }
        else
        {
            validityInfo = null;
        }

        // The layout is shown, and true returned, only when formatting produced non-empty text.
        // Otherwise the old text stays but the layout is hidden.
        boolean result = true;
        if (validityInfo == null || validityInfo.isEmpty())
        {
            result = false;
        }
        else
        {
            labelText.setText(validityInfo);
        }

        if (result)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            setVisibility(View.GONE);
        }

        return result;
    }

    public final boolean setDateInfo(Long date, Boolean isShortDate)
    {
        // Uses the same colour pair and show-or-hide rule as setValidityInfo, applied to a single
        // given date.
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);

        String dateInfo;
        final long atEpoch = ServerTime.now();
        dateInfo = DeviceTypes.formatExpiration(labelText.getContext(),
                date, atEpoch, isShortDate);

        boolean result = true;
        if (dateInfo == null || dateInfo.isEmpty())
        {
            result = false;
        }
        else
        {
            labelText.setText(dateInfo);
        }

        if (result)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            setVisibility(View.GONE);
        }
        return result;
    }

    public final boolean setWarningInfo(String warningText)
    {
        boolean result = true;
        // Only null hides the label; an empty string is still shown with the warning icon.
        if (warningText == null)
        {
            result = false;
            setVisibility(View.GONE);
        }
        else
        {
            setVisibility(View.VISIBLE);
            backgroundContainer.setBackgroundColor(backgroundWarning);
            labelText.setTextColor(textWarning);
            labelIcon.setImageResource(R.drawable.ic_warning);
            labelIcon.setVisibility(View.VISIBLE);
            labelText.setText(warningText);
        }
        return result;
    }

    public void setChromeCastInfo(String info)
    {
        backgroundContainer.setBackgroundColor(backgroundChromecast);
        labelIcon.setImageResource(R.drawable.ic_cast_connected_24dp);
        labelIcon.setVisibility(View.VISIBLE);
        // A null text shows as an empty label, and the layout stays visible.
        labelText.setText(info == null ? "" : info);
        labelText.setTextColor(textRecordingAlt);
        setVisibility(View.VISIBLE);
    }

    public void setSubscriptionNotAffordable()
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);
        labelText.setText(R.string.subscription_detail_purchase_not_available);
        setVisibility(View.VISIBLE);
    }

    public void setSubscriptionCancelling(PurchaseStatusType purchaseStatus, long validity)
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);

        // The pending-cancellation status swaps in its own message. Both formats receive the
        // validity date formatted by DeviceTypes.formatDate.
        int format = R.string.subscription_detail_cancelling;
        if (purchaseStatus == PurchaseStatusType.PENDING_OB_CANCELLATION)
        {
            format = R.string.subscription_detail_pending_ob_cancellation;
        }

        String formatString = getContext().getResources().getString(format);
        String validityString = DeviceTypes.formatDate(validity);
        String text = StringFormatter.format(formatString, validityString);
        labelText.setText(text);

        setVisibility(View.VISIBLE);
    }

    public void setAmazonSubscription()
    {
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);

        String text = StringFormatter.format(getContext().getResources().getString(R.string.subscription_detail_cancelling_amazon));
        labelText.setText(text);
        // The one-line limit and end ellipsis stay on labelText for any later setter on this view.
        labelText.setMaxLines(1);
        labelText.setEllipsize(TextUtils.TruncateAt.END);
        setVisibility(View.VISIBLE);
    }

    public void setPVRInfo(PVRRecordingSchedule pvrRecordingSchedule, LiveChannel channel)
    {
        // A null schedule returns without touching visibility, so the previous label state stays.
        if (pvrRecordingSchedule == null) return;

        switch (pvrRecordingSchedule.getPVRStateType())
        {
            case FINISHED:
                // A finished recording on an unknown channel, or on one that allows PVR playback,
                // shows its deletion date if there is one. A channel without PVR playback shows
                // the not-playable notice.
                if (channel == null || channel.isPVRPlayback)
                {
                    // isValidityInfoSet shows the label itself on success, so only failure needs
                    // handling here.
                    if (!isValidityInfoSet(pvrRecordingSchedule))
                    {
                        setVisibility(View.GONE);
                    }
                }
                else
                {
                    backgroundContainer.setBackgroundColor(backgroundNotAvailable);
                    labelText.setTextColor(textNotAvailable);
                    String text = getResources().getString(R.string.pvr_detail_no_playable_info).toUpperCase();
                    labelText.setText(text);
                    setVisibility(View.VISIBLE);
                }
                break;
            case CANCELLED:
                backgroundContainer.setBackgroundColor(backgroundWarning);
                labelText.setTextColor(textWarning);
                String text = getResources().getString(R.string.pvr_detail_cancelling_info).toUpperCase();
                labelText.setText(text);
                setVisibility(View.VISIBLE);
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    public void setChromeCastInfo(PlayableItem playable, boolean isTrailerPlaying)
    {
        if (playable == null || getContext() == null) return;

        String message = "[setChromeCastLabel]: " + playable.title;
        // The injected service is resolved lazily, on its first use here.
        String nameDevice = send2TVPlay.getValue().getDeviceName();
        final String info;
        // Trailer playback takes priority over the item's type. Movies get the movie-or-live text
        // with the device name, and anything else gets the series text filled with season, episode
        // and device name.
        if (isTrailerPlaying)
        {
            String holder = getContext().getString(R.string.chromecast_trailer_is_playing, nameDevice);
            info = StringFormatter.format(holder);
        }
        else if (playable.movieType == MovieType.MOVIE)
        {
            String holder = getContext().getString(R.string.chromecast_movie_or_live_is_playing, nameDevice);
            info = StringFormatter.format(holder);
        }
        else
        {
            String holder = getContext().getString(R.string.chromecast_serie_is_playing);
            info = StringFormatter.format(holder, String.valueOf(playable.seasonNumber),
                    String.valueOf(playable.episodeNumber), nameDevice);
        }
        setChromeCastInfo(info);
    }

    /*****************/
       /* AUXILIAR METHODS */
    /*****************/

    private boolean isValidityInfoSet(PVRRecordingSchedule element)
    {
        // Colours are applied before the check, so they change even when false is returned;
        // visibility is then left to the caller.
        backgroundContainer.setBackgroundColor(backgroundNotAvailable);
        labelText.setTextColor(textNotAvailable);

        // A deletion date is shown only when the deletion time is positive and formats to
        // non-empty text.
        if (element.deleteTime > 0L)
        {
            String validityDate = DeviceTypes.formatDeletionDate(labelText.getContext(),
                    element.deleteTime, ServerTime.now());

            if(validityDate != null && !validityDate.isEmpty())
            {
                labelText.setText(validityDate);
                setVisibility(View.VISIBLE);
                return true;
            }
            else return false;
        }
        else
        {
            return false;
        }
    }
}
