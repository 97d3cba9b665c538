/*
 * Shows and speaks a weather forecast for the city stored in LocPref. getResult warns and stops
 * when no city is stored; otherwise it requests the forecast, and the listener keeps the returned
 * city name in mCity and posts the forecast list to mHandler as message 1001. The handler stores
 * the list, fills the day slots with push2View and speaks the summary built by getPlaySoundText.
 * The play button re-requests when no city is stored and otherwise speaks the cached summary.
 * onDestroy drops any pending 1001 so a late result neither draws nor speaks.
 */
package sz.xy.xhuo.view.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import rx.lxy.base.utils.MyDialog;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.LocPref;
import sz.xy.xhuo.mode.other.weather.Weather;
import sz.xy.xhuo.mode.other.weather.WeatherNote;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.view.BaseActivity;

public class WeatherActivity extends BaseActivity {
	private LocPref mPref = null;
	private TextView mDateTV;
	private TextView mDate1TV;
	private TextView mDate2TV;
	private TextView mDate3TV;
	private TextView mDate4TV;
	private TextView mDate5TV;

	private TextView mWeat1TV;
	private TextView mWeat2TV;
	private TextView mWeat3TV;
	private TextView mWeat4TV;
	private TextView mWeat5TV;
	private TextView mPlayBtn;
	private String mCity = null;
	/**
	 * Forecast entries from the last successful request; both push2View and getPlaySoundText read
	 * it together with mCity.
	 */
	private ArrayList<WeatherNote> mWList = null;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Speech is stopped first so a new forecast replaces, rather than queues behind,
				// anything still playing.
				MyApp.getInstance().stopSpeak();
				mWList = (ArrayList<WeatherNote>)msg.obj;
				push2View();
				String text = getPlaySoundText();
				if (text != null) {
					MyApp.getInstance().speak(text, false);
				}
				break;
			default:
				break;
			}
		}
	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		mPref = new LocPref(this);
		initView();
		getResult();
	}

	@Override
	protected void initView(){
		super.initView();
		mPlayBtn = findViewById(R.id.playbtn);
		mDateTV = findViewById(R.id.datetv);

		mDate1TV = findViewById(R.id.date1tv);
		mDate2TV = findViewById(R.id.date2tv);
		mDate3TV = findViewById(R.id.date3tv);
		mDate4TV = findViewById(R.id.date4tv);
		mDate5TV = findViewById(R.id.date5tv);

		mWeat1TV = findViewById(R.id.wea1tv);
		mWeat2TV = findViewById(R.id.wea2tv);
		mWeat3TV = findViewById(R.id.wea3tv);
		mWeat4TV = findViewById(R.id.wea4tv);
		mWeat5TV = findViewById(R.id.wea5tv);

		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().stopSpeak();
				// With a city stored but no forecast loaded yet, getPlaySoundText returns null and
				// nothing is spoken.
				if (mPref.getCity() == null) {
					getResult();
				} else {
                    String text = getPlaySoundText();
                    if (text != null) {
                        MyApp.getInstance().speak(text, false);
                    }
                }

			}
		});
	}

	/**
	 * Only five day slots exist: a list of three fills slots 1 to 3 and leaves 4 and 5 untouched,
	 * and entries past the fifth are not shown.
	 */
	private void push2View() {
		if (mCity != null && mWList != null && mWList.size()>0) {
			mDateTV.setText(mCity);
			Log.e("_weather", "mCity=" + mCity);

			int size = mWList.size();
			if (size > 0) {
				mDate1TV.setText(mWList.get(0).date);
				mWeat1TV.setText(mWList.get(0).toWeatherString());
			}

			if (size > 1) {
				mDate2TV.setText(mWList.get(1).date);
				mWeat2TV.setText(mWList.get(1).toWeatherString());
			}

			if (size > 2) {
				mDate3TV.setText(mWList.get(2).date);
				mWeat3TV.setText(mWList.get(2).toWeatherString());
			}

			if (size > 3) {
				mDate4TV.setText(mWList.get(3).date);
				mWeat4TV.setText(mWList.get(3).toWeatherString());
			}

			if (size > 4) {
				mDate5TV.setText(mWList.get(4).date);
				mWeat5TV.setText(mWList.get(4).toWeatherString());
			}
		}
	}

	/**
	 * Unlike push2View it reads every entry; for a city and two forecasts the text is the city, a
	 * comma, then each forecast's toString followed by a period.
	 */
	private String getPlaySoundText() {
        if (mCity != null && mWList != null && mWList.size() > 0) {
            StringBuffer sbuf = new StringBuffer();
            sbuf.append(mCity).append(",");
            for (int i = 0; i < mWList.size(); i++) {
                sbuf.append(mWList.get(i).toString()).append(".");
            }
            return sbuf.toString();
        }
        return null;
    }
	private void getResult() {
		String loc = mPref.getCity();
		if (loc == null) {
			MyDialog.showSimpleWarnDialog(this, R.string.loc_not_loc);
			return;
		}
		Weather.getWeather(this, loc, new HttpListener() {
			@Override
			public void onResult(boolean succ, Object msg, Object arg1,
								 Object arg2, Object arg3, Object arg4) {

				// msg is the city name, arg1 the list of forecasts
				// A screen already closed shows and speaks nothing.
				if (succ && arg1 != null && !isDestroyed()) {
					// mCity is set before the post, so the handler always sees the city that
					// belongs to this list.
					mCity = (String)msg;
					Message m = new Message();
					m.what = 1001;
					m.obj = arg1;
					mHandler.sendMessage(m);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(1001);
		MyApp.getInstance().stopSpeak();
	}
}
