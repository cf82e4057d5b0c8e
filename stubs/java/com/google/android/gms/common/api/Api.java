// Stand-in for Google Play services' com.google.android.gms.common.api.Api: the type of an API a
// GoogleApiClient is built with (Auth.GOOGLE_SIGN_IN_API).
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
