package com.peldelia.emp.client.core;

import com.peldelia.emp.client.core.activitys.JPushMsgActivity;

/**
 * The running app; its top page is the page shown now.
 */
public class App {

    private JPushMsgActivity top = null;

    /**
     * @return the page on top, or null when none is shown
     */
    public JPushMsgActivity getTop() {
        return this.top;
    }

    public void setTop(JPushMsgActivity page) {
        this.top = page;
    }
}
