/*
 * Stand-in for LitePal 1.x's LitePalApplication (org.litepal), which no registry here serves:
 * an Application that keeps its context for DataSupport from the moment it is constructed.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
