/*
 * Single-method callback that AsyncStore invokes with a finished task's result on a pool thread.
 */
package app.offline;

public interface ResultCallback<T> {
    void onResult(T t);
}
