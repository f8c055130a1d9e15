package wrapper

import android.content.Context
import android.content.ContextWrapper

/**
 * The application context as PayTVApplication.appContext hands it out: every call goes to the
 * wrapped context (the application instance, null until it is created).
 */
class AppContextWrapper(context: Context?) : ContextWrapper(context)
