/* Stand-in for the Google Play services result type: the outcome of a call. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
