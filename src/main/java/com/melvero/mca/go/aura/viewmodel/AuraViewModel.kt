/*
 * Runs a text or audio conversation with an assistant and turns its callbacks and helper states
 * into UI states posted to stateData. On creation it checks the configured context and client ids.
 * If either is missing it posts a configuration error; otherwise it requests user rights and only
 * then observes the common and live channel helpers. States from those sources pass through
 * onStateReceived, which republishes them and reacts: a result stops the live channel and starts
 * observing cached results, and repeat and message states resend text. Conversation callbacks
 * build requests from the user, subscriptions and rights. Play and open methods post an exit state
 * before handing off.
 */
package com.melvero.mca.go.aura.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import android.content.Context
import com.melvero.mca.aura.conversation.AuraConversation
import com.melvero.mca.aura.conversation.ConversationListener
import com.melvero.mca.aura.model.Attachment
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.type.ModalityType
import com.melvero.mca.aura.model.ui.UIAuraRequestType
import com.melvero.mca.aura.model.ui.UIScreen
import com.melvero.mca.aura.model.ui.UIScreenElement
import com.melvero.mca.aura.utils.AuraCodes
import com.melvero.mca.go.analytics.model.AnalyticsEvent
import com.melvero.mca.go.analytics.model.AnalyticsSource
import com.melvero.mca.go.analytics.tracker.Analytics
import com.melvero.mca.go.application.PayTVApplication
import com.melvero.mca.go.aura.helper.AuraRequestBuilder
import com.melvero.mca.go.aura.helper.LiveChannelHelper
import com.melvero.mca.go.aura.repository.AuraCacheHelper
import com.melvero.mca.go.aura.repository.AuraRepository
import com.melvero.mca.go.aura.repository.AuraSessionHelper
import com.melvero.mca.go.aura.repository.AuraUserRepository
import com.melvero.mca.go.aura.repository.CatalogRepository
import com.melvero.mca.go.aura.viewmodel.states.AuraErrorState
import com.melvero.mca.go.aura.viewmodel.states.AuraExitState
import com.melvero.mca.go.aura.viewmodel.states.AuraFeedbackState
import com.melvero.mca.go.aura.viewmodel.states.AuraLiveResultsState
import com.melvero.mca.go.aura.viewmodel.states.AuraMessageState
import com.melvero.mca.go.aura.viewmodel.states.AuraPlayState
import com.melvero.mca.go.aura.viewmodel.states.AuraReadyState
import com.melvero.mca.go.aura.viewmodel.states.AuraReadyUIState
import com.melvero.mca.go.aura.viewmodel.states.AuraRepeatState
import com.melvero.mca.go.aura.viewmodel.states.AuraRequestState
import com.melvero.mca.go.aura.viewmodel.states.AuraUIState
import com.melvero.mca.go.aura.viewmodel.states.AuraVodResultsState
import com.melvero.mca.go.aura.viewmodel.states.ConfigurationError
import com.melvero.mca.go.aura.viewmodel.states.ConversationStateError
import com.melvero.mca.go.aura.viewmodel.states.GenericError
import com.melvero.mca.go.aura.viewmodel.states.NegativeFeedback
import com.melvero.mca.go.aura.viewmodel.states.PositiveFeedback
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.common.helper.state.CommonStateHelper
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.go.common.viewmodel.BaseViewModel
import com.melvero.mca.go.navigation.player.ContentPlayer
import com.melvero.mca.go.navigation.player.PlayerLauncher
import com.melvero.mca.go.user.UserManager
import com.melvero.mca.go.user.listener.UserRightsListener
import com.melvero.mca.go.utils.livedata.observeSafely
import com.melvero.mca.go.utils.livedata.toReadOnly
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.type.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * liveChannelHelper and commonHelper may be null; every use goes through ?.let, so a missing
 * helper simply skips that source.
 */
