package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.core.App;

public class AppManager {

    private static App app = null;

    /**
     * @return the running App, made on first use
     */
    public static synchronized App getApp() {
        if (app == null) {
            app = new App();
        }
        return app;
    }
}
