package app.playback3

import okhttp3.OkHttpClient

// Returns the same builder unchanged.
fun OkHttpClient.Builder.toBuilder(): OkHttpClient.Builder = this
