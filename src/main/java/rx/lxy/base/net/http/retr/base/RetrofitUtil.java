/*
 * Sends GET, DELETE, POST, PUT and multipart upload requests through one shared OkHttp client and
 * Retrofit instance, and downloads files to disk with progress reports. Each send method first
 * asks its ResultHandler whether the network is down; if so, it reports onFailure with code 0 and
 * makes no call. Otherwise it builds a call from a request interface and enqueues it, then passes
 * the whole body text to onResponse with the HTTP code and a success flag, or sends transport and
 * read errors to onFailure. The static fields must initialize in order: trust manager, socket
 * factory, client, then Retrofit. Downloads use their own Retrofit with a one-thread callback
 * executor and write the body in chunks while reporting kilobytes and percent.
 */
package rx.lxy.base.net.http.retr.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.lxy.base.R;
import rx.lxy.base.log.LLog;

/**
 * Holds only static members; callers get results back through the nested DownloadHandler and
 * ResultHandler types.
 */
public class RetrofitUtil {

    /**
     * Seconds, applied to the shared client's connect, read and write timeouts; fileDownload does
     * not use that client, so it does not apply there.
     */
    private static int TIME_OUT = 30;

    /**
     * Resolved once when the class loads. It must stay above sslSocketFactory and client, because
     * static initializers run in textual order and a later declaration would leave them seeing
     * null. If no manager is found, the thrown IllegalStateException makes class loading fail.
     */
    private static X509TrustManager trustManager = systemTrustManager();

    // Uses the platform's default certificate validation.
    private static X509TrustManager systemTrustManager() {
        try {
            // getDefaultAlgorithm names the platform's default trust algorithm, so the factory
            // matches what the device's security provider offers.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The cast selects the KeyStore overload of init, since a bare null would be ambiguous
            // with the ManagerFactoryParameters overload; a null key store makes the factory load
            // the system's installed certificate authorities.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager in the array; any other kind of TrustManager is
            // skipped.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped unchecked because a static field initializer cannot throw a checked
            // exception.
            throw new IllegalStateException(e);
        }
        // Reached only when the factory offered no X509TrustManager at all.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Built from the same trustManager that is passed beside it to OkHttp below, so the factory
     * and the manager OkHttp uses for certificate chains agree.
     */
    private static SSLSocketFactory sslSocketFactory = new SSLSocketFactoryCompat(trustManager);
    /**
     * Used by every send method through the shared Retrofit. As one OkHttpClient, it shares one
     * connection pool and dispatcher across all of them.
     */
    public static OkHttpClient client = new OkHttpClient
            .Builder()
            .sslSocketFactory(sslSocketFactory,trustManager)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS).build();

