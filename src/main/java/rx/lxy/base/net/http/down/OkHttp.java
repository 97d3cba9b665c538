package rx.lxy.base.net.http.down;

import okhttp3.OkHttpClient;

import rx.lxy.base.net.http.retr.base.RetrofitUtil;

/**
 * The downloader's client: the one OkHttpClient that RetrofitUtil builds.
 */
public class OkHttp {
    public static OkHttpClient getInstance() {
        return RetrofitUtil.client;
    }
}
