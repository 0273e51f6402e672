/*
 * Stand-in for LitePal written for this project (only the calls the code makes): keeps the
 * application Context that the small ORM in org.litepal.crud opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static volatile Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        keep(this);
    }

    /** Keeps the context (its application context when there is one) for later database use. */
    public static void initialize(Context context) {
        keep(context);
    }

    /** The kept context; throws when neither onCreate nor initialize has run yet. */
    public static Context getContext() {
        Context context = sContext;
        if (context == null) {
            throw new IllegalStateException("LitePal is not initialized: call LitePalApplication.initialize(context)");
        }
        return context;
    }

    private static void keep(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }
}
