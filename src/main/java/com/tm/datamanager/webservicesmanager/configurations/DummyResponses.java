/*
 * Static, mutable map from a request's reported URL to a canned body.
 */
package com.tm.datamanager.webservicesmanager.configurations;

import java.util.HashMap;

public class DummyResponses {

    public static HashMap<String, String> DUMMY_RESPONSES = new HashMap<>();
}
