/*
 * Starts a separate JVM running the server's single source file, and uses it as a test needs. The
 * server counts as running when both local ports 80 and 443 accept a connection. The wrappers
 * below send form requests to it, read back the SMS code it sent, and register users. A registered
 * user can then log in through the real login screen. The await method drives the Robolectric main
 * looper while polling, because network replies are delivered on that looper.
 */
package sz.xy.xhuo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import sz.xy.xhuo.data.User;
import sz.xy.xhuo.view.me.LoginActivity;

/** Starts the stand-in server (stubs/server) once for the run, and talks to it as a test needs. */
public final class StandIn {
    private static final Random RANDOM = new Random();

    private StandIn() {
    }

    /**
     * Synchronized, so two callers cannot both launch a server. If both ports already answer,
     * whatever server is running, from an earlier test or started outside, is reused.
     */
    public static synchronized void start() throws Exception {
        if (listening(80) && listening(443)) {
            return;
        }
        File dir = new File("target/standin");
        dir.mkdirs();
        // Runs the server source with the same java binary as the test JVM and passes it the
        // directory for its files. Its output and errors go to server.log, and a shutdown hook
        // kills the process when the test JVM exits.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StandInServer.java", dir.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Waits up to 600 rounds of 100 ms, about 60 s, for both ports. If they never open it
        // returns without an error, so the first request fails later instead.
        for (int i = 0; i < 600 && !(listening(80) && listening(443)); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * A 300 ms connect to localhost is the readiness probe. Any IOException, whether the
     * connection is refused or times out, counts as not listening.
     */
    private static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A request to the backend stand-in (http://api.example); returns the body. */
    public static String call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For statuses of 400 and above the body is read from the error stream, so the caller gets
        // the failure text instead of an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The SMS code the stand-in last sent to the number. */
    public static String smsCode(String mobile) throws Exception {
        return new JSONObject(call("GET", "/stub/sms?mobile=" + mobile, null)).optString("code");
    }

    /** Registers a new user on the stand-in; returns its mobile number. */
    public static String newUser(String password) throws Exception {
        // A zero-padded eight-digit random suffix after 139 gives an eleven-digit number; for
        // example, nextInt returning 42 gives 13900000042. A fresh number on each call keeps
        // registrations apart.
        String mobile = "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
        // The SMS request must come first, because the code that smsCode reads back is the one
        // this request caused the server to send.
        call("POST", "/svc/users/sms", "mobile=" + mobile);
        call("POST", "/svc/users", "mobile=" + mobile + "&password=" + password + "&code=" + smsCode(mobile)
                + "&nickname=tester&age=66&gender=%E7%94%B7&city=%E6%B7%B1%E5%9C%B3");
        return mobile;
    }

    /** A new user, logged in through the login screen; returns its mobile number. */
    public static String loggedIn() throws Exception {
        String mobile = newUser("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.nameet)).setText(mobile);
        ((TextView) login.findViewById(R.id.pwdet)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.pricheck)).setChecked(true);
        login.findViewById(R.id.loginbtn).performClick();
        // Login counts as done when a User row appears in the LitePal database. The boolean that
        // await returns is not checked here.
        await(() -> DataSupport.findFirst(User.class) != null);
        return mobile;
    }

    /** Runs the main looper until the condition holds (network answers arrive there), 10 s at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling plus a 20 ms sleep bound the wait to about 10 s. The
        // condition is checked right after each idle, so a condition that already holds returns in
        // the first round.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
