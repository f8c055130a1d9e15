/*
 * Shows the user's purchased subscriptions in a vertical list and the ones they can still buy in a
 * grid, with a promo cover and sign-up area below. Once the view exists, setupViews builds the
 * adapters and then the view model's state is observed. Each state goes through updateUI to
 * exactly one of hideContent, showLoading or showSubscriptions, which toggle the same shared
 * views. Loads start in onStart and from the two retry buttons, and every load goes through the
 * view model.
 */
package subscriptions2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics2.Breadcrumb
import app.channel3.makeGone
import app.channel3.makeVisible
import app.config2.GvpConfigFacade
import app.ui.binding.GridScreenBinding2
import app.ui.grid.BaseBindingFragment
import app.util.DeviceUtils
import com.melvero.mca.gvpclient.model.SubscriptionsByPurchaseStatus
import com.melvero.mca.gvpclient.model.app.Image
import org.koin.androidx.viewmodel.ext.android.viewModel
import subscriptions.SubscriptionAdapter
import subscriptions.SubscriptionListAdapter
import subscriptions4.SubscriptionsListFragmentViewModel
import subscriptions4.SubscriptionsState
import ui.display.DisplayState
import java.util.Objects
import com.melvero.mca.go.R

class SubscriptionsFragment : BaseBindingFragment<GridScreenBinding2>() {

    companion object {

        fun newInstance() = SubscriptionsFragment()
    }

    private val subscriptionsListViewModel: SubscriptionsListFragmentViewModel
            by viewModel()

    /**
     * Both adapters are lateinit and are assigned only in setupViews, so reading them before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var subscriptionsUserAdapter: SubscriptionListAdapter
    private lateinit var subscriptionsAvailableAdapter: SubscriptionAdapter

    /**
     * These getters read the nullable binding on each access, so they yield null whenever no view
     * is bound.
     */
    private val primaryButton get() = binding?.headerSection?.button
    private val secondaryButton get() = binding?.toolbarSection?.actionButton

    private val loadingView get() = binding?.loadingView

    /**
     * Tablets use half the screen width and phones the full width. For example, a 1200 px tablet
     * gives 600. The literals must be doubles: integer 1/2 would evaluate to 0.
     */
    private fun calculateCoverWidth(): Int {
        val fractionWidth = if (DeviceUtils.isTablet()) 1/2.0 else 1/1.0
        val screenWidth = DeviceUtils.getScreenWidth(activity?.applicationContext)

        return (screenWidth * fractionWidth).toInt()
    }

    private val contentScrollView get() = binding?.scrollView
    private val buttonLayout get() = binding?.footerSection?.button
    private val coverImageView get() = binding?.footerSection?.coverImage
    private val promoTextView get() = binding?.footerSection?.subtitleText

    private val gridRecyclerView get() = binding?.gridView
    private val recyclerView get() = binding?.recyclerView
    private val availableEmptyView get() = binding?.emptyText
    private val userEmptyView get() = binding?.errorText

    private val viewModel get() = subscriptionsListViewModel
    private val primaryLayoutRoot get() = binding?.headerSection?.root
    private val secondaryLayoutRoot get() = binding?.toolbarSection?.root

    private fun setupViews() {
        subscriptionsUserAdapter = SubscriptionListAdapter()
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.setHasFixedSize(true)
            it.adapter = subscriptionsUserAdapter
        }

        subscriptionsAvailableAdapter = SubscriptionAdapter(activity, Breadcrumb())
        gridRecyclerView?.adapter = subscriptionsAvailableAdapter

        secondaryButton?.setOnClickListener {
            loadSubscriptions()
        }

        primaryButton?.setOnClickListener {
            loadSubscriptions()
        }

        val coverWidth = calculateCoverWidth()
        // roughly a 16:9 cover
        val coverHeight = (coverWidth / 1.78).toInt()

        coverImageView?.loadImageItem(Image(url = GvpConfigFacade.promoImageUrl()), coverWidth, coverHeight)

        val promoUrl = GvpConfigFacade.promoUrl()

        // With a non-empty promo URL, the sign-up button opens it externally and the promo text is
        // hidden. An empty URL hides the button and shows the text instead.
        if (promoUrl.isNotEmpty()) {

            buttonLayout?.apply {
                setPrimaryButton(true)
                isEnabled = true
                setText(R.string.subscription_button_for_sign_up)
                setOnClickListener {
                    DeviceUtils.openExternalUrl(
                        activity,
                        promoUrl
                    )
                }
                visibility = View.VISIBLE
            }

            promoTextView.makeGone()
        } else {
            buttonLayout.makeGone()
            promoTextView.makeVisible()
        }
    }

    private fun hideContent() {
        // Error state hides the content area and loading view and shows both the header and
        // toolbar roots, which hold the retry buttons.
        contentScrollView.makeGone()
        loadingView.makeGone()
        secondaryLayoutRoot.makeVisible()
        primaryLayoutRoot.makeVisible()
    }

    private fun showSubscriptions(subs: SubscriptionsByPurchaseStatus) {
        subscriptionsUserAdapter.setSubscriptions(subs.userPurchasedSubscriptions)

        // Clearing first means the grid holds only the latest list rather than appending to
        // earlier loads.
        subscriptionsAvailableAdapter.clearItems()
        subscriptionsAvailableAdapter.setItems(subs.availableForUserPurchaseSubscriptions,
            subs.userType, false)
        contentScrollView.makeVisible()

        // Each empty-state view appears only when its own list is empty, independently of the
        // other list.
        userEmptyView?.visibility = if (subs.userPurchasedSubscriptions.isNotEmpty()) View.GONE else View.VISIBLE
        availableEmptyView?.visibility = if (subs.availableForUserPurchaseSubscriptions.isNotEmpty()) View.GONE else View.VISIBLE

        loadingView.makeGone()
        // Hiding both header and toolbar roots removes the retry buttons that hideContent made
        // visible.
        secondaryLayoutRoot.makeGone()
        primaryLayoutRoot.makeGone()
    }

    private fun updateUI(state: SubscriptionsState) {
        Objects.toString(state)

        // Error and Loading return early; any other state apart from Loaded leaves
        // the screen unchanged.
        if (state == SubscriptionsState.Error) {
            hideContent()
            return;
        }

        if (state == SubscriptionsState.Loading) {
            showLoading()
            return;
        }

        if (state is SubscriptionsState.Loaded) {
            showSubscriptions(state.data)
        }
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        // Besides the base handling, the display state is forwarded to the grid view.
        gridRecyclerView?.setDisplayState(state)
    }

    fun loadSubscriptions() {
        viewModel.loadSubscriptions()
    }

    /**
     * The header and toolbar roots are left as they are, so retry buttons shown after an error
     * stay visible while loading until a Loaded state hides them.
     */
    fun showLoading() {
        contentScrollView.makeGone()
        loadingView.makeVisible()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        val gridScreenBinding = GridScreenBinding2.inflate(inflater, container, false)
        return onCreateViewBinding(gridScreenBinding)
    }

    override fun onStart() {
        super.onStart()
        // Loading runs on every start, so returning to this screen refreshes both lists.
        loadSubscriptions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must run before observing, because updateUI reaches the lateinit adapters.
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        setupViews()
        viewModel.state.observe(
            viewLifecycleOwner,
            Observer { state ->
                updateUI(state)
            }
        )
    }
}
