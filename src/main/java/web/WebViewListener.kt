/*
 * Declares the callbacks a web view host receives for navigation, page load progress,
 * pause/resume, errors and URL loads, optionally with a header.
 */
package web

public interface WebViewListener {
    fun onOpenUrl(url: String)
    fun onClose()
    fun onRefresh()
    fun onBack()
    fun onHome()
    fun onReload()
    fun onStop()
    fun onError()

    fun onPageStarted()
    fun onPageFinished()

    fun onPause2()
    fun onResume2()
    fun onLoadUrl(url: String)
    fun onLoadUrlWithHeader(url: String, header: String)
}
