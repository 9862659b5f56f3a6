package com.obretec.connect4ai.activityutil;

import android.os.Bundle;

import com.obretec.connect4ai.gpservs.Achievements;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Base activity for game services use; provides static access to the
 * manually signed out status.
 *
 */
public abstract class SimpleGameActivity extends BaseGameActivity {
    /**
     * This flag is shared by every instance and lives only as long as the process. It is never
     * persisted and starts as false after a restart.
     */
    static private boolean manuallySignedOut = false;
    private Achievements achievements;

    /**
     * Sets the manually signed out status and returns the old value.
     */
    public static boolean setManuallySignedOut(boolean value) {
        boolean oldValue = manuallySignedOut;
        manuallySignedOut = value;
        return oldValue;
    }


    /**
     * Sets the manually signed out status, applies it to the game helper
     * and returns the old value.
     */
    public boolean instanceSetManuallySignedOut(boolean value) {
        // The getGameHelper call is what applies the new flag to connect-on-start. Setting only
        // the static field would wait until the next getGameHelper call.
        boolean oldValue = manuallySignedOut;
        manuallySignedOut = value;
        getGameHelper();
        return oldValue;
    }

    /**
     * Status is a static (global) value set during one app session.
     */
    public static boolean isManuallySignedOut() {
        return manuallySignedOut;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onSignInSucceeded dereferences this field, so it must be created before any sign-in can
        // complete.
        achievements = new Achievements(this);

        setRequestedClients(CLIENT_GAMES | CLIENT_APPSTATE);

    }

    @Override
    public boolean isSignedIn() {
        return super.isSignedIn();
    }

    @Override
    public GoogleApiClient getApiClient() {
        return super.getApiClient();
    }

    @Override
    public void onSignInFailed() {
    }

    /**
     * Subclasses that override this must call super, or achievements are not told about the
     * sign-in.
     */
    @Override
    public void onSignInSucceeded() {
        achievements.onSignedIn();
    }

    public Achievements getAchievements() {
        return achievements;
    }

    @Override
    public GameHelper getGameHelper() {
        // The flag is re-applied on every call, so the helper always reflects the latest
        // manually-signed-out state.
        GameHelper helper = super.getGameHelper();
        helper.setConnectOnStart(!isManuallySignedOut()); // Only sign-in when status does not indicate manually signed-out
        return helper;
    }

}
