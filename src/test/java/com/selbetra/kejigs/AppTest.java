/*
 * Base for Robolectric tests that exercise the app's real HTTP code. Before each test it starts
 * the server and swaps OkHttpUtils' client for a copy whose interceptor logs each URL and
 * redirects it. Subclasses register replies with reply, inspect traffic with sent, and call settle
 * after any action that triggers requests.
 */
package com.selbetra.kejigs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app against a local MockWebServer: every request the app sends, whatever its host, goes to
 * the server, which answers by path from {@link #replies} (404 for an unknown path).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /**
     * Replies are keyed by encoded path only, so the query string and original host do not affect
     * which reply is used; the map is concurrent because the dispatcher runs on server threads.
     */
    protected final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /** The URLs as the app wrote them, before they are pointed at the server. */
    protected final List<HttpUrl> urls = new CopyOnWriteArrayList<>();
    private OkHttpClient client;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply == null ? new MockResponse().setResponseCode(404) : reply;
            }
        });
        server.start();
        client = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    urls.add(chain.request().url());
                    HttpUrl url = chain.request().url().newBuilder().scheme("http")
                            .host(server.getHostName()).port(server.getPort()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                }).build();
        // initClient must run before the activity under test sends anything; JUnit runs this
        // superclass @Before ahead of a subclass's own @Before methods.
        OkHttpUtils.initClient(client);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void reply(String path, String body) {
        replies.put(path, new MockResponse().setBody(body));
    }

    /** Requests to this path so far. */
    protected List<RecordedRequest> sent(String path) {
        // Each call builds a new filtered list in arrival order, so requests that arrive later do
        // not change a list already returned.
        List<RecordedRequest> list = new CopyOnWriteArrayList<>();
        for (RecordedRequest r : requests) {
            if (r.getRequestUrl().encodedPath().equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Waits until no request is in flight and the main thread has run everything it was handed. */
    protected void settle() throws InterruptedException {
        // Gives up silently after 500 rounds of 10 ms, about five seconds, and leaves it to the
        // assertions to report what is missing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The count is checked again after a second idle because running main-thread callbacks
            // can start new requests.
            if (client.dispatcher().runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (client.dispatcher().runningCallsCount() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }
}
