/*
 * Reports a panic analytics event on creation, hides search and shows a panic-mode fragment,
 * reusing one already registered under the PANIC_MODE destination before building a new one. A
 * boolean extra written by createArguments is read back in onCreate and handed to a newly built
 * fragment. When the update callback fires, control moves to the home activity with the update
 * flag and profile selector.
 */
package com.melvero.mca.go.panicmode.activities;

import android.os.Bundle;

import analytics2.AnalyticsEventBuilder;
import app.channel3.NavigationExtensionKt;
import app.channel3.UiExtensionsKt;
import services.ServiceLocator;
import app.inject.BaseActivity;
import app.navigation.NavigationDestination;
import app.update.UpdateCallback;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType;
import com.melvero.mca.gvpclient.model.app.ProfileSelector;
import panicmode2.PanicModeFragment;

/**
 * Activity that reports the panic analytics event and hosts {@link PanicModeFragment}.
 */
public class PanicModeActivity extends BaseActivity implements UpdateCallback {
    private PanicModeFragment getPanicFragment() {
        return (PanicModeFragment) UiExtensionsKt.findFragment(fragmentBackStackLimit(), NavigationDestination.PANIC_MODE);
    }

    @Override
    public boolean allowsBackNavigation() {
        return true;
    }

    public static Bundle createArguments(Boolean newUpdateAvailable) {
        Bundle args = new Bundle();
        // The key must match the one onCreate reads. A null Boolean fails when it is unboxed here.
        args.putBoolean("extra_new_update_available", newUpdateAvailable);
        return args;
    }

    @Override
    public void showVersionUpdate(boolean update, ProfileSelector profileSelector) {
        NavigationExtensionKt.startHomeActivityFromPanic(this, update, profileSelector);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.PANIC).build());
        setSearchVisibility(false);
        PanicModeFragment panicFragment = getPanicFragment();
        // Falls back to false when the intent has no extras or lacks the key.
        boolean newUpdateAvailable = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("extra_new_update_available");

        // Reusing the found fragment avoids stacking a second one. In that case the freshly read
        // update flag is not applied to it.
        panicFragment = panicFragment != null ? panicFragment : PanicModeFragment.newInstance(newUpdateAvailable);
        replaceFragment(panicFragment, NavigationDestination.PANIC_MODE, "");
    }
}
