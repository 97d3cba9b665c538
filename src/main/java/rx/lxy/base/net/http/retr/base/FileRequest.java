package rx.lxy.base.net.http.retr.base;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * file operation interface
 */
public interface FileRequest {
    // 下载文件
    @Streaming //大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Call<ResponseBody> download(@Url String fileUrl);

    // 上传文件表单 多种不同的请求方式 -- 都可以参考 multipart/form-data
    // 1.多个文件表单
    @Multipart
    @POST
    Call<ResponseBody> postFile(@Url String url, @PartMap() Map<String, RequestBody> maps);
    // 2.多个文件表单 + 参数 表单
    @Multipart
    @POST
    Call<ResponseBody> postFile(@Url String url, @PartMap() Map<String, RequestBody> maps, @Part MultipartBody.Part file);
}
