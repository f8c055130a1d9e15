package deviceinfo

import android.os.Build

object BuildInfo {
    val androidVersion: String = "Android " + Build.VERSION.RELEASE
}
