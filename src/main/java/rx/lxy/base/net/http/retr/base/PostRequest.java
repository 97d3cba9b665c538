/*
 * Retrofit service interface sending POST calls whose form-url-encoded body is built from a string
 * map, to a URL chosen per call, and returning the raw response body.
 */
package rx.lxy.base.net.http.retr.base;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * post method interface
 */
public interface PostRequest {
    // post 方法，非文件从定向下载类型，支持传送参数
    // 以下唯一区别：是否传header信息
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMap(@Url String fileUrl, @FieldMap Map<String, String> params);

    /**
     * Adds each headers map entry as a request header. In Retrofit, a null map, key or value in
     * either map throws when the call is built.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postMap(@Url String fileUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
