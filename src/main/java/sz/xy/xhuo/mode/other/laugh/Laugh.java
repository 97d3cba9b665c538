/*
 * Fetches a page of jokes from a remote JSON API and hands them to an HttpListener as a list of
 * LaunghNote objects. Two entry points reach the same endpoint. One sends a form POST with the
 * first credential pair, and the other sends a GET with the second pair in the query string. Both
 * pass the response to the shared parser, and results arrive only through the listener.
 */
package sz.xy.xhuo.mode.other.laugh;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.lxy.base.net.http.retr.base.RetrofitUtil;

import sz.xy.xhuo.net.HttpListener;

public class Laugh {

    public static final String RT_IP = "https://www.mxnzp.com/api";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Second credential pair, sent only by getLaungh2.
     */
    public static final String APP_ID2 = "YOUR_APP_ID2";
    public static final String APP_SECRET2 = "YOUR_APP_SECRET2";


    /**
     * Posts page, app_id and app_secret as form fields; page is turned into its decimal string, so
     * page 2 is sent as "2".
     */
    public static boolean getLaungh(Context context, int page, HttpListener listener){
        StringBuffer request = new StringBuffer();
        request.append(RT_IP).append("/jokes/list");

        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page+"");
        map.put("app_id", APP_ID);
        map.put("app_secret", APP_SECRET);

        // The request runs asynchronously: a received response goes to the parser with its success
        // flag, while a transport failure reports false with every result slot null.
        RetrofitUtil.sendPostRequest(request.toString(), map, new RetrofitUtil.ResultHandler<String>(context) {

            @Override
            public void onResponse(int status, boolean bSuc, String s) {
                Log.e("_xhuo_", "getLaungh onResponse=" + s);
                parse_getLaungh(listener, bSuc, s);
            }

            @Override
            public void onFailure(int status, String msg) {
                if (listener != null)
                    listener.onResult(false, null, null, null, null, null);
            }
        });

        // The return value carries no outcome; callers must wait for the listener.
        return false;
    }

    /**
     * Same endpoint as getLaungh but as a GET, so page 2 gives the query page=2 followed by the
     * second app id and secret.
     */
    public static boolean getLaungh2(Context context, int page, HttpListener listener){
        StringBuffer request = new StringBuffer();
        request.append(RT_IP).append("/jokes/list?page="+page);
        request.append("&app_id=" + APP_ID2);
        request.append("&app_secret=" + APP_SECRET2);

        RetrofitUtil.sendGetRequest(request.toString(), new RetrofitUtil.ResultHandler<String>(context) {

            @Override
            public void onResponse(int status, boolean bSuc, String s) {
                Log.e("_xhuo_", "getLaungh onResponse=" + s);
                parse_getLaungh(listener, bSuc, s);
            }

            @Override
            public void onFailure(int status, String msg) {
                if (listener != null)
                    listener.onResult(false, null, null, null, null, null);
            }
        });

        return false;
    }

    /**
     * Builds LaunghNote objects when code is 1 and reports true with the list as result.
     */
    private static void parse_getLaungh(HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optInt yields 0 when code is absent, which counts as failure like any value
                // other than 1; the server's msg then becomes result and an empty string result2.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code != 1) {
                    if (listener != null)
                        listener.onResult(false, msg, "", null, null, null);
                } else {
                    // The data object is read back as JSON text and reparsed; an empty string
                    // makes the JSONObject constructor throw, which ends in the catch block.
                    String data = jsonObject.optString("data");
                    if (data == null) {
                        if (listener != null)
                            listener.onResult(false, null, null, null, null, null);
                        return;
                    }
                    JSONObject pageData = new JSONObject(data);

                    int page = pageData.optInt("page");
                    int totalCount = pageData.optInt("totalCount");
                    int totalPage = pageData.optInt("totalPage");
                    int limit = pageData.optInt("limit");
                    // getJSONArray throws JSONException if list is absent or not an array, so that
                    // case also ends in the catch block.
                    JSONArray jokes = pageData.getJSONArray("list");
                    if (jokes != null) {
                        List<LaunghNote> notes = new ArrayList<>();
                        for (int i = 0; i < jokes.length(); ++i) {
                            JSONObject joke = jokes.getJSONObject(i);
                            LaunghNote note = new LaunghNote();
                            note.page = page;
                            note.totalPage = totalPage;
                            // index is the joke's zero-based position across all pages: with page
                            // 3, limit 10 and i 4 it is (3-1)*10+4 = 24.
                            note.index = (page-1) * limit + i;
                            note.content = joke.optString("content");
                            notes.add(note);
                        }

                        if (listener != null)
                            listener.onResult(true, notes, null, null, null, null);

                        return;
                    }
                }
            } catch (JSONException e) {
                // After logging, control falls through to the failure report below.
                e.printStackTrace();
            }
        }
        // Reached when bSuc is false, the body is empty, the JSON fails to parse, or the list is
        // missing.
        if (listener != null)
            listener.onResult(false, null, null, null, null, null);
    }
}
