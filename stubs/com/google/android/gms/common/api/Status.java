/* Stand-in for the Google Play services call status. */
package com.google.android.gms.common.api;

import com.google.android.gms.games.GamesStatusCodes;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only code 0 succeeds here; the real Status also counts negative codes as success.
     */
    public boolean isSuccess() {
        return statusCode == GamesStatusCodes.STATUS_OK;
    }
}
