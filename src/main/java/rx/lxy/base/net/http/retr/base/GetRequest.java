/*
 * Retrofit service interface for HTTP GET calls to a URL passed at call time, giving back the raw,
 * unconverted response body.
 */
package rx.lxy.base.net.http.retr.base;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * get method interface
 */
public interface GetRequest {
    // get 方法
    // 以下唯一区别：是否传header信息
    @GET
    Call<ResponseBody> getUrl(@Url String fileUrl);

    /**
     * Each headers map entry becomes a request header on this GET.
     */
    @GET
    Call<ResponseBody> getUrl(@Url String fileUrl, @HeaderMap Map<String, String> headers);

}
