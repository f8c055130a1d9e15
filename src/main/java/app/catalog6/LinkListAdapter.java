/*
 * Shows Link items as banner rows, with every content row using view type 9 and the list_item_link
 * layout. Binding hands each link, the display mode and the user rights to BannerCoverLayout. It
 * also sets a click listener that opens the link through LinkNavigator, passing a breadcrumb that
 * carries the row position and the channel.
 */
package app.catalog6;

import com.melvero.mca.go.R;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics2.Breadcrumb;

import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout;
import com.melvero.mca.gvpclient.model.app.ChannelKt;
import com.melvero.mca.gvpclient.model.app.Link;
import com.melvero.mca.gvpclient.model.app.UserRight;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import java.util.ArrayList;
import java.util.List;

import links.LinkNavigator;

public class LinkListAdapter extends CoverListAdapter<Link> {

    private final LinkNavigator linkNavigator;
    private final QuadezoChannel channel;
    private List<UserRight> userRights;
    private final CoroutineScope scope;

    public LinkListAdapter(Context context, LinkNavigator linkNavigator, List<UserRight> userRights, QuadezoChannel channel, Breadcrumb tracker, CoroutineScope scope) {
        super(context, tracker);
        this.linkNavigator = linkNavigator;
        this.channel = channel;
        this.scope = scope;
        setUserRights(userRights);
    }

    private void setUserRights(List<UserRight> userRights) {
        // Stores a copy, so later changes to the caller's list don't reach bound rows. Null stays
        // null.
        this.userRights = userRights != null ? new ArrayList<>(userRights) : null;
    }

    private void onLinkClick(int position, Link link, View button) {
        // Each click starts from createTracker and adds the position and this adapter's channel,
        // then navigates under the constructor's scope.
        Breadcrumb breadcrumb = createTracker();
        breadcrumb.withPosition(position);
        breadcrumb.withChannel(ChannelKt.toChannel(channel));

        this.linkNavigator.open(link, breadcrumb, scope);
    }

    @Override
    public BaseHolder createItemHolder(int viewType, LayoutInflater inflater, ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.list_item_link, viewGroup, false);
        return new BannerHolder(root);
    }

    @Override
    protected int getItemViewTypeFor(int position) {
        // One constant for every content row, so any content holder can be recycled for any link.
        return 9;
    }

    @Override
    public void bindItem(BaseHolder viewHolder, int position) {
        Link link = getItemAt(position);
        BannerHolder bannerHolder = (BannerHolder) viewHolder;

        // The layout is cleared before rebinding so a recycled holder keeps nothing from its
        // previous link. The listener captures this position and link at bind time.
        bannerHolder.layout.clear();
        bannerHolder.layout.setContentDescription(String.valueOf(position));
        bannerHolder.layout.setOnClickListener(v -> onLinkClick(position, link, v));
        bannerHolder.layout.bindLink(link, displayMode, userRights);
    }

    class BannerHolder extends BaseHolder {
        public BannerCoverLayout layout;

        public BannerHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.link_layout);
        }
    }
}
