// Stand-in for Google Play services App Indexing (com.google.android.gms; not served as needed): only the members this app calls.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        // Ignores all arguments; Play services keeps them.
        return new Action();
    }
}
