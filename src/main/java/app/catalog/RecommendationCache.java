package app.catalog;

import listeners.RecommendationListener;

import app.config.limits.SizeLimits;

import app.thematic.ThematicType;

import kotlinx.coroutines.CoroutineScope;

import android.annotation.SuppressLint;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;

import app.catalog.types.PxFilter;
import app.catalog.types.RecommType;

import app.config.ListCallback;

import app.config2.GvpConfigFacade;

import app.error.GVPClientException;

import app.util.QuadezoChannelKt2;

import services.ServiceLocator;

import util.log.PayTvLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton cache of recommendation lists keyed by channel id, reporting results to one weakly
 * held listener.
 */
public class RecommendationCache
{
    /**
     * Upper bound used both as the request size and as the cut-off for what is stored per channel.
     */
    private static final int maxItems = SizeLimits.mediumLimit;

    /**
     * An empty list marks a channel already found to have no recommendations.
     */
    private LongSparseArray<List<QuadezoGenericCatalogItem>> cache;
    /**
     * Scope from the most recent load(); a later load overwrites it for requests and filtering
     * still in flight.
     */
    private CoroutineScope lifeCycleScope;

    /**
     * The listener is reached only through a weak reference, so this static instance does not keep
     * it alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static RecommendationCache instance;

    /**
     * Weak so the listener can be collected while registered; every use checks get() first.
     */
    private WeakReference<RecommendationListener> listener;

    /**
     * Constructor
     */
    private RecommendationCache() {
        cache = new LongSparseArray<List<QuadezoGenericCatalogItem>>();
    }

    /**
     * Makes and stores the recommendations for a channel
     * @param channel Channel
     * @param type RECO's type
     */
    private void fetchRecommendations(final QuadezoChannel channel, final ThematicType type) {
        // Success refines, stores and notifies; failure caches an empty list and reports the
        // channel as empty.
        requestRecommendations(channel, type, new ListCallback<QuadezoGenericCatalogItem>() {
            @Override
            public void onSuccess(List<? extends QuadezoGenericCatalogItem> list, int count, int offset, int limit) {
                PayTvLog.INSTANCE.d("fetchRecommendations", "Recommendations: " + list);
                refineList(channel, type, (List<QuadezoGenericCatalogItem>)list, QuadezoChannelKt2.getTaHighlight(channel));
            }

            @Override
            public void onError(GVPClientException error) {
                PayTvLog.INSTANCE.w("fetchRecommendations", "Could not retrieve recommendations for channel: " + error.getLocalizedMessage());
                notifyEmpty(channel, type);
            }
        });
    }

    /**
     * Requests the recommendations for a channel
     * @param channel Channel
     * @param type RECO's type
     * @param callback RECO's callback
     */
    private void requestRecommendations(QuadezoChannel channel, ThematicType type, ListCallback<QuadezoGenericCatalogItem> callback) {
        String channelOrderLabel = QuadezoChannelKt2.getChannelOrderLabel(channel);

        // LIVE requests use the live highlight image; every other type uses the TA highlight.
        String highlightImage = (type == ThematicType.LIVE)?
                QuadezoChannelKt2.getLiveHighlight(channel) :
                QuadezoChannelKt2.getTaHighlight(channel);

        PayTvLog.INSTANCE.d("requestRecommendations", "Retrieving recommendations for channel: " + channel.getId());
        // Asks for items from offset 0 up to maxItems, with no PX filtering.
        ServiceLocator.getRecommendationsRepository().loadThematicItems(type, RecommType.RECOMM, channel.getId(),
                null, channelOrderLabel, 0, maxItems, highlightImage, PxFilter.PX_FILTER_NONE, lifeCycleScope, callback);
    }

    /**
     * Provides the {@link RecommendationCache}
     * @return {@link RecommendationCache}
     */
    public static RecommendationCache getInstance() {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new RecommendationCache();
        }
        return instance;
    }

    /**
     * Stores and propagates the recommendations
     * @param channel Channel
     * @param type RECO's type
     * @param taHighlight Highlight image
     * @param recommendations RECO list
     */
    private void storeAndNotify(final QuadezoChannel channel, final ThematicType type, final String taHighlight,
                                final List<QuadezoGenericCatalogItem> recommendations) {
        List<QuadezoGenericCatalogItem> outputList;
        // Trimmed after filtering; with a limit of 20, a refined list of 25 keeps its first 20.
        if (recommendations.size() > maxItems) {
            // Copied so the cache holds its own list, not a view over the filter's list.
            outputList = new ArrayList<>(recommendations.subList(0, maxItems));
        } else {
            outputList = new ArrayList<>(recommendations);
        }

        this.cache.put(channel.getId(), outputList);

        if (listener != null && listener.get() != null) {
            listener.get().onRecommendationsLoaded(channel, type, outputList, taHighlight);
        }
    }

    /**
     * Notifies that the channel has no RECO's
     * @param channel Channel
     * @param type RECO's type
     */
    private void notifyEmpty(QuadezoChannel channel, ThematicType type) {
        PayTvLog.INSTANCE.d("notifyEmpty", "Channel " + channel.title + " (" + channel.getId() + ") has no recommendations");
        // load() treats an empty cached list like a miss, so this entry never triggers a replay
        // from cache.
        this.cache.put(channel.getId(), new ArrayList<>());
        if (listener != null && listener.get() != null) {
            listener.get().onRecommendationsEmpty(channel, type);
        }
    }

    /**
     * Refines the list
     * @param channel Channel
     * @param type RECO's type
     * @param recommendations RECO list
     * @param taHighlight Highlight image
     */
    private void refineList(final QuadezoChannel channel, final ThematicType type,
                            final List<QuadezoGenericCatalogItem> recommendations, final String taHighlight) {
        PayTvLog.INSTANCE.d("refineList", "Refining recommendations from " + channel.title + " (" + channel.getId() + ")");

        // Filtering reports back through the callback; nothing is stored until storeAndNotify
        // runs.
        ServiceLocator.getCatalogFilter().filterAsync(recommendations, GvpConfigFacade.INSTANCE.currentTime(),
                (refined) -> storeAndNotify(channel, type, taHighlight, refined), this.lifeCycleScope);
    }

    /**
     * Loads the recommendations of a channel
     * @param channel Channel
     * @param type RECO's type
     * @param lifeCycleScope Scope of the request and the filtering
     */
    public void load(final QuadezoChannel channel, final ThematicType type, final CoroutineScope lifeCycleScope) {
        // Kept for both the request and the filter step of this load.
        this.lifeCycleScope = lifeCycleScope;

        List<QuadezoGenericCatalogItem> list = cache.get(channel.getId());
        // A non-empty cached list is delivered at once, and a fresh fetch still follows, so one
        // load can notify twice.
        if (null != list && !list.isEmpty()) {
            refineList(channel, type, list, QuadezoChannelKt2.getTaHighlight(channel));
        }

        fetchRecommendations(channel, type);
    }

    /**
     * Sets the listener for notifications
     * @param listener Listener
     */
    public void setListener(RecommendationListener listener) {
        PayTvLog.INSTANCE.d("setListener", "Listener: " + listener);
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Clears the cache
     */
    public void clearCache() {
        PayTvLog.INSTANCE.d("clearCache", "Recommendations cache has been cleared");
        // Replaced rather than cleared; callbacks still pending store their results into the new
        // map.
        this.cache = new LongSparseArray<>();
    }

    /**
     * Removes the listener
     */
    public void removeListener() {
        PayTvLog.INSTANCE.d("removeListener", "Listener: " + this.listener);
        // Results arriving after this are still cached but reach no listener.
        this.listener = null;
    }
}
