/*
 * Listener for one boolean flag change plus six events that carry no arguments.
 */
package app.episode.action;

public interface StateListener {

    void onFlagChanged(boolean enabled);

    void onDismiss();

    void onCancel();

    void onConfirm();

    void onClose();

    void onError();

    void onRetry();

}
