package app.preferences.activities

/**
 * What the preference screens ask of the activity that shows them (PayTVPreferenceActivity): open
 * a second-level screen, a web page or the browser.
 */
interface PayTVPreferenceActivityInterface {
    fun openAgeRating()
    fun openHomeZone()
    fun openInterestedAreas()
    fun openAudioAndSubtitles()
    fun openGeneralSettings()
    fun openAbout()
    fun openChannels()
    fun openManageDevices()
    fun openPlayerQuality()
    fun openPaymentMethod(url: String?)
    fun onOpenUrl(url: String)
    fun onLoadUrlWithHeader(url: String, header: String)
    fun onRefresh()
    fun onPrivacyPolicySelected()
}
