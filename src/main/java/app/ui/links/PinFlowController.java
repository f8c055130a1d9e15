/*
 * Drives the purchase-control PIN dialogs for one activity. load fetches the local user. If that
 * PIN is already in use and enabled, the user is asked for the current PIN; once it is validated,
 * a new-PIN dialog changes it. Otherwise the new-PIN dialog sets the PIN up from scratch. Each
 * service result ends in one MessageView call through notifyCallback. The activity is held weakly,
 * and dialogs are shown only while it is still reachable.
 */
package app.ui.links;

import kotlinx.coroutines.CoroutineScope;

import app.catalog5.AppContext;
import app.channel3.NavigationExtensionKt;
import app.config.ResultCallback;
import app.dialogs.PinConfirmDialog;
import app.dialogs.ResetPinDialog;
import app.error.GVPClientException;
import app.inject.BaseActivity;
import app.pin3.MessageView;
import app.pin3.NewPinListener;
import services.ServiceLocator;
import util.log.PayTvLog;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.UserKt;
import com.melvero.mca.gvpclient.model.type.PinType;

import java.lang.ref.WeakReference;
import com.melvero.mca.go.R;

public class PinFlowController {

    /**
     * Held weakly so the controller does not keep a finished activity alive; it is read only
     * through getPresenter.
     */
    private final WeakReference<BaseActivity> presenterRef;

    private final MessageView callback;

    /**
     * Lifecycle scope captured at construction; the change and setup service calls run in it.
     */
    private final CoroutineScope session;

    public PinFlowController(BaseActivity activity, MessageView messageView) {
        this.presenterRef = new WeakReference<>(activity);

        this.callback = messageView;

        this.session = activity.getLifecycleScope();
    }

    /**
     * These static forwarders let the anonymous listeners and callbacks below reach the private
     * steps of the flow.
     */
    static void callVerifyPin(PinFlowController controller, String pin, String newPin) {
        controller.verifyPin(pin, newPin);
    }

    static void callValidatePin(PinFlowController controller, String pin) {
        controller.validatePin(pin);
    }

    static void callResetPin(PinFlowController controller, String pin) {
        controller.resetPin(pin);
    }

    static void notifyResult(PinFlowController controller, int message, boolean canReset) {
        controller.notifyCallback(message, canReset);
    }

    static void callSetNewPin(PinFlowController controller, String oldPin) {
        controller.showPinSetup(oldPin);
    }

    public void load() {
        PayTvLog.INSTANCE.getClass();

        // The user arrives asynchronously, and onUserLoaded picks the next step.
        AppContext.getUserProvider().getLocalUser(user -> {
            onUserLoaded(user);
        });
    }

    /**
     * canReset is passed to the dialog, and the dialog's reset action opens the PIN reset screen.
     * A submitted PIN goes to validatePin; cancelling ends the flow without any message.
     */
    public void showPinPrompt(boolean canReset) {
        PayTvLog.INSTANCE.getClass();

        NewPinListener listener = new NewPinListener() {
            @Override
            public void onCancel() {
                PayTvLog.INSTANCE.getClass();
            }

            @Override
            public void submitNewPin(String pin) {
                PayTvLog.INSTANCE.getClass();

                callValidatePin(PinFlowController.this, pin);
            }
        };

        ResetPinDialog dialog = ResetPinDialog.createInstance(
                R.string.link_dialog_title,
                R.string.link_dialog_current_pin,
                R.string.link_dialog_accept,
                R.string.link_dialog_cancel,
                canReset
        );

        dialog.setListener(listener);
        dialog.setResetListener(() -> {
            openPinSettings();
        });

        // If the activity is gone, the dialog is not shown and the flow stops with no message.
        if(getPresenter() != null) {
            dialog.show(getPresenter().getDialogFragmentManager(), "");
        }
    }

    /**
     * Changes pin to newPin. Only a true result counts as success; false or an error shows the
     * generic PIN error.
     */
    private void verifyPin(String pin, String newPin) {
        PayTvLog.INSTANCE.getClass();

        ServiceLocator.changePinUseCase().executeAsync(pin, PinType.PURCHASECONTROL, newPin, new ResultCallback<Boolean>() {
            @Override
            public void onError(GVPClientException error) {
                PayTvLog.INSTANCE.getClass();

                notifyResult(PinFlowController.this, R.string.alert_pin_generic_error_message, false);
            }

            @Override
            public void onSuccess(Boolean result) {
                PayTvLog.INSTANCE.getClass();

                if (result) {
                    notifyResult(PinFlowController.this, R.string.alert_pin_change_success_message, true);

                    return;
                }

                notifyResult(PinFlowController.this, R.string.alert_pin_generic_error_message, false);
            }
        }, session);
    }

