// Stand-in for material-dialogs 0.9.x (the served one is built on the old support library): only the members this app calls.
package com.afollestad.materialdialogs;

public enum DialogAction {
    /**
     * Only POSITIVE here; material-dialogs also has NEUTRAL and NEGATIVE.
     */
    POSITIVE
}
