// Stand-in for Google Play services' GoogleApiClient (sign-in services are not rebuilt here): the
// handle that BaseGameActivity hands to the Games calls.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
