/*
 * Requests a short text from a fixed web endpoint with a GET and passes the raw response body to
 * an HttpListener without parsing it. The method returns at once, and the outcome comes only
 * through the callback.
 */
package sz.xy.xhuo.mode.other.qinghua;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import rx.lxy.base.net.http.retr.base.RetrofitUtil;

import sz.xy.xhuo.net.HttpListener;

public class QingHua {

    /**
     * The raw body is passed on unparsed as result, with bSuc as the success flag. A network
     * failure gives (false, msg). The return value is always false.
     */
    public static boolean getQingHua(Context context, HttpListener listener){
        // The endpoint takes no parameters, so the address is used as is.
        StringBuffer request = new StringBuffer();
        request.append("https://api.lovelive.tools/api/SweetNothings");

        // The handler runs after the request finishes; the response status code is not forwarded
        // to the listener.
        RetrofitUtil.sendGetRequest(request.toString(), new RetrofitUtil.ResultHandler<String>(context) {

            @Override
            public void onResponse(int status, boolean bSuc, String s) {
                Log.e("_xhuo_", "getQingHua onResponse=" + s);
                // Any received body is forwarded even when bSuc is false, so the listener must
                // check the flag before using result.
                if (listener != null)
                    listener.onResult(bSuc, s, null, null, null, null);
            }

            @Override
            public void onFailure(int status, String msg) {
                // A failure passes the error message as result rather than null.
                if (listener != null)
                    listener.onResult(false, msg, null, null, null, null);
            }
        });

        return false;
    }

    private static void parse_getQingHua(HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String success = jsonObject.optString("success");
                String comment = null;
                String version = null;
                if ("0".equals(success)) {
                    comment = jsonObject.optString("Filepath");
                    version = jsonObject.optString("version");
                } else {
                    comment = jsonObject.optString("ERRMSG");
                }
                if (listener != null)
                    listener.onResult("0".equals(success), comment, version, null, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
