/*
 * Runs event-record database work off the calling thread. Each public method wraps a DAO call in a
 * Task and hands it to a pool of four threads. The Task then passes the call's result to the
 * supplied ResultCallback on that pool thread. The helper, the DAO built on it and the pool are
 * all created once in the constructor and shared by every call. Because four threads serve the
 * queue, two submitted calls can overlap and finish in either order.
 */
package app.offline;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import db.event.EventDao;
import db.event.SqliteEventDao;
import db.record.EventRecord;
import db.helper.OfflineDbHelper;

public class AsyncStore {
    private final Executor executor;
    private final EventDao<EventRecord> dao;
    private final SQLiteOpenHelper helper;

    public AsyncStore(Context context) {
        this.helper = new OfflineDbHelper(context);
        this.dao = new SqliteEventDao(this.helper);
        this.executor = Executors.newFixedThreadPool(4);
    }

    public void queryLatestOfflineId(final ResultCallback<Integer> callback) {
        if (this.helper != null) {
            this.executor.execute(new Task<>(() -> {
                EventRecord record = this.dao.query(null, null, null, null,"offline_id DESC", "1");
                // A null record from the query reaches the callback as -1, so this path never
                // delivers null.
                return record == null ? -1 : record.getOfflineId();
            }, callback));
        }
    }

    public void insert(EventRecord record, ResultCallback<Long> callback) {
        // Delegates with a null listener.
        insertWithListener(record, callback, null);
    }

    public void insertWithListener(EventRecord record, ResultCallback<Long> callback, InsertListener listener) {
        if (this.helper != null) {
            this.executor.execute(new Task<>(() -> this.dao.insert(record), callback));
        }
    }

    /**
     * Adapts a Callable and its callback into a Runnable for the executor, so the callback runs on
     * the pool thread rather than the submitting thread.
     */
    private static class Task<T> implements Runnable {
        private final Callable<T> task;
        private final ResultCallback<T> callback;

        public Task(Callable<T> task, ResultCallback<T> callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                T result = this.task.call();
                // onResult runs only if call() returns normally. An exception thrown by onResult
                // itself is also swallowed by the catch below.
                this.callback.onResult(result);
            } catch (Exception e) {
                // Failures are ignored; the callback is not invoked.
            }
        }
    }
}
