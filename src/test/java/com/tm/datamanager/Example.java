/*
 * Smoke test that initializes preferences, gives the manager a canned body for /users, and queues
 * a GET for /users that prints that body. It then waits and drains the main looper so that
 * Volley's delivery, which is posted there, can run.
 */
package com.tm.datamanager;

import android.os.Looper;

import com.tm.datamanager.webservicesmanager.WebServicesManager;
import com.tm.datamanager.webservicesmanager.configurations.WebServicesConfiguration;
import com.tm.datamanager.webservicesmanager.requests.CustomRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        DataManager.init(RuntimeEnvironment.getApplication());
        HashMap<String, String> dummyResponses = new HashMap<>();
        dummyResponses.put("/users", "[\"ana\"]");
        WebServicesManager manager = new WebServicesManager(RuntimeEnvironment.getApplication(), new WebServicesConfiguration(), dummyResponses);
        manager.addRequest(new CustomRequest(0, "/users", null, System.out::println, null), "example");
        // The sleep gives the background dispatcher time to finish before idling runs the
        // delivery.
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
