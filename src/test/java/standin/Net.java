package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once and points the hosts that the code names (*.example) at it. */
public final class Net {
    private static StandInServer server;
    /** While set, the named hosts refuse connections, as a server that is down. */
    public static volatile boolean down;

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(0);
            // URLs made before the factory is set keep the JDK's own handlers.
            final URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");
            URL.setURLStreamHandlerFactory(p -> !p.startsWith("http") ? null : new URLStreamHandler() {
                @Override protected URLConnection openConnection(URL u) throws IOException {
                    if (u.getHost().endsWith(".example"))
                        return new URL(http, "http://127.0.0.1:" + (down ? 1 : server.port()) + u.getFile()).openConnection();
                    return new URL(u.getProtocol().equals("https") ? https : http, u.toString()).openConnection();
                }
            });
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
