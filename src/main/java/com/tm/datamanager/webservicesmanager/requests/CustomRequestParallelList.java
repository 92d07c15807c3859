/*
 * Request list that fires its OnFinishListener once finishRequest has been called as many times as
 * the list has elements; later calls do not fire it again, because the count only grows.
 */
package com.tm.datamanager.webservicesmanager.requests;

import java.util.ArrayList;

public class CustomRequestParallelList extends ArrayList<CustomRequest> {

    private OnFinishListener onFinishListener;
    private int finishedRequests;

    public CustomRequestParallelList(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void finishRequest() {
        finishedRequests++;
        if (finishedRequests == size()) {
            onFinishListener.onFinish();
        }
    }

    public interface OnFinishListener {
        public void onFinish();
    }
}