class AuraViewModel(
        private val liveChannelHelper: LiveChannelHelper?,
        private val commonHelper: CommonStateHelper?,
        val auraSessionHelper: AuraSessionHelper,
        private val cacheHelper: AuraCacheHelper,
        val auraRepository: AuraRepository,
        private val userRepository: AuraUserRepository,
        val catalogRepository: CatalogRepository,
        private val auraConversation: AuraConversation,
        private val requestBuilder: AuraRequestBuilder
) : BaseViewModel(), ConversationListener, KoinComponent {

    companion object {
        private val TAG: String = AuraViewModel::class.java.simpleName
    }

    var isActive = false
    var playAuraState: Observer<AuraPlayState>? = null
    /**
     * Starts as IDLE. onConversationState starts a conversation only while it is IDLE, and onState
     * moves it to RESULT, whose text onConversationAnswer needs before it sends anything.
     */
    private var mCurrentState: AuraReadyState = AuraReadyState.IDLE
    /**
     * Stays null until the rights callback in init runs; every reader substitutes an empty list.
     */
    private var userRights : List<UserRight>? = null
    /**
     * Takes the conversation id of the latest handled answer; repeat states resend on it.
     */
    var sessionToken = ""
        private set
    /**
     * Result text kept so that an AuraRepeatState can resend it.
     */
    private var lastAnswer = ""
    /**
     * Written only through postValue, so a value read from currentStateLive right after postState
     * may still be the previous state until the main thread delivers it.
     */
    val stateData = MutableLiveData<AuraUIState>()
    val currentStateLive: LiveData<AuraUIState> = stateData.toReadOnly()
    /**
     * The common, channel and result observers all route into onStateReceived; they are held in
     * fields so onCleared can detach the same instances.
     */
    private var commonObserver: Observer<AuraUIState>? = Observer { onStateReceived(it) }
    var liveChannelObserver: Observer<AuraUIState>? = LiveChannelStateObserver(this)
    private var channelObserver: Observer<AuraUIState>? = Observer { onStateReceived(it) }
    var stateObserver: Observer<AuraUIState>? = StateObserver(this)
    private var resultObserver: Observer<AuraUIState>? = Observer { onStateReceived(it) }

    init {
        // Paired with the close event tracked in onCleared.
        Analytics.track(getKoin().get<Context>(Context::class, null, null), AnalyticsEvent.BROWSE_AURA_OPEN)
        val contextId = PayTVConfiguration.getAuraContextId()
        // Both ids must be non-empty; otherwise only the configuration error is posted and no
        // sources are observed.
        if (contextId.isNullOrEmpty() || PayTVConfiguration.getAuraClientId().isNullOrEmpty()) {
            postState(AuraErrorState(ConfigurationError))
        } else {
            // observeSources runs inside the rights callback, so no helper state is handled before
            // userRights is assigned.
            UserManager.getInstance(PayTVApplication.getInstance()).requestUserRights(UserRightsListener { rights ->
                userRights = rights
                observeSources()
            })
        }
        // Set in both branches, so conversation callbacks still arrive after a configuration
        // error.
        auraConversation.setListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        // The live channel is stopped before its observers are detached.
        stopLiveChannel()
        // Each observer is removed from the LiveData it was attached to and then dropped.
        commonObserver?.let { commonHelper?.getStateLiveData()?.removeObserver(it) }
        commonObserver = null
        liveChannelObserver?.let { stateData.removeObserver(it) }
        liveChannelObserver = null
        channelObserver?.let { liveChannelHelper?.channelState?.removeObserver(it) }
        channelObserver = null
        playAuraState = null
        stateObserver?.let { stateData.removeObserver(it) }
        stateObserver = null
        Analytics.track(getKoin().get<Context>(Context::class, null, null), AnalyticsEvent.BROWSE_AURA_CLOSE)
        mCurrentState = AuraReadyState.IDLE
        // The result observer is detached from the cache before the cache is reset.
        resultObserver?.let { cacheHelper.getResultLiveData().removeObserver(it) }
        cacheHelper.reset()
    }

    private fun playCurrentState() {
        // Fetches the user and subscriptions on the IO dispatcher before the first request is
        // sent.
        launch(Dispatchers.IO) {
            startConversation(userRepository.getUser(), userRepository.getSubscriptions(), userRights ?: emptyList())
        }
    }

    /**
     * Only RESULT is handled; other ready states are ignored. The text is republished as an ANSWER
     * and stored as mCurrentState for onConversationAnswer, and the cache's result LiveData is
     * observed before the cache is reset.
     */
    fun onState(state : AuraReadyState) {
        when (state) {
            is AuraReadyState.RESULT -> {
                stopLiveChannel()
                val resultMessage = "RESULT: ${state.text}"
                postState(AuraReadyUIState(AuraReadyState.ANSWER(state.text)))
                mCurrentState = state
                resultObserver?.let { cacheHelper.getResultLiveData().observeSafely(it) }
                cacheHelper.reset()
            }
        }
    }

    private fun sendMessage(text: String, sessionToken: String) {
        auraConversation.sendMessage(text, sessionToken)
    }

    /**
     * Returns the result type of a VoD or live results state and -1 for anything else, null
     * included.
     */
    fun showRequestType(state: AuraUIState?): Int {
        return when (state) {
            is AuraVodResultsState -> state.resultType
            is AuraLiveResultsState -> state.resultType
            else -> -1
        }
    }

    /**
     * onStateReceived passes false after a repeat and true after a message.
     */
    private fun showFeedback(hasResult: Boolean) {
        if (hasResult) {
            postState(AuraFeedbackState(PositiveFeedback))
        } else {
            postState(AuraFeedbackState(NegativeFeedback))
        }
    }

    fun showRequest() {
        postState(AuraRequestState)
    }

    /**
     * Does nothing without a live channel helper. A ready state holding LIVE stops the helper and
     * posts negative feedback; a ready state holding anything else does nothing; any other state,
     * null included, starts the helper.
     */
    fun playCurrentStateWithCheck() {
        val state = currentStateLive.value
        liveChannelHelper?.let { helper ->
            when (state) {
                is AuraReadyUIState -> {
                    if (state.readyState is AuraReadyState.LIVE) {
                        helper.stop()
                        postState(AuraFeedbackState(NegativeFeedback))
                    }
                }
                else -> helper.start()
            }
        }
    }

    fun stopLiveChannel() {
        liveChannelHelper?.stop()
    }

    /**
     * Acts only while a ready UI state is published and mCurrentState is a RESULT; otherwise it
     * returns. With AuraCustomData as the first attachment the request type comes from that data,
     * with no attachment it is TEXT, and ar forces AUDIO in both cases. Any other content sends
     * nothing. Before sending, the result text becomes lastAnswer and the conversation id becomes
     * sessionToken.
     */
    override fun onConversationAnswer(conversationId: String, attachments: List<Attachment>, ar: Boolean) {
        val answerMessage = "[conversationAnswer] $conversationId attachments: $attachments"
        if (currentStateLive.value is AuraReadyUIState) {
            val resultText = (mCurrentState as? AuraReadyState.RESULT)?.text ?: return
            attachments.firstOrNull()?.let { attachment ->
                val content = attachment.content
                if (content is AuraCustomData) {
                    launch {
                        lastAnswer = resultText
                        sessionToken = conversationId
                        val requestType = if (ar) UIAuraRequestType.AUDIO else content.requestType
                        sendRequest(conversationId, requestType, userRepository.getUser(),
                                userRepository.getSubscriptions(), userRights ?: emptyList())
                    }
                } else {
                    val unknownMessage = "[conversationAnswer] content: $content unknown"
                    // Unit keeps the let result non-null, so the elvis branch below runs only when
                    // there is no attachment at all.
                    Unit
                }
            } ?: launch {
                lastAnswer = resultText
                sessionToken = conversationId
                val requestType = if (ar) UIAuraRequestType.AUDIO else UIAuraRequestType.TEXT
                sendRequest(conversationId, requestType, userRepository.getUser(),
                        userRepository.getSubscriptions(), userRights ?: emptyList())
            }
        }
    }

    /**
     * Errors are handled only while a ready UI state is published. The ignored code posts nothing,
     * the auth and token codes post a configuration error, and every other code posts a generic
     * error.
     */
    override fun onConversationError(conversationId: String, error: Int) {
        val errorMessage = "[conversationError] $conversationId $error"
        when (currentStateLive.value) {
            is AuraReadyUIState -> {
                if (error == AuraCodes.ignoredCode()) {
                    // this code shows no error
                } else if (error == AuraCodes.authErrorCode()
                        || error == AuraCodes.tokenErrorCode()) {
                    postState(AuraErrorState(ConfigurationError))
                } else {
                    postState(AuraErrorState(GenericError))
                }
            }
        }
    }

    /**
     * While IDLE, any state code starts the conversation. Once past IDLE, every code except the
     * ignored one posts a conversation state error.
     */
    override fun onConversationState(state: Int) {

        when (mCurrentState) {
            is AuraReadyState.IDLE -> playCurrentState()
            else -> {
                if (state != AuraCodes.ignoredCode()) {
                    postState(AuraErrorState(ConversationStateError))
                }
            }
        }
    }

    /**
     * postValue accepts null and may be called from any thread; if several posts arrive before
     * delivery, observers see only the last.
     */
    fun postState(state: AuraUIState?) {
        stateData.postValue(state)
    }

    /**
     * Exit is posted first so the screen closes before playback starts.
     */
    fun playPlayable(item: PlayableItem, mediaType: MediaType, playSessionToken: String, playbackType: String) {
        postState(AuraExitState)
        PlayerLauncher.play(item, mediaType, playSessionToken, playbackType, AnalyticsEvent.BROWSE_DETAIL_PLAY_AURA)
    }

    fun playSchedule(schedule: LiveSchedule, playSessionToken: String, playbackType: String, resultType: Int? = null) {
        // An explicit resultType wins. Otherwise it is read from the current state: an
        // AuraVodResultsState gives its own resultType, and any other non-results state gives -1.
        val auraState = resultType ?: showRequestType(currentStateLive.value)
        postState(AuraExitState)
        ContentPlayer.play(schedule, playSessionToken, playbackType, AnalyticsEvent.BROWSE_DETAIL_AURA, auraState, AnalyticsSource.UNKNOWN)
    }

    fun playVoDItem(item: VoDItem, playSessionToken: String, playbackType: String, resultType: Int? = null) {
        val auraState = resultType ?: showRequestType(currentStateLive.value)
        postState(AuraExitState)
        ContentPlayer.play(item, playSessionToken, playbackType, AnalyticsEvent.BROWSE_DETAIL_AURA, auraState, AnalyticsSource.UNKNOWN)
    }

    fun openCatalogItem(item : QuadezoGenericCatalogItem) {
        postState(AuraExitState)
        userRepository.openItem(item)
    }

    /**
     * Exit is posted even for a null channel, in which case nothing plays.
     */
    fun playLiveChannel(channel: LiveChannel?, playSessionToken: String, playbackType: String) {
        postState(AuraExitState)
        if (channel != null) {
            PlayerLauncher.playChannel(channel.id, playSessionToken, playbackType, true, AnalyticsEvent.BROWSE_LIVEDETAIL_PLAY_AURA)
        }
    }

    // Starts observing the common and live channel sources once the user rights are known
    private fun observeSources() {
        // The observer is attached before load is called, so the state that load produces reaches
        // onStateReceived. load receives sessionToken as it is when the rights arrive.
        commonHelper?.let { helper ->
            commonObserver?.let { helper.getStateLiveData().observeSafely(it) }
            helper.load(sessionToken)
        }
        liveChannelHelper?.let { helper ->
            channelObserver?.let { helper.channelState.observeSafely(it) }
        }
    }

    /**
     * Every state is republished first, then handled. A ready state goes to onState and an error
     * stops the live channel. A repeat resends lastAnswer on sessionToken, and a message sends its
     * own text and token. In both of those cases the feedback state posted afterwards replaces the
     * republished one.
     */
    private fun onStateReceived(state: AuraUIState?) {
        postState(state)
        when (state) {
            is AuraReadyUIState -> onState(state.readyState)
            is AuraErrorState -> stopLiveChannel()
            AuraRepeatState -> {
                sendMessage(lastAnswer, sessionToken)
                showFeedback(false)
            }
            is AuraMessageState -> {
                sendMessage(state.text, state.sessionToken)
                showFeedback(true)
            }
        }
    }

    /**
     * TEXT and AUDIO map to the matching modality and every other type maps to FORM. Each
     * subscription becomes its id prefixed with SUB, so id 42 gives SUB42, and each right becomes
     * its catalog item pid as a string. The screen passed is always empty.
     */
    private fun sendRequest(conversationId: String, requestType: UIAuraRequestType, user: User,
                            subscriptions: List<Subscription>, rights: List<UserRight>) {
        val screen = UIScreen("", emptyList<UIScreenElement>())
        val modality = when (requestType) {
            UIAuraRequestType.TEXT -> ModalityType.TEXT
            UIAuraRequestType.AUDIO -> ModalityType.AUDIO
            else -> ModalityType.FORM
        }
        auraConversation.sendRequest(conversationId, requestBuilder.build(requestType, screen, modality, user,
                subscriptions.map { "SUB" + it.id }, rights.map { it.catalogItemPid.toString() }, emptyList()))
    }

    /**
     * Builds the same payload as sendRequest, fixed to TEXT, and uses the sendRequest overload
     * that takes no conversation id.
     */
    private fun startConversation(user: User, subscriptions: List<Subscription>, rights: List<UserRight>) {
        val screen = UIScreen("", emptyList<UIScreenElement>())
        auraConversation.sendRequest(requestBuilder.build(UIAuraRequestType.TEXT, screen, ModalityType.TEXT, user,
                subscriptions.map { "SUB" + it.id }, rights.map { it.catalogItemPid.toString() }, emptyList()))
    }

}
