/*
 * Volley queue with no cache whose network step answers from DummyResponses by request URL and
 * opens no connection, throwing a VolleyError when there is no entry. It starts its dispatchers as
 * soon as it is built.
 */
package com.tm.datamanager.webservicesmanager.requests;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.tm.datamanager.webservicesmanager.configurations.DummyResponses;

public class DummyRequestQueue extends RequestQueue {

    public DummyRequestQueue(Context context) {
        super(new NoCache(), request -> {
            String response = DummyResponses.DUMMY_RESPONSES.get(request.getUrl());
            if (response == null) {
                throw new VolleyError("No dummy response");
            }
            return new NetworkResponse(response.getBytes());
        });
        start();
    }
}
