/*
 * Volley string request whose URL is the configured base followed by the service path, with form
 * parameters taken from a map. It can look up a canned answer by that full URL and record itself
 * to the configuration's buffer and, optionally, to a file. It decodes the body as a string and
 * passes it to the success listener. setConfiguration must come before getUrl, useDummyResponse or
 * printRequest, since each of them reads it.
 */
package com.tm.datamanager.webservicesmanager.requests;

import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.tm.datamanager.webservicesmanager.configurations.DummyResponses;
import com.tm.datamanager.webservicesmanager.configurations.WebServicesConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public class CustomRequest extends Request<String> {

    private Map<String, String> params;
    private Response.Listener<String> listener;
    private WebServicesConfiguration configuration;

    public CustomRequest(int method, String service, Map<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, service, errorListener);
        this.params = params;
        this.listener = listener;
    }

    public void setConfiguration(WebServicesConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getUrl() {
        return configuration.getEnvironment() + super.getUrl();
    }

    public boolean useDummyResponse() {
        return DummyResponses.DUMMY_RESPONSES.containsKey(getUrl());
    }

    public void printRequest() {
        String line = getMethod() + " " + getUrl() + " " + params + "\n";
        configuration.bufferLog.append(line);
        if (configuration.isSHOW_REQUEST_LOGS_FILE()) {
            try {
                // Opened in append mode and closed after the write, so each call adds exactly one
                // line.
                FileWriter pw = new FileWriter(new File(Environment.getExternalStorageDirectory(), configuration.getFILE_LOG()), true);
                pw.append(line);
                pw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the platform default charset; the null cache entry keeps Volley from
        // caching the response.
        return Response.success(new String(response.data), null);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
