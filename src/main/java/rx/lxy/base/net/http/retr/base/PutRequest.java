/*
 * Retrofit service interface whose postMap methods send HTTP PUT calls with a form-url-encoded
 * body built from a string map, returning the raw response body.
 */
package rx.lxy.base.net.http.retr.base;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * put method interface
 */
public interface PutRequest {
    // put 方法，非文件从定向下载类型，支持传送参数
    // 以下唯一区别：是否传header信息
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> postMap(@Url String fileUrl, @FieldMap Map<String, String> params);

    /**
     * Same form PUT, with each headers map entry added as a request header. In Retrofit, a null
     * map, key or value throws when the call is built.
     */
    @FormUrlEncoded
    @PUT
    Call<ResponseBody> postMap(@Url String fileUrl, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
