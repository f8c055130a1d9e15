/*
 * Preferences screen where the user picks an audio language and a subtitle language, plus autoplay
 * when the configuration allows it. configureUI builds two LanguageListAdapter lists from the
 * configured language sets and preselects the stored choices. It also shows or hides the autoplay
 * switch. Changes made while the screen is open are only reported to Analytics. The stored
 * preferences are written once, in onDestroyView, from each adapter's current selection and the
 * switch state. Both adapters are lateinit and assigned in configureUI, so onDestroyView relies on
 * onViewCreated having run first.
 */
package com.melvero.mca.go.preferences.fragments

import android.os.Bundle
import android.preference.PreferenceFragment
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melvero.mca.go.R

import com.melvero.mca.go.analytics.events.Analytics
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.storage.preferences.manager.SharedPreferencesManager
import com.melvero.mca.go.preferences.ui.adapters.LanguageListAdapter
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.go.utils.language.LanguageUtils

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView

class AudioSubtitlesPreferenceFragment : PreferenceFragment() {

    private val tag: String = AudioSubtitlesPreferenceFragment::class.java.simpleName

    private lateinit var audiosAdapter: LanguageListAdapter

    private lateinit var subtitlesAdapter: LanguageListAdapter

    /**
     * Each accessor looks up a child of the fragment's root view on every read, so it only works
     * while that view exists, between onCreateView and the end of onDestroyView.
     */
    private val switch_autoplay get() = view.findViewById<CompoundButton>(R.id.switch_autoplay)
    private val recycler_audios get() = view.findViewById<RecyclerView>(R.id.recycler_audios)
    private val recycler_subtitles get() = view.findViewById<RecyclerView>(R.id.recycler_subtitles)
    private val group_switch get() = view.findViewById<View>(R.id.group_switch)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Analytics.trackScreen(activity)

        // The view is inflated without attaching it (false) because the framework adds the
        // returned view to the container itself; the !! throws if no inflater is passed.
        val view = inflater!!.inflate(R.layout.fragment_audio_subtitles_preference, container, false)

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // UI configuration
        configureUI()
    }

    /**
     * Preferences are saved before super.onDestroyView so the switch can still be read from the
     * view.
     */
    override fun onDestroyView() {

        // Save changes
        SharedPreferencesManager.setSubtitleLanguage(activity, subtitlesAdapter.getSelectedLanguage())
        SharedPreferencesManager.setAudioLanguage(activity, audiosAdapter.getSelectedLanguage())

        // The switch is read only under the same check that made it visible in configureUI, so the
        // stored autoplay value is left untouched when autoplay is unavailable.
        if (PayTVConfiguration.isAutoPlayAvailable()) {
            val isAutoPlay = switch_autoplay.isChecked

            SharedPreferencesManager.setAutoPlay(activity, isAutoPlay)
        }

        super.onDestroyView()
    }

    private fun configureUI() {
        // Audio Languages
        audiosAdapter = LanguageListAdapter(
                LanguageUtils.getLanguages(activity, PayTVConfiguration.audioLanguages),
                onLanguageChangeFun = ::saveAudioLanguage
        )

        recycler_audios.apply {
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = true
            adapter = audiosAdapter
        }

        // The stored audio code sets which row starts as selected; the adapter is already attached
        // to its list when this runs.
        audiosAdapter.setSelectedLanguage(SharedPreferencesManager.getAudioLanguage(activity))

        // Subtitle Languages
        subtitlesAdapter = LanguageListAdapter(
                LanguageUtils.getSubtitles(activity, PayTVConfiguration.subtitleLanguages),
                onLanguageChangeFun = ::saveSubtitleLanguage
        )

        recycler_subtitles
                .apply {
                    layoutManager = LinearLayoutManager(activity)
                    isNestedScrollingEnabled = true
                    adapter = subtitlesAdapter
                }

        subtitlesAdapter.setSelectedLanguage(SharedPreferencesManager.getSubtitleLanguage(activity))

        // Autoplay
        if (PayTVConfiguration.isAutoPlayAvailable()) {
            switch_autoplay.apply {
                isChecked = SharedPreferencesManager.isAutoPlay(activity)
                // Toggling only reports to Analytics; the stored value changes in onDestroyView.
                setOnCheckedChangeListener { buttonView, isChecked -> saveAutoPlay(isChecked) }
            }

            ViewUtils.setVisible(group_switch, true)

        } else {
            ViewUtils.setVisible(group_switch, false)
        }
    }

    /**
     * The language callbacks and this one only send analytics events; none of them writes
     * SharedPreferences.
     */
    private fun saveAutoPlay(isChecked: Boolean) {
        Analytics.setAutoPlay(activity, isChecked)
    }

    private fun saveSubtitleLanguage(subtitleLanguageCode: String) {
        Analytics.setSubtitleLanguage(activity, subtitleLanguageCode)
    }

    private fun saveAudioLanguage(audioLanguageCode: String) {
        Analytics.setAudioLanguage(activity, audioLanguageCode)
    }

}
