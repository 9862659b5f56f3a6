/*
 * Stand-in for the game-services sample base activity (BaseGameUtils), which is not served from a
 * registry. It signs a player in through GameHelper when the activity starts.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {

    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_APPSTATE = 4;

    private GameHelper helper;

    public GameHelper getGameHelper() {
        if (helper == null) {
            helper = new GameHelper(this);
        }
        return helper;
    }

    /** The in-memory services serve every client, so there is nothing to choose. */
    protected void setRequestedClients(int requestedClients) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGameHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getGameHelper().onStart();
    }

    public boolean isSignedIn() {
        return getGameHelper().isSignedIn();
    }

    public GoogleApiClient getApiClient() {
        return getGameHelper().getApiClient();
    }
}
