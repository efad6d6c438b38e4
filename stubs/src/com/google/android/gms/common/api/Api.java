// Stand-in for Google Play services App Indexing (com.google.android.gms; not served as needed): only the members this app calls.
package com.google.android.gms.common.api;

public final class Api {
}
