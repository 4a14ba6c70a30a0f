package com.dalsanor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import app.api.callback.ResponseListener;
import app.api.callback.UiErrorHandler;
import app.api.request.EventRequests;
import app.network.tls.SecureRequestManager;

import com.dalsanor.dto.common.GoalsDto;
import com.dalsanor.transport.error.ServerDefinedError;
import com.dalsanor.transport.error.TaggedVolleyError;
import com.dalsanor.transport.factory.CommonRequestFactory;
import com.dalsanor.vitalitytoday.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends real requests through the app's factories and SecureRequestManager to a local listener. */
@RunWith(RobolectricTestRunner.class)
public class RequestRoundTripTest {

    /**
     * One server per test instance, stopped in tearDown so the port is free for the next test.
     */
    private HttpServer server;
    /**
     * The seen fields are volatile because the server's handler thread writes or reads them while
     * the test thread does the other.
     */
    private volatile String body;
    private volatile String seenUri;
    private volatile String seenPlatform;
    private volatile String seenBody;
    /**
     * Set by callbacks that run when send idles the main looper on the test thread. JUnit creates
     * a new instance for each test, so it starts out null.
     */
    private Object result;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // URL.getPort returns -1 when the resource has no explicit port, and InetSocketAddress
        // then throws, so url_basic must name one.
        int port = new URL(context.getString(R.string.url_basic)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            seenUri = exchange.getRequestURI().toString();
            seenPlatform = exchange.getRequestHeaders().getFirst("Vitality-Mobile-Platform");
            seenBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // body must be assigned before send, because a null body throws in the handler and no
            // response is written.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII replies
            // are not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void send(com.android.volley.Request<?> request) throws InterruptedException {
        SecureRequestManager.getInstance().enqueue(request, new UiErrorHandler() {
            public boolean handleError(TaggedVolleyError error) { return false; }
            // Errors are intercepted rather than handled, and stored in result the same way a
            // response is.
            public boolean interceptError(TaggedVolleyError error) { result = error; return true; }
            public boolean isUiBinded() { return false; }
        }, (ResponseListener<Object>) (response, tag) -> { result = response; return true; }, null);
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds. If nothing arrives,
        // result stays null and the caller's assertions fail on it.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void goalsArriveParsedOnTheMainThread() throws Exception {
        // entity_no arrives as the string "7". goal_id 3 is read as a long and goal_point_value 50
        // as an int.
        body = "{\"status\":1,\"errors\":[],\"output\":{\"entity_no\":\"7\",\"goals\":[{\"goal_id\":3,\"goal_point_value\":50}]}}";
        send(CommonRequestFactory.getGoals(context));
        GoalsDto goals = (GoalsDto) result;
        // The path is the fixed prefix followed by the url_path_goals resource, with no query
        // string.
        assertEquals("/mobileservices/" + context.getString(R.string.url_path_goals), seenUri);
        assertEquals("ANDROID", seenPlatform);
        assertEquals("7", goals.getEntityNo());
        assertEquals(3L, goals.getGoals().get(0).getGoalId());
        assertEquals(50, goals.getGoals().get(0).getGoalPointValue());
    }

    @Test
    public void errorEnvelopeBecomesServerDefinedError() throws Exception {
        body = "{\"status\":0,\"errors\":[{\"code\":707,\"title\":\"Gone\",\"message\":\"a\",\"technical_reason\":\"t\"},"
                + "{\"code\":1,\"message\":\"b\"}]}";
        send(CommonRequestFactory.getGoalDetails(context, 5));
        TaggedVolleyError error = (TaggedVolleyError) result;
        // Goal id 5 goes into the query with a trailing &, as in "?goal_id=5&".
        assertTrue(seenUri.endsWith("?goal_id=5&"));
        assertEquals("LOAD_GOAL_DETAILS", error.getTag());
        ServerDefinedError serverError = (ServerDefinedError) error.getWrappedError();
        assertEquals(707, serverError.getCode());
        assertEquals("Gone", serverError.getTitle());
        // Code and title come from the first error only, while the messages of both are joined
        // with a newline: "a" and "b" give "a\nb".
        assertEquals("a\nb", serverError.getMessage());
    }

    @Test
    public void multipartTextIsSentAsUtf8() throws Exception {
        body = "{\"status\":1,\"errors\":[]}";
        // The test wraps an empty SparseArray and the number 7 into the request alongside the
        // text.
        send(EventRequests.submitNonPartnerHealthClubVisit(context, new SparseArray<>(), 7, null, "Café Zürich"));
        // A success envelope with no output is delivered as Boolean.TRUE.
        assertEquals(Boolean.TRUE, result);
        // The raw body is decoded as UTF-8, so the accented text matches only if the multipart
        // part was encoded that way.
        assertTrue(seenBody, seenBody.contains("Café Zürich"));
    }
}