    /**
     * Each send method creates its request interface from this instance, and the base URL here is
     * what those interfaces resolve against. No callback executor is set, so Retrofit on Android
     * delivers callbacks on the main thread and ResultHandler methods run there.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://api.example")
            .client(client)
            .build();

    /**
     * Issues a GET for url and reports through handler. Detected lack of network gives
     * onFailure(0, localized message) with no call made. A response gives onResponse(code,
     * isSuccessful, text of the body or error body, or null if absent). A transport failure gives
     * onFailure(0, message), and an IOException while reading gives onFailure with the HTTP code.
     */
    public static <T extends BaseResult> void sendGetRequest(String url, final ResultHandler<String> handler) {
        // Checked before any call is built, so nothing is enqueued when the handler reports no
        // network; code 0 marks that no HTTP status exists.
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        GetRequest getRequest = retrofit.create(GetRequest.class);
        // enqueue returns at once; the outcome arrives later in exactly one of the two callbacks
        // below.
        Call<ResponseBody> call = getRequest.getUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Logged at error level under a fixed tag on every response, whether successful or
                // not.
                Log.e("_test_", "_retrofit onResponse 11");
                try {
                    // isSuccessful is true for status codes 200 to 299; only then is the success
                    // flag passed as true.
                    if (response.isSuccessful()) {
                        // With no converter factory added, Retrofit's built-in converter hands
                        // back the raw ResponseBody here.
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            // string() reads the whole body into memory and closes it, so it can
                            // be read only once.
                            String result = body.string();
                            handler.onResponse(response.code(),true,result);
                        }
                    } else {
                        // For a non-2xx status the server's error text is passed through with
                        // isSuccess false, e.g. a 404 page arrives as onResponse(404, false,
                        // pageText).
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(),false,result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The status line arrived before the body read failed, so the real code is
                    // passed rather than 0.
                    handler.onFailure(response.code(),e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Code 0 separates connection-level failures, where no status was received, from
                // HTTP errors.
                handler.onFailure(0, t.getMessage());
            }
        });
    }

    /**
     * Same flow and reporting as the one-argument GET, but reqBodyMap is handed to the interface's
     * two-argument getUrl along with the url.
     */
    public static <T extends BaseResult> void sendGetRequest(String url, Map<String, String> reqBodyMap, final ResultHandler<String> handler) {

        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        GetRequest getRequest = retrofit.create(GetRequest.class);
        Call<ResponseBody> call = getRequest.getUrl(url, reqBodyMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("_test_", "_retrofit onResponse 11");
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(),true,result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(),false,result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0, t.getMessage());
            }
        });
    }

    /**
     * Same reporting rules as sendGetRequest, sending through DeleteRequest's getUrl.
     */
    public static <T extends BaseResult> void sendDeleteRequest(String url, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        DeleteRequest deleteRequest = retrofit.create(DeleteRequest.class);
        Call<ResponseBody> call = deleteRequest.getUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("_test_", "_retrofit onResponse 11");
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(),true,result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(),false,result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0, t.getMessage());
            }
        });
    }

    /**
     * Same reporting rules, plus error-level logging under LLog.TAG of each response stage, the
     * error status and any failure message.
     */
    public static <T extends BaseResult> void sendDeleteRequest(String url, Map<String, String> reqBodyMap, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        DeleteRequest deleteRequest = retrofit.create(DeleteRequest.class);
        Call<ResponseBody> call = deleteRequest.getUrl(url, reqBodyMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e(LLog.TAG, "_retrofit onResponse 10");
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            Log.e(LLog.TAG, "_retrofit onResponse 21");
                            String result = body.string();
                            handler.onResponse(response.code(),true, result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            // Logs the status before the error body is read, so the code is
                            // recorded even if that read then throws.
                            Log.e(LLog.TAG, "_retrofit onResponse errcode= "+response.code());
                            String result = errBody.string();
                            handler.onResponse(response.code(), false, result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LLog.TAG, "_retrofit onResponse err="+e.getMessage());
                    handler.onFailure(response.code(),e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(LLog.TAG, "_retrofit onFailure err="+t.getMessage());
                handler.onFailure(0, t.getMessage());
            }
        });
    }

    /**
     * Sends bodymap through PostRequest.postMap; network check and handler reporting match the GET
     * methods.
     */
    public static <T extends BaseResult> void sendPostRequest(String url, Map<String, String> bodymap, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        PostRequest postRequest = retrofit.create(PostRequest.class);
        Call<ResponseBody> call = postRequest.postMap(url, bodymap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(),true, result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(), false,result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0,t.getMessage());
            }
        });
    }

    /**
     * Passes urlmap as well as bodymap to the three-argument postMap; reporting is unchanged.
     */
    public static <T extends BaseResult> void sendPostRequest(String url, Map<String, String> urlmap, Map<String, String> bodymap, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        PostRequest postRequest = retrofit.create(PostRequest.class);
        Call<ResponseBody> call = postRequest.postMap(url, urlmap, bodymap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(),true,result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(), false,result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0,t.getMessage());
            }
        });
    }

    /**
     * Creates PutRequest, whose method is also named postMap, and sends bodymap through it;
     * reporting matches the other send methods.
     */
    public static <T extends BaseResult> void sendPutRequest(String url, Map<String, String> bodymap, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        PutRequest putRequest = retrofit.create(PutRequest.class);
        Call<ResponseBody> call = putRequest.postMap(url, bodymap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(),false,null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(), true,result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(), false,null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(), false,result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0,t.getMessage());
            }
        });
    }

    /**
     * urlmap and bodymap variant of the PUT request, using PutRequest's three-argument postMap.
     */
    public static <T extends BaseResult> void sendPutRequest(String url, Map<String, String> urlmap,
                                                   Map<String, String> bodymap, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        PutRequest putRequest = retrofit.create(PutRequest.class);
        Call<ResponseBody> call = putRequest.postMap(url, urlmap,bodymap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(), false, null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(), true, result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(), false, null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(), false, result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0,t.getMessage());
            }
        });
    }

    /**
     * Sends a multipart request made of text parts from urlMap plus one file part named FileData,
     * then reports exactly as the other send methods do.
     */
    public static <T extends BaseResult> void uploadFile(String url, Map<String, String> urlMap, File file, final ResultHandler<String> handler) {
        if(handler.isNetDisconnected()){
            handler.onFailure(0, handler.getStringId(R.string.net_not_detected));
            return;
        }

        FileRequest fileRequest = retrofit.create(FileRequest.class);

        // Each urlMap entry becomes a text/plain part under its own key; a null urlMap leaves the
        // map empty, so only the file is sent.
        Map<String, RequestBody> params = new HashMap<>();
        addMultiPart(params, urlMap);
        // The file is always labelled image/png whatever its real type. Its bytes are read from
        // disk when OkHttp writes the request, not at this point.
        RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
        // createFormData writes a Content-Disposition with name FileData and the file's own name
        // as filename, e.g. filename="a.png".
        MultipartBody.Part calPartData = MultipartBody.Part.createFormData("FileData", file.getName(), imgBody);

        Log.e("_test_", "_retrofit uploadFile");
        Call<ResponseBody> call = fileRequest.postFile(url, params, calPartData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("_test_", "_retrofit onResponse");
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            Log.e(LLog.TAG, "response body is null");
                            handler.onResponse(response.code(), false, null);
                        } else {
                            String result = body.string();
                            handler.onResponse(response.code(), true, result);
                        }
                    } else {
                        ResponseBody errBody = response.errorBody();
                        if (errBody == null) {
                            Log.e(LLog.TAG, "response errbody is null");
                            handler.onResponse(response.code(), false, null);
                        } else {
                            String result = errBody.string();
                            handler.onResponse(response.code(), false, result);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.onFailure(response.code(),e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.onFailure(0,t.getMessage());
            }
        });
    }

    /**
     * Downloads urlSuffix with a Retrofit built just for this call and writes the body to
     * filePath, reporting progress, completion or errors through handler. Unlike the send methods,
     * it makes no network check first.
     */
    public static void fileDownload(String urlSuffix, final String filePath, final DownloadHandler handler){
        // A new single-thread pool is made for each download, so concurrent downloads do not queue
        // behind one another. It is shut down once its one callback has run.
        ExecutorService FIXED_THREAD_POOL = Executors.newFixedThreadPool(1);
        // No client is given, so Retrofit makes a default OkHttpClient and the shared client's
        // timeouts and socket factory are not used. The callback executor runs onResponse on the
        // pool thread instead of the main thread, so the disk writing below stays off the main
        // thread and every handler call comes from that worker thread.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("http://api.example")
                .callbackExecutor(FIXED_THREAD_POOL)
                .build();

        retrofit.create(FileRequest.class).download(urlSuffix).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx response is written to disk; any other status becomes onError with
                // the error body's text.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A missing success body reaches onError through the write below.
                    writeResponseBodyToDisk(handler,body, filePath);
                } else {
                    ResponseBody errBody = response.errorBody();
                    // Stays null when there is no error body or reading it fails, so onError may
                    // receive null.
                    String msg = null;
                    if(errBody != null){
                        try {
                            msg = errBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.onError(msg);
                }
                // Placed after both branches, so the pool is released whichever way the response
                // went; shutdown lets this running callback finish before the thread ends.
                FIXED_THREAD_POOL.shutdown();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String msg = null;
                // Guarded so that a null Throwable still yields onError(null) rather than an
                // exception.
                if(t != null){
                    msg = t.getMessage();
                }
                handler.onError(msg);
                // Shut down on failure too; only one of the two callbacks runs, so each download's
                // pool is shut down once.
                FIXED_THREAD_POOL.shutdown();
            }
        });
    }

    /**
     * Copies body to filePath in 4096-byte chunks, calling onDownloading after each chunk and
     * onDownloadFinish after the last. Returns true on success, or false after reporting onError
     * for any exception. handler may be null, in which case the file is still written without any
     * reports.
     */
    private static boolean writeResponseBodyToDisk(DownloadHandler handler, ResponseBody body, String filePath) {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // getParentFile returns null for a bare file name, which is written in the current directory.
        if (parentFile != null && !parentFile.exists()) {
            // mkdirs creates every missing level. Its result is not checked, so a failure shows up
            // later when FileOutputStream cannot open the file.
            parentFile.mkdirs();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            // The byte count from the response; it serves as the total for both the kilobyte and
            // percent figures and as the size given to onDownloadFinish.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            BigDecimal unit = new BigDecimal(1024);
            // divide with an int rounding mode keeps the dividend's scale of 0, and 4 is
            // BigDecimal's half-up mode, so bytes become whole kilobytes rounded half up. For
            // example, 1536 bytes gives 1.5, which rounds to 2, while 1535 gives 1; setScale(0)
            // then changes nothing.
            int fileSizeTotalK = new BigDecimal(fileSize).divide(unit, 4).setScale(0).intValue();

            while (true) {
                // Returns up to 4096 bytes, fewer near the end, and -1 once the stream is
                // exhausted.
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                // Only the first read bytes are written, since the rest of the buffer may still
                // hold data from the previous chunk.
                outputStream.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                // Percent of the content length, truncated toward zero: 4096 of 10000 bytes gives
                // 40.96, reported as 40. It reaches 100 only once every byte has arrived.
                int progress = (int) ((float) ((double) fileSizeDownloaded * 100 / fileSize));

                int fileSizeDownloadedK;
                // Same half-up kilobyte rounding as the total, so after one full 4096-byte chunk
                // this is 4.
                fileSizeDownloadedK = new BigDecimal(fileSizeDownloaded).divide(unit, 4).setScale(0).intValue();
                if(handler != null){
                    handler.onDownloading(filePath, fileSizeDownloadedK, fileSizeTotalK, progress);
                }
            }
            if(handler != null){
                // size is the content length in bytes, unlike the kilobyte figures passed to
                // onDownloading.
                handler.onDownloadFinish(filePath, fileSize);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Catches every Exception, including a null body or a file that cannot be opened, and
            // turns it into onError with the exception's message, which may be null.
            if(handler != null){
                handler.onError(e.getMessage());
            }
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or not; a failed close is only
            // printed and does not change the returned value.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds one part under keyPrefix: a String becomes a UTF-8 text part, and a File becomes a part
     * whose key carries its file name. Any other type, or null, adds nothing.
     */
    private static void addMultiPart(Map<String, RequestBody> params, String keyPrefix, Object uploadObj) {
        String cuKey;
        if (uploadObj instanceof String) {
            params.put(keyPrefix, RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) uploadObj));
        } else if (uploadObj instanceof File) {
            MediaType media = MediaType.parse("multipart/form-data;charset=UTF-8");
            RequestBody fbody = RequestBody.create(media, (File) uploadObj);
            // Retrofit's PartMap writes each part header as form-data; name="key", so closing the
            // quote early slips in a filename. For example, key avatar with file a.png gives
            // form-data; name="avatar"; filename="a.png".
            cuKey = keyPrefix + "\"; filename=\"" + ((File) uploadObj).getName();
            params.put(cuKey, fbody);
        }
    }

    /**
     * Adds each skMap entry as a text part, then uploadObj under keyPrefix without a file name. A
     * later put replaces an earlier one with the same key, so uploadObj wins if keyPrefix also
     * appears in skMap.
     */
    private static void addMultiPart(Map<String, RequestBody> params, Map<String, String> skMap, String keyPrefix, Object uploadObj){

        if(skMap != null) {
            Iterator<?> iter = skMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Looked up by key; each value must be non-null, since convertToRequestBody cannot
                // build a body from null.
                String val = skMap.get(key);
                params.put(key, convertToRequestBody(val));
            }
        }

        if (uploadObj instanceof String) {
            params.put(keyPrefix, RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) uploadObj));
        } else if (uploadObj instanceof File) {
            params.put(keyPrefix, RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), (File) uploadObj));
        }
    }

    /**
     * Turns every skMap entry into a text part. A null skMap adds nothing, and an entry replaces
     * any part already stored under the same key.
     */
    private static void addMultiPart(Map<String, RequestBody> params, Map<String, String> skMap){

        if(skMap != null) {
            Iterator<?> iter = skMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String val = skMap.get(key);
                params.put(key, convertToRequestBody(val));
            }
        }
    }

    /**
     * The media type has no charset, so OkHttp encodes the string as UTF-8 and adds charset=utf-8
     * to the content type; param must not be null.
     */
    private static RequestBody convertToRequestBody(String param) {

        return RequestBody.create(MediaType.parse("text/plain"), param);

    }

    /**
     * Callbacks for fileDownload, all made on that download's own pool thread. onDownloading is
     * called after each chunk and onDownloadFinish once the stream ends. onError is called, with a
     * message that may be null, when the request, the status or the write fails.
     */
    public interface DownloadHandler{
        /**
         * Sizes are in kilobytes rounded half up, and progress is a whole percentage passed as a
         * float.
         */
        public void onDownloading(String filePath, int fileSizeDownloadedK, int fileSizeTotalK, float progress);
        public void onDownloadFinish(String filePath, long size);
        public void onError(String reason);
    }

    /**
     * Base type for callers of the send methods. It holds the Context used for the network check,
     * string lookup and toasts, and receives results through the two abstract methods.
     */
    public static abstract class ResultHandler<T>{

        Context context;
        public ResultHandler(Context context){
            this.context = context;
        }

        /**
         * Delegates to NetworkUtil with the stored context; every send method calls this before
         * making a call.
         */
        public boolean isNetDisconnected(){
            return NetworkUtil.isNetDisconnected(context);
        }

        /**
         * Returns the text for resId from the stored context, not the id itself; the send methods
         * use it for the no-network message.
         */
        public String getStringId(int resId){
            return context.getString(resId);
        }

        /**
         * isSuccess is true only for a 2xx status with a body present; result is null when the
         * body or error body is absent.
         */
        public abstract void onResponse(int code, boolean isSuccess, T result);
        /**
         * Picks a toast from the Throwable's type. A timeout or connect failure shows one message
         * when the device still reports a connection and another when it does not, and any other
         * Exception shows a generic message. A Throwable that is not an Exception, such as an
         * Error, shows nothing. Toasts need a thread with a Looper, such as the main thread.
         */
        public void onFailure(Throwable t){
            if(t instanceof SocketTimeoutException || t instanceof ConnectException){
                boolean isConnected = NetworkUtil.isNetworkConnected(context);
                if(isConnected){
                    Toast.makeText(context,R.string.net_server_connected_error,Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,R.string.net_not_connected,Toast.LENGTH_SHORT).show();
                }
            }else if(t instanceof java.lang.Exception){
                Toast.makeText(context,R.string.net_unknown_error,Toast.LENGTH_SHORT).show();
            }

        }
        /**
         * code is the HTTP status when the body could not be read, and 0 when there was no
         * network, no response or a transport error.
         */
        public abstract void onFailure(int code, String msg);
    }
}
