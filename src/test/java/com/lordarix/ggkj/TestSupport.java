/*
 * Shared helpers that tie the tests to the environment. freshDevice and devicePackages work on the
 * folder named by STUB_DEVICE, and installPackage only registers a package with Robolectric's
 * package manager without touching that folder. waitFor keeps the paused main looper moving so
 * that results posted from worker threads land, and serve binds a loopback HTTP server that the
 * caller must stop.
 */
package com.lordarix.ggkj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the tests: waiting on worker threads, the device stand-in's folder, a local server. */
final class TestSupport {

    /** The stand-in device's folder ($STUB_DEVICE), emptied. */
    static File freshDevice() {
        // STUB_DEVICE must be set: new File(null) throws a NullPointerException.
        File device = new File(System.getenv("STUB_DEVICE"));
        // The whole tree is removed and then recreated, so each test begins with an empty folder.
        delete(device);
        device.mkdirs();
        return device;
    }

    static String[] devicePackages(File device) {
        // list gives null when packages is missing or is a plain file (as the failed-install test
        // makes it), which becomes an empty array.
        String[] names = new File(device, "packages").list();
        return names == null ? new String[0] : names;
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory;
     * failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper until the condition holds; worker threads run meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A real-time deadline of 10 s, checked only after the condition, so a condition that
        // holds at the end still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything already posted to the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The 20 ms pause gives worker threads time to post more results.
            Thread.sleep(20);
        }
    }

    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Serves each path's body on 127.0.0.1:port (80: the stores that stubs/hosts points here). */
    static HttpServer serve(int port, final Map<String, byte[]> bodies) throws Exception {
        // A backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A path with no body gets a 404 with length -1, which sends no response body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Ends the exchange in both cases.
            exchange.close();
        });
        server.start();
        return server;
    }
}
