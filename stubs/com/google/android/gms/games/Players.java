/* Stand-in for the Google Play games players API. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    /** The signed-in player of the client, or null when it is not connected. */
    public String getCurrentPlayerId(GoogleApiClient client) {
        return client != null && client.isConnected() ? client.getPlayerId() : null;
    }
}
