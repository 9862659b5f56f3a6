/*
 * Stand-in for the game-services sample sign-in helper (BaseGameUtils). Signing in needs no
 * account service here: the player signed in is named by the system property "games.player"
 * (default "player1"); an empty name means no account, so sign-in fails.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public static final String PLAYER_SETTING = "games.player";
    public static final String DEFAULT_PLAYER = "player1";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GameHelperListener listener;
    private boolean connectOnStart = true;
    private GoogleApiClient client = null;

    public GameHelper(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    /** Signs in when set to connect on start and not yet signed in; reports the outcome. */
    void onStart() {
        if (isSignedIn()) {
            return;
        }
        String player = System.getProperty(PLAYER_SETTING, DEFAULT_PLAYER);
        if (connectOnStart && !player.isEmpty()) {
            client = new GoogleApiClient(player);
            listener.onSignInSucceeded();
        } else {
            client = null;
            listener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return client != null && client.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }
}
