package com.quarotia.lmtmobiletv;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Simple class to reduce cluttering by defining a generic Message method
 * This class is for displaying snackbar
 * How to use in a page
 *      SMessage.message(view, "Message Here");
 */
public class SMessage {
    /**
     * Shows a long snackbar on the given view's screen.
     */
    public static void message(View view, String message){
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
