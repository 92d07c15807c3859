/*
 * Sends Volley requests either one at a time or in parallel. Serial requests go through one queue:
 * `running` holds the request in flight, `queue` holds those waiting, and `onRequestFinished`
 * submits the next. Parallel requests get their own queues, listed so `cancelRequest` can reach
 * them. `selectEnvironment` uses a stored position, where -1 means dummy, to choose between a
 * throwaway `DummyRequestQueue` and one shared Volley queue. It also sets the environment on the
 * static configuration, which every instance shares.
 */
package com.tm.datamanager.webservicesmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tm.datamanager.DataManager;
import com.tm.datamanager.webservicesmanager.certifieds.BaseCertified;

import com.tm.datamanager.webservicesmanager.configurations.DummyResponses;
import com.tm.datamanager.webservicesmanager.configurations.WebServicesConfiguration;
import com.tm.datamanager.webservicesmanager.requests.CustomRequest;
import com.tm.datamanager.webservicesmanager.requests.CustomRequestParallelList;
import com.tm.datamanager.webservicesmanager.requests.DummyRequestQueue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class WebServicesManager implements RequestQueue.RequestFinishedListener {

    private RequestQueue requestQueue;
    private BaseCertified certified;
    /**
     * Serial requests waiting for `running` to finish, oldest first.
     */
    private LinkedList<Request> queue = new LinkedList<>();
    /**
     * The serial request now submitted to `requestQueue`; null means none is in flight, so the
     * next `addRequest` is submitted at once.
     */
    private Request running;
    private Context context;
    /**
     * Parallel queues that are still active, kept so `cancelRequest` can reach them; each one is
     * removed when it reports a finished request.
     */
    private ArrayList<RequestQueue> parallelRequestQueues = new ArrayList<>();

    //Atributes
    public static WebServicesConfiguration configuration;

    public WebServicesManager(Context context, WebServicesConfiguration configuration, HashMap<String, String> dummyResponses) {
        this.context = context;
        WebServicesManager.configuration = configuration;

        /* Reset the dummy responses array */
        if (dummyResponses != null) {
            // A null map keeps whatever dummy responses were already set.
            DummyResponses.DUMMY_RESPONSES = dummyResponses;
        }

        //Crea el queue para los llamados webservices
        int environment = DataManager.getPreferencesManagerInstance().getIntValue("ENVIRONMENT");
        // The configuration must already be assigned, because `selectEnvironment` reads it. The
        // stored position is written back to preferences and `certified` is set.
        selectEnvironment(environment);

        //Crea el archivo de logs para la api
        requestQueue = generateRequestQueue();
        requestQueue.addRequestFinishedListener(this);
        // Empties the log file once per construction, so each run starts a fresh log.
        if (configuration.isSHOW_REQUEST_LOGS_FILE()) {
            generateLogFile();
        }

        // Installs a process-wide default handler that accepts all cookies, so connections made
        // through `java.net` keep session cookies between requests.
        if (configuration.isSAVECOOKIES()) {
            // Store cookies with java.net.CookieManager
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }

    }

    public void showLog(Context context) {
        LogDialog logDialog = new LogDialog(context, configuration.bufferLog);
        logDialog.show();
    }

    private void generateLogFile() {
        File root = Environment.getExternalStorageDirectory();
        File mypath = new File(root.getAbsolutePath() + "/" + configuration.getFILE_LOG());
        try {
            // Opening with append set to false truncates the file; appending an empty string
            // leaves it empty.
            FileWriter pw = new FileWriter(mypath, false);
            pw.append("");
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private RequestQueue generateRequestQueue() {
        if (configuration.isDUMMY()) {
            // Dummy mode builds a new queue on every call. Real mode reuses the static
            // `requestQueueInstance` across all instances.
            return new DummyRequestQueue(context);
        } else {
            /*Reuse the shared request queue*/
            if (requestQueueInstance == null) {
                // The application context keeps the shared queue from holding on to an Activity.
                requestQueueInstance = Volley.newRequestQueue(context.getApplicationContext());
            }
            return requestQueueInstance;
        }
    }

    static RequestQueue requestQueueInstance;


    @Override
    public void onRequestFinished(Request request) {
        // Finished requests other than `running` are ignored. Example: with A running and B, C
        // waiting, A's finish submits B; B's finish submits C; C's finish leaves `running` null.
        if (request == running) {
            running = queue.size() != 0 ? requestQueue.add(queue.removeFirst()) : null;
        }
    }

    public void addRequest(Request request, String tag) {
        if (request instanceof CustomRequest) {
            ((CustomRequest) request).setConfiguration(configuration);
        }
        // Dummy-answered requests skip the tag, the retry policy and serial ordering, and run on a
        // one-off dummy queue.
        if (request instanceof CustomRequest && ((CustomRequest) request).useDummyResponse()) {
            RequestQueue dummyRequestQueue = new DummyRequestQueue(context);
            dummyRequestQueue.add(request);
        } else {
            request.setTag(tag);
            configureRetryPolicy(request);
            if (certified != null && request.getUrl().contains("https://")) {
                certified.allowAllSSL();
            }

            if (request instanceof CustomRequest)
                ((CustomRequest) request).printRequest();
            // Only one serial request is in flight at a time; later ones wait in `queue` until
            // `onRequestFinished` submits them.
            if (running == null) {
                running = requestQueue.add(request);
            } else {
                queue.addLast(request);
            }
        }
    }


    public void addParallelRequest(Request request, String tag) {
        if (request instanceof CustomRequest) {
            ((CustomRequest) request).setConfiguration(configuration);
        }
        // In real mode this is the shared Volley queue, not a separate one, so the request runs
        // alongside the serial ones on Volley's dispatcher threads.
        final RequestQueue requestQueue = generateRequestQueue();
        request.setTag(tag);
        configureRetryPolicy(request);
        if (certified != null && request.getUrl().contains("https://")) {
            certified.allowAllSSL();
        }

        if (request instanceof CustomRequest)
            ((CustomRequest) request).printRequest();
        requestQueue.add(request);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                parallelRequestQueues.remove(requestQueue);
            }
        });

        parallelRequestQueues.add(requestQueue);
    }


    public void addParallelRequestList(final CustomRequestParallelList requestList, final String tag) {

        // Each request gets its own queue; in real mode that is a new Volley queue rather than the
        // shared one.
        for (final CustomRequest request : requestList) {

            request.setConfiguration(configuration);

            final RequestQueue parallelrequestQueue;
            if (configuration.isDUMMY()) {
                parallelrequestQueue = new DummyRequestQueue(context);
            } else {
                parallelrequestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }

            request.setTag(tag);
            configureRetryPolicy(request);
            request.printRequest();
            if (certified != null && request.getUrl().contains("https://")) {
                certified.allowAllSSL();
            }

            parallelrequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {

                    // Stops this one-off queue's dispatchers and clears its cache, since it serves
                    // a single request. The list is then told that one of its requests ended.
                    parallelrequestQueue.stop();

                    if (parallelrequestQueue.getCache() != null)
                        parallelrequestQueue.getCache().clear();

                    parallelRequestQueues.remove(parallelrequestQueue);

                    requestList.finishRequest();
                }
            });

            parallelRequestQueues.add(parallelrequestQueue);
            parallelrequestQueue.add(request);
        }
    }

    /**
     * `ATTEMPTS` is Volley's retry count, not the total number of tries. Example: a timeout of
     * 10000 ms, 1 retry and a multiplier of 1 give a first try of 10000 ms and one retry of 20000
     * ms.
     */
    private void configureRetryPolicy(Request request) {
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        configuration.getTIMEOUT(),
                        configuration.getATTEMPTS(),
                        configuration.getBACKOFFMULTIPLIER())
        );
    }

    /**
     * Cancels in-flight requests with this tag on the main queue and on every parallel queue, then
     * drops waiting serial requests that carry it.
     */
    public void cancelRequest(String tag) {
        this.requestQueue.cancelAll(tag);
        for (RequestQueue requestQueue : parallelRequestQueues) {
            requestQueue.cancelAll(tag);
        }

        // Iterates over a copy so that removing from `queue` does not break the iteration.
        for (Request request : new ArrayList<>(queue)) {
            if (request.getTag().equals(tag)) {
                queue.remove(request);
            }
        }
    }

    public void configureEnvironment(final Context context,
                                     final OnEnvironmentSelectedListener onEnvironmentSelectedListener) {

        // "DUMMY" is always entry 0, so dialog index i maps to environment position i-1, and
        // "DUMMY" maps to -1.
        String[] environments = new String[]{"DUMMY"};

        if (configuration.getENVIRONMENTS_NAMES() != null) {
            // Example: names {"DEV","PROD"} give {"DUMMY","DEV","PROD"}; tapping "PROD" (index 2)
            // selects position 1.
            environments = new String[configuration.getENVIRONMENTS_NAMES().length + 1];
            environments[0] = "DUMMY";
            for (int i = 0; i < configuration.getENVIRONMENTS_NAMES().length; i++) {
                environments[i + 1] = configuration.getENVIRONMENTS_NAMES()[i];
            }
        }

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("ENVIRONMENTS");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,
                android.R.layout.select_dialog_singlechoice,
                environments);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                selectEnvironment(position - 1);
                if (onEnvironmentSelectedListener != null) {
                    onEnvironmentSelectedListener.onEnvironmentSelected(configuration.getEnvironmentName());
                }
                // Shows the selected environment string, which is empty for dummy.
                Toast.makeText(context,
                        configuration.getEnvironment(),
                        Toast.LENGTH_SHORT).show();
            }
        });
        builderSingle.create().show();
    }

    public void selectEnvironment(int position) {
        // `setDUMMY` is called before `generateRequestQueue`, so the queue type matches the
        // selection.
        configuration.setDUMMY(position == -1);
        requestQueue = generateRequestQueue();
        requestQueue.addRequestFinishedListener(this);
        // Any position other than -1 must be a valid index into both `ENVIRONMENTS` and
        // `ENVIRONMENTS_NAMES`.
        configuration.setEnvironment(position == -1 ? "" : configuration.getENVIRONMENTS()[position]);
        configuration.setEnvironmentName(position == -1 ? "DUMMY" : configuration.getENVIRONMENTS_NAMES()[position]);
        // The position is saved so the next constructor restores the same environment.
        DataManager.getPreferencesManagerInstance().setValue(position, "ENVIRONMENT");
        // Replaces any certified set earlier through `setCertified`.
        certified = configuration.getCertified();

    }

    /**
     * This value lasts only until the next `selectEnvironment`, which replaces it with the
     * configuration's certified.
     */
    public void setCertified(BaseCertified certified) {
        this.certified = certified;
    }

    public WebServicesConfiguration getConfiguration() {
        return configuration;
    }

    //----------------------------------------------------
    // Interface
    //----------------------------------------------------
    public interface OnEnvironmentSelectedListener {
        /**
         * Receives the environment's display name, which is "DUMMY" for the dummy choice.
         */
        public void onEnvironmentSelected(String environment);
    }
}
