/*
 * Exercises the HTTP layer against a local MockWebServer. It covers Retrofit GET and POST through
 * RetrofitUtil, a refused connection, resumable downloads through DownloadManager with their
 * DownInfoDB rows, and RetrofitUtil.fileDownload on a broken body. Responses are queued on the
 * server before each request and taken back in the same order with takeRequest, to check what was
 * sent. Callbacks arrive on other threads or on the main looper, so each check waits. Result pumps
 * the Robolectric main looper, Progress polls a volatile counter, and the download checks wait on
 * a CountDownLatch for at most ten seconds.
 */
package rx.lxy.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.lxy.base.net.http.down.DownInfo;
import rx.lxy.base.net.http.down.DownInfoDB;
import rx.lxy.base.net.http.down.DownloadListener;
import rx.lxy.base.net.http.down.DownloadManager;
import rx.lxy.base.net.http.retr.base.RetrofitUtil;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /**
     * Application context from Robolectric, shared by the Retrofit handlers, the download database
     * and the cache files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        // A fresh server for each test, so queued responses never leak between tests.
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        // Stops the server after each test and frees its port.
        server.shutdown();
    }

    /** Collects what the handler receives; Retrofit delivers on the main looper. */
    private static class Result extends RetrofitUtil.ResultHandler<String> {
        /**
         * Flat record of the callbacks. onResponse adds three entries (code, ok, body) and
         * onFailure adds one, so the contents show which path ran.
         */
        final List<Object> got = new ArrayList<>();

        Result(Context c) {
            super(c);
        }

        public void onResponse(int code, boolean ok, String body) {
            got.add(code); got.add(ok); got.add(body);
        }

        /**
         * Only the code is kept, so a failure reads as "failure <code>".
         */
        public void onFailure(int code, String msg) {
            got.add("failure " + code);
        }

        /**
         * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper on each pass so
         * posted callbacks run. It returns whatever was collected, which may still be empty.
         */
        List<Object> await() throws InterruptedException {
            for (int i = 0; i < 500 && got.isEmpty(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return got;
        }
    }

    @Test
    public void getAndPostReachOnResponseWithTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        // The second queued response is served to the second request, the POST.
        server.enqueue(new MockResponse().setResponseCode(422).setBody("{\"message\":\"bad\"}"));
        Result get = new Result(context);
        RetrofitUtil.sendGetRequest(server.url("/svc/x").toString(), get);
        // The GET gets the first queued response: status 200, the ok flag true, and the raw body.
        assertEquals(List.of(200, true, "{\"a\":1}"), get.await());

        Result post = new Result(context);
        RetrofitUtil.sendPostRequest(server.url("/svc/y").toString(), Map.of("mobile", "13800000000"), post);
        // A 422 still reaches onResponse rather than onFailure, with the flag false and the error
        // body unchanged.
        assertEquals(List.of(422, false, "{\"message\":\"bad\"}"), post.await());
        // Discards the recorded GET so the next takeRequest returns the POST.
        server.takeRequest();
        RecordedRequest req = server.takeRequest();
        assertEquals("POST", req.getMethod());
        // The map is sent form-encoded as key=value.
        assertEquals("mobile=13800000000", req.getBody().readUtf8());
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        // The URL is taken while the server runs and the server is then stopped, so the request
        // meets a closed port.
        String url = server.url("/").toString();
        server.shutdown();
        Result get = new Result(context);
        RetrofitUtil.sendGetRequest(url, get);
        // A refused connection is reported through onFailure with code 0.
        assertEquals(List.of("failure 0"), get.await());
    }

    /** What a download listener hears: the bytes so far, and whether it failed. */
    private static class Progress implements DownloadListener {
        /**
         * Released only by the IOException callback; the int-code failure callback leaves it
         * alone.
         */
        final CountDownLatch failed = new CountDownLatch(1);
        /**
         * volatile because onResponse writes it on the download thread while reaches() reads it on
         * the test thread.
         */
        volatile long already;

        public void onFailure(Call call, IOException e) {
            failed.countDown();
        }

        public void onResponse(Call call, Response response, long total, long already) {
            this.already = already;
        }

        public void onFailure(int code, String msg) {
        }

        /**
         * Polls up to 500 times, 10 ms apart, until already reaches size; it returns true only
         * when the two are exactly equal.
         */
        boolean reaches(long size) throws InterruptedException {
            for (int i = 0; i < 500 && already < size; i++) {
                Thread.sleep(10);
            }
            return already == size;
        }
    }

    @Test
    public void downloadResumesAPartialFileAndKeepsItsRow() throws Exception {
        // Byte i is (i*7) truncated to a byte, so a chunk written at the wrong offset changes the
        // file.
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        File file = new File(context.getCacheDir(), "part.bin");
        // The file is sized to the full 10,000 bytes, but only the first 4,000 are written and the
        // rest stay zero, as in a half-finished download.
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(data.length);
            f.write(data, 0, 4000);
        }
        DownInfoDB db = new DownInfoDB(context);
        DownInfo info = new DownInfo();
        info.flag = "pkg";
        info.url = server.url("/f.bin").toString();
        info.savepath = file.getPath();
        info.version = "2";
        info.totalsize = data.length;
        info.downloadsize = 4000;
        // The stored row says 4,000 of 10,000 bytes are done, and the resume starts from that
        // point.
        db.addDownInfo(info);

        Buffer rest = new Buffer().write(data, 4000, data.length - 4000);
        // The server answers 206 with only bytes 4000..9999; written after the existing 4,000
        // bytes, they rebuild the whole array.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(rest));
        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager.getInstance(context).download(info.url, file.getPath(), "pkg", "2", new DownloadListener() {
            public void onFailure(Call call, IOException e) { }
            public void onResponse(Call call, Response response, long total, long already) {
                // Only the final callback, where the count equals the total, releases the latch.
                if (already == total) {
                    done.countDown();
                }
            }
            public void onFailure(int code, String msg) { }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The resume asks for an open-ended range that starts at the stored size, 4000.
        assertEquals("bytes=4000-", server.takeRequest().getHeader("RANGE"));
        // The row may be updated after the last progress callback, so this polls up to 50 times,
        // 20 ms apart, until downloadsize reaches the total.
        for (int i = 0; i < 50 && db.queryDownInfo("pkg").get(0).downloadsize < data.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        DownInfo row = db.queryDownInfo("pkg").get(0);
        assertEquals(data.length, row.downloadsize);
        assertEquals(data.length, row.totalsize);

        // A server that ignores the range sends the whole file, which is written from its start.
        info.flag = "whole";
        info.savepath = new File(context.getCacheDir(), "whole.bin").getPath();
        db.addDownInfo(info);
        // A plain 200 with the full body, as sent by a server without range support.
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        Progress whole = new Progress();
        DownloadManager.getInstance(context).download(info.url, info.savepath, "whole", "2", whole);
        assertTrue(whole.reaches(data.length));
        // The file must equal the data from byte 0, not data appended after an earlier offset.
        assertArrayEquals(data, Files.readAllBytes(new File(info.savepath).toPath()));

        // A body with no length arrives whole; a body cut short is reported, here and by fileDownload.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(data), 1024));
        // A chunked body has no Content-Length; the listener must still reach 10,000 bytes and the
        // file must match.
        Progress chunked = new Progress();
        File chunkedFile = new File(context.getCacheDir(), "chunked.bin");
        DownloadManager.getInstance(context).download(info.url, chunkedFile.getPath(), "chunked", "2", chunked);
        assertTrue(chunked.reaches(data.length));
        assertArrayEquals(data, Files.readAllBytes(chunkedFile.toPath()));

        // The server cuts the connection part way through the body.
        server.enqueue(new MockResponse().setBody(new Buffer().write(data))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Progress broken = new Progress();
        DownloadManager.getInstance(context).download(info.url, new File(context.getCacheDir(), "broken.bin").getPath(),
                "broken", "2", broken);
        // The cut must surface through the IOException callback within ten seconds.
        assertTrue(broken.failed.await(10, TimeUnit.SECONDS));

        server.enqueue(new MockResponse().setBody(new Buffer().write(data))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        final CountDownLatch error = new CountDownLatch(1);
        // The same broken body is sent through fileDownload, whose error path is onError.
        RetrofitUtil.fileDownload(info.url, new File(context.getCacheDir(), "f.bin").getPath(), new RetrofitUtil.DownloadHandler() {
            public void onDownloading(String path, int doneK, int totalK, float progress) { }
            public void onDownloadFinish(String path, long size) { }
            public void onError(String reason) {
                error.countDown();
            }
        });
        assertTrue(error.await(10, TimeUnit.SECONDS));
    }
}
