/*
 * Callbacks for a download: failures from the request or file writes, per-chunk progress in bytes,
 * and parameter errors coded ERR_PARAM.
 */
package rx.lxy.base.net.http.down;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载回调
 */
public interface DownloadListener {
	
	static int ERR_PARAM = 20001;

	void onFailure(Call call, IOException e);
	void onResponse(Call call, Response response, long totalLength, long alreadyDownLength);
	
	void onFailure(int errcode, String errmsg);
}
