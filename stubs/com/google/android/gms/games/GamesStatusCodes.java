/* Stand-in for the Google Play games services status codes. */
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
    /** The service refused the call: not signed in, not a participant, or not allowed now. */
    public static final int STATUS_REFUSED = 1;

    private GamesStatusCodes() {
    }
}
