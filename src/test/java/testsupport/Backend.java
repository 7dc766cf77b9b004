/*
 * Keeps one backend server per JVM behind synchronized static methods: start creates it lazily on
 * port 0, which lets the system pick a free port, and every call resets its state and publishes
 * its URL as a system property.
 */
package testsupport;

import stub.backend.BackendServer;

/**
 * The backend stand-in (stubs/server) for tests: one server per JVM on a free loopback port,
 * which RetrofitClient reaches through the system property gooday.api.url.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the server once per JVM, points the app at it and resets its state to the seed. */
    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // The reset runs on every call, not just the first, so each test starts from the seed even
        // when an earlier test changed the server's state.
        server.reset();
        System.setProperty("gooday.api.url", server.url());
        return server;
    }

    /** The running server (started with the seed state if none runs yet). */
    public static synchronized BackendServer server() {
        return server != null ? server : start();
    }
}
