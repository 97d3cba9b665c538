/*
 * Looks up product details for a barcode through a remote JSON API and reports the product name to
 * an HttpListener. getBarcodeInfo posts the barcode with app credentials. Its handler passes the
 * response and the original barcode to the parser, which builds a display name and appends a
 * formatted price when one is present.
 */
package sz.xy.xhuo.net;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.lxy.base.net.http.retr.base.RetrofitUtil;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;

public class RtApiReq {

    public static final String RT_IP = "https://www.mxnzp.com/api";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";


    /**
     * The return value is always false; the outcome arrives only through the listener.
     */
    public static boolean getBarcodeInfo(Context context, String barcode, HttpListener listener){
        StringBuffer request = new StringBuffer();
        request.append(RT_IP).append("/barcode/goods/details");

        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", APP_ID);
        map.put("app_secret", APP_SECRET);
        map.put("barcode", barcode);

        RetrofitUtil.sendPostRequest(request.toString(), map, new RetrofitUtil.ResultHandler<String>(context) {

            @Override
            public void onResponse(int status, boolean bSuc, String s) {
                Log.e("_xhuo_", "getBarcodeInfo onResponse=" + s);
                // The barcode is passed along so the parser can echo it back as result.
                parse_getBarcodeInfo(listener, bSuc, barcode, s);
            }

            @Override
            public void onFailure(int status, String msg) {
                if (listener != null)
                    listener.onResult(false, null, null, null, null, null);
            }
        });

        return false;
    }

    private static void parse_getBarcodeInfo(HttpListener listener, boolean bSuc, String barcode, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optInt gives 0 for a missing code, so an absent code takes the code 0 path.
                int code = jsonObject.optInt("code");
                String data = jsonObject.optString("data");

                // Code 0 reports success with the barcode and an empty name.
                if (code == 0) {
                    if (listener != null)
                        listener.onResult(true, barcode, "", null, null, null);
                } else if (code == 1) {
                    // Code 1 with empty data reports false.
                    if (data == null || data.length() <= 0) {
                        if (listener != null)
                            listener.onResult(false, null, null, null, null, null);
                        return;
                    }
                    JSONObject goods = new JSONObject(data);
                    String name = goods.optString("goodsName");
                    String price = goods.optString("price");
                    if (name != null) {
                        if (price != null && price.length() > 0) {
                            // The price is substituted into the app's goods_name_price format
                            // string, and the formatted text is appended to the name.
                            name = name + String.format(MyApp.getInstance().getString(R.string.goods_name_price), price);
                        }

                        if (listener != null)
                            listener.onResult(true, barcode, name, null, null, null);
                        return;
                    }
                }
            } catch (JSONException e) {
                // After logging, control falls through to the failure report.
                e.printStackTrace();
            }
        }
        // Reached when bSuc is false, the body is empty, the code is neither 0 nor 1, or the JSON
        // fails to parse.
        if (listener != null)
            listener.onResult(false, null, null, null, null, null);
    }
}
