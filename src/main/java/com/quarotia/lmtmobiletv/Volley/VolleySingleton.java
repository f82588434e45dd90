package com.quarotia.lmtmobiletv.Volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quarotia.lmtmobiletv.LTMApplication;

/**
 * One request queue for the whole app, made on first use from the application context.
 */
public class VolleySingleton {
    private static VolleySingleton sInstance;
    private RequestQueue requestQueue;

    private VolleySingleton() {
        requestQueue = Volley.newRequestQueue(LTMApplication.getAppContext());
    }

    public static synchronized VolleySingleton getsInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
