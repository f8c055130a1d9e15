package app.time

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Ticks once at each change of the wall-clock minute, on the main thread, so the screens that show what is
 * on now (home, EPG, My TV, the live player) follow the clock. A subscriber keeps the Disposable it gets
 * and hands it back to [dispose] to stop its ticks.
 */
class TimeTicker {

    fun ticks(): Observable<Unit> = Observable.defer {
        val untilNextMinute = MINUTE_MILLIS - System.currentTimeMillis() % MINUTE_MILLIS
        Observable.interval(untilNextMinute, MINUTE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map { }
    }

    fun dispose(subscription: Disposable?) {
        subscription?.dispose()
    }

    private companion object {
        const val MINUTE_MILLIS = 60_000L
    }
}
