/*
 * Robolectric tests that drive WebServicesManager against a JDK HttpServer on a free local port.
 * The server echoes the path, the first body line and the Cookie header, sets a cookie named last
 * to the path, and returns 500 for paths starting with /err. Listeners record results in answers,
 * and await pumps the main looper until the expected count arrives.
 */
package com.tm.datamanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.*;

import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;
import com.tm.datamanager.webservicesmanager.*;
import com.tm.datamanager.webservicesmanager.certifieds.BaseCertified;
import com.tm.datamanager.webservicesmanager.configurations.*;
import com.tm.datamanager.webservicesmanager.requests.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class WebServicesManagerTest {

    private HttpServer server;
    private Application app = RuntimeEnvironment.getApplication();
    private WebServicesConfiguration configuration = new WebServicesConfiguration();
    private List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The first form line is a=1&, and a missing Cookie header prints as null, giving e.g.
            // /first a=1& null.
            byte[] body = (path + " " + new Scanner(exchange.getRequestBody()).findInLine(".*") + " "
                    + exchange.getRequestHeaders().getFirst("Cookie")).getBytes();
            // A later request that keeps cookies sends last=first, which the cookie test checks.
            exchange.getResponseHeaders().add("Set-Cookie", "last=" + path.substring(1));
            exchange.sendResponseHeaders(path.startsWith("/err") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        configuration.setENVIRONMENTS(new String[]{"http://127.0.0.1:" + server.getAddress().getPort(), "https://127.0.0.1:1"});
        configuration.setENVIRONMENTS_NAMES(new String[]{"LOCAL", "SECURE"});
        DataManager.init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears any process-wide cookie handler so that cookies don't carry into later tests.
        CookieHandler.setDefault(null);
    }

    private WebServicesManager manager(int environment) {
        WebServicesManager manager = new WebServicesManager(app, configuration, new HashMap<>());
        manager.selectEnvironment(environment);
        return manager;
    }

    private CustomRequest request(String service) {
        // Method 1 is POST in Volley, so the params travel in the body; a failure adds the text
        // error.
        return new CustomRequest(1, service, Collections.singletonMap("a", "1"), answers::add, error -> answers.add("error"));
    }

    private void await(int count) throws Exception {
        // Always runs at least once and stops after 300 rounds of about 10 ms, so a missing answer
        // fails the assertion after roughly 3 seconds instead of hanging.
        for (int i = 0; i < 300 && (i == 0 || answers.size() < count); i++) {
            // Volley posts deliveries to the main looper, which Robolectric runs only when it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void requestsKeepCookiesAndHttpErrorReachesErrorListener() throws Exception {
        configuration.setTIMEOUT(1234);
        configuration.setSAVECOOKIES(true);
        WebServicesManager manager = manager(0);
        CustomRequest request = request("/first");
        manager.addRequest(request, "tag");
        manager.addRequest(request("/second"), "tag");
        // A plain StringRequest needs the full URL because it gets no base prefix.
        manager.addRequest(new StringRequest(configuration.getEnvironment() + "/err", answers::add, error -> answers.add("error")), "tag");
        await(3);
        // /first carries no cookie, /second carries last=first from the first response, and the
        // 500 from /err reaches the error listener.
        assertEquals("[/first a=1& null, /second a=1& last=first, error]", answers.toString());
        assertEquals(1234, request.getRetryPolicy().getCurrentTimeout());
    }

    @Test
    public void dummyAnswersAndMissingOne() throws Exception {
        // With index -1 the test expects the bare key /dummy to answer and /missing to reach the
        // error listener.
        WebServicesManager manager = manager(-1);
        DummyResponses.DUMMY_RESPONSES.put("/dummy", "dummy");
        DummyResponses.DUMMY_RESPONSES.put(configuration.getENVIRONMENTS()[0] + "/echo", "local dummy");
        manager.addRequest(request("/dummy"), "tag");
        manager.addRequest(request("/missing"), "tag");
        await(2);
        // After LOCAL is selected, the key that includes the base URL is expected to answer /echo
        // in place of the server.
        manager.selectEnvironment(0);
        manager.addRequest(request("/echo"), "tag");
        await(3);
        assertTrue(answers.containsAll(Arrays.asList("dummy", "error", "local dummy")));
    }

    @Test
    public void parallelListFinishesOnceEvenWithAFailure() throws Exception {
        WebServicesManager manager = manager(0);
        CustomRequestParallelList list = new CustomRequestParallelList(() -> answers.add("finished"));
        list.add(request("/one"));
        list.add(request("/err"));
        manager.addParallelRequestList(list, "tag");
        // The /err failure still counts toward the list, and finished is expected third, after
        // both responses.
        await(3);
        assertEquals("finished", answers.get(2));
    }

    @Test
    public void cancelDropsOnlyTheGivenTag() throws Exception {
        WebServicesManager manager = manager(0);
        // Five requests share the tag drop across plain, listed and parallel forms; only the
        // request tagged keep should answer.
        for (int i = 0; i < 3; i++) {
            manager.addRequest(request("/dropped"), "drop");
        }
        CustomRequestParallelList list = new CustomRequestParallelList(() -> { });
        list.add(request("/dropped"));
        manager.addParallelRequestList(list, "drop");
        manager.addParallelRequest(request("/kept"), "keep");
        manager.cancelRequest("drop");
        await(1);
        // The sleep followed by a second await checks that no late drop response arrives.
        Thread.sleep(200);
        await(1);
        assertEquals("/kept a=1& null", answers.get(0));
    }

    @Test
    public void environmentChoiceIsSavedForANewManager() {
        WebServicesManager manager = new WebServicesManager(app, configuration, null);
        // With no name set, the test expects building the manager to choose DUMMY.
        assertEquals("DUMMY", configuration.getEnvironmentName());
        manager.configureEnvironment(app, answers::add);
        // Item 1 is expected to pass LOCAL to the callback and to toast its URL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("[LOCAL]", answers.toString());
        assertEquals(configuration.getENVIRONMENTS()[0], ShadowToast.getTextOfLatestToast());
        // With the name cleared, the next manager is expected to restore LOCAL from the saved
        // choice.
        configuration.setEnvironmentName(null);
        new WebServicesManager(app, configuration, null);
        assertEquals("LOCAL", configuration.getEnvironmentName());
    }

    @Test
    public void requestIsLoggedToBufferAndEmptiedFile() throws Exception {
        configuration.setSHOW_REQUEST_LOGS_FILE(true);
        configuration.setFILE_LOG("requests.log");
        File file = new File(Environment.getExternalStorageDirectory(), "requests.log");
        // Old text is written first, so the assertion shows that the file holds only the new line.
        Files.write(file.toPath(), "old\n".getBytes());
        WebServicesManager manager = manager(0);
        manager.addRequest(request("/echo"), "tag");
        String line = "1 " + configuration.getEnvironment() + "/echo {a=1}\n";
        assertEquals(line, configuration.bufferLog.toString());
        assertEquals(line, new String(Files.readAllBytes(file.toPath())));
        manager.showLog(app);
        assertEquals(line, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void certifiedTrustsEveryHostOnHttps() {
        configuration.setCertified(new BaseCertified());
        // Queuing a request while a certificate handler is set is expected to install a hostname
        // verifier that accepts any host.
        manager(1).addRequest(request("/secure"), "tag");
        assertTrue(HttpsURLConnection.getDefaultHostnameVerifier().verify("any.host", null));
    }
}
