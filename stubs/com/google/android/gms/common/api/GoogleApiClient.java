/*
 * Stand-in for the Google Play services API client: a connection of one signed-in player to the
 * in-memory game services of this process.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private final String playerId;
    private boolean connected = true;

    public GoogleApiClient(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
