// Stand-in for the xUtils library (not served by the registries): only the entry point that the
// app calls, keeping the Application for x.app().
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    private x() {
    }

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
