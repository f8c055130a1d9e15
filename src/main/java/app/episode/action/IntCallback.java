/*
 * Single-method callback that hands an integer code to its implementer.
 */
package app.episode.action;

public interface IntCallback {

    void onCode(int code);

}