    private void validatePin(final String pin) {
        PayTvLog.INSTANCE.getClass();

        // Runs in the activity's current lifecycle scope rather than the scope captured at
        // construction.
        ServiceLocator.validatePinUseCase().invoke(pin, PinType.PURCHASECONTROL, getPresenter().getLifecycleScope(), new ResultCallback<Boolean>() {
            @Override
            public void onError(GVPClientException error) {
                PayTvLog log = PayTvLog.INSTANCE;

                String message = error.getMessage();

                log.getClass();

                // Throwable code 62 reopens the current-PIN prompt with the reset option enabled;
                // any other error shows the default error.
                if (error.getThrowableCode() == 62) {
                    showPinPrompt(true);
                } else {
                    notifyResult(PinFlowController.this, R.string.alert_default_error_message, false);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                PayTvLog.INSTANCE.getClass();

                // A valid PIN moves on to the new-PIN dialog and carries the validated PIN as the
                // old one.
                if (result) {
                    callSetNewPin(PinFlowController.this, pin);
                } else {
                    notifyResult(PinFlowController.this, R.string.alert_default_error_message, false);
                }
            }
        });
    }

    /**
     * oldPin decides the operation: null or empty sets up a first PIN through resetPin, and
     * anything else changes it through verifyPin. onUserLoaded passes null; validatePin passes the
     * validated PIN.
     */
    private void showPinSetup(final String oldPin) {
        PayTvLog.INSTANCE.getClass();

        NewPinListener listener = new NewPinListener() {
            @Override
            public void onCancel() {
                PayTvLog.INSTANCE.getClass();
            }

            @Override
            public void submitNewPin(String newPin) {
                PayTvLog.INSTANCE.getClass();

                if (oldPin == null || oldPin.isEmpty()) {
                    callResetPin(PinFlowController.this, newPin);
                } else {
                    callVerifyPin(PinFlowController.this, oldPin, newPin);
                }
            }
        };

        if(getPresenter() != null) {
            PinConfirmDialog ndialog = PinConfirmDialog.createInstance(
                    R.string.link_dialog_title,
                    R.string.link_dialog_new_pin,
                    R.string.link_dialog_new_pin_accept,
                    R.string.link_alert_cancel_button
            );

            ndialog.setListener(listener);
            ndialog.show(getPresenter().getDialogFragmentManager(), "");
        }

    }

    private void openPinSettings() {
        PayTvLog.INSTANCE.getClass();

        // Hands navigation to the reset-PIN screen for the purchase-control PIN type.
        NavigationExtensionKt.openResetPin(getPresenter(), PinType.PURCHASECONTROL);
    }

    private void onUserLoaded(User user) {
        PayTvLog.INSTANCE.getClass();

        if (user != null) {
            // Prompts for the current PIN only when the PIN is past first use and enabled; a
            // first-use or disabled PIN goes straight to setup.
            if (!UserKt.isFirstUse(user, PinType.PURCHASECONTROL) && UserKt.isEnabled(user, PinType.PURCHASECONTROL)) {
                PayTvLog.INSTANCE.getClass();

                showPinPrompt(false);
            } else {
                PayTvLog.INSTANCE.getClass();

                showPinSetup(null);
            }
        } else {
            // With no local user, the flow ends with the default error message.
            notifyCallback(R.string.alert_default_error_message, false);
        }
    }

    private BaseActivity getPresenter() {
        return presenterRef != null ? presenterRef.get() : null;
    }

    private void resetPin(final String pin) {
        ServiceLocator.setupPinUseCase().executeAsync(pin, PinType.PURCHASECONTROL, new ResultCallback<Boolean>() {
            @Override
            public void onError(GVPClientException error) {
                PayTvLog.INSTANCE.getClass();

                notifyResult(PinFlowController.this, R.string.alert_pin_setup_error_message, false);
            }

            @Override
            public void onSuccess(Boolean result) {
                PayTvLog.INSTANCE.getClass();

                if (result) {
                    // On success, the PIN status store is set to true for purchase control before
                    // the success message is sent.
                    ServiceLocator.pinStatusStore().set(result, PinType.PURCHASECONTROL);

                    notifyResult(PinFlowController.this, R.string.alert_pin_setup_success_message, true);
                } else {
                    notifyResult(PinFlowController.this, R.string.alert_pin_setup_error_message, false);
                }
            }
        }, session);
    }

    /**
     * The flag chooses the MessageView method: true calls showError and false calls showMessage.
     * Success paths pass true and failure paths pass false. A null MessageView drops the result.
     */
    private void notifyCallback(int message, boolean canReset) {
        if(callback != null) {
            if(canReset) {
                callback.showError(message);
            } else {
                callback.showMessage(message);
            }
        }
    }

}
