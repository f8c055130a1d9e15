package app.thematic;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

/**
 * A screen that shows one catalogue channel: its channel and the sub-channel its filter selects.
 */
public interface ChannelProvider {
    QuadezoChannel getChannel();

    long getSubChannelId();
}
