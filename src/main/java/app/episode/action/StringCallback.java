/*
 * Single-method callback that delivers one string result to its implementer.
 */
package app.episode.action;

public interface StringCallback {

    void onResult(String data);

}
