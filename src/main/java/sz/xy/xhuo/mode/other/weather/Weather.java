/*
 * Fetches a multi-day forecast for a named city and turns the JSON reply into WeatherNote objects
 * for an HttpListener. getWeather sends the request, and its handler routes a response to
 * parse_getWeather. The parser reports the city name and the day list, or a failure.
 */
package sz.xy.xhuo.mode.other.weather;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.lxy.base.net.http.retr.base.RetrofitUtil;

import sz.xy.xhuo.net.HttpListener;

public class Weather {

    public static boolean getWeather(Context context, String cityName, HttpListener listener){
        StringBuffer request = new StringBuffer();
        // cityName is appended to the query unchanged.
        request.append("https://api.asilu.com/weather/?city=" + cityName);

        RetrofitUtil.sendGetRequest(request.toString(), new RetrofitUtil.ResultHandler<String>(context) {

            @Override
            public void onResponse(int status, boolean bSuc, String s) {
                Log.e("_xhuo_", "getWeather onResponse=" + s);
                parse_getWeather(listener, bSuc, s);
            }

            @Override
            public void onFailure(int status, String msg) {
                // A transport failure passes the error message as result.
                if (listener != null)
                    listener.onResult(false, msg, null, null, null, null);
            }
        });

        return false;
    }


    private static void parse_getWeather(HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optString returns an empty string for a missing city, so the length check treats
                // absent and empty alike and reports false.
                String cityName = jsonObject.optString("city");
                if (cityName == null || cityName.length() < 1) {
                    if (listener != null)
                        listener.onResult(false, cityName, null, null, null, null);
                } else {
                    // getJSONArray throws when weather is missing or not an array, which lands in
                    // the catch block.
                    JSONArray days = jsonObject.getJSONArray("weather");
                    if (days != null) {
                        List<WeatherNote> notes = new ArrayList<>();
                        // Each array entry becomes one WeatherNote; absent fields become empty
                        // strings through optString.
                        for (int i = 0; i < days.length(); ++i) {
                            JSONObject day = days.getJSONObject(i);
                            WeatherNote note = new WeatherNote();
                            note.date = day.optString("date");
                            note.weather = day.optString("weather");
                            note.temp = day.optString("temp");
                            note.wind = day.optString("wind");
                            notes.add(note);
                        }

                        // result is the city name and result2 the List<WeatherNote>, which is
                        // empty if the array has no entries.
                        if (listener != null)
                            listener.onResult(true, cityName, notes, null, null, null);
                        return ;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when bSuc is false, the body is empty, or the JSON fails to parse.
        if (listener != null)
            listener.onResult(false, null, null, null, null, null);
    }
}
