/*
 * Retrofit service interface that sends HTTP DELETE calls to a URL given at call time and returns
 * the raw response body unparsed.
 */
package rx.lxy.base.net.http.retr.base;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * delete method interface
 */
public interface DeleteRequest {
    // delete 方法，非文件从定向下载类型，不支持传送参数，只能拼接传参
    // 以下唯一区别：是否传header信息
    @DELETE
    Call<ResponseBody> getUrl(@Url String fileUrl);

    /**
     * Each entry of the headers map is added as a request header.
     */
    @DELETE
    Call<ResponseBody> getUrl(@Url String fileUrl, @HeaderMap Map<String, String> headers);

}
