/*
 * Fetches one text item per request from QingHua, shows it with a four-space indent and speaks it.
 * onCreate and the next button both call getResult, whose listener posts the text to mHandler as
 * message 1001. The play button stops speech and speaks again whatever the text view holds.
 */
package sz.xy.xhuo.view.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.other.qinghua.QingHua;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.view.BaseActivity;

public class QinghuaActivity extends BaseActivity {
	private TextView mResultTV;
	private TextView mPlayBtn;
	private TextView mPrevBtn;
	private TextView mNextBtn;


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				String result = (String)msg.obj;
				mResultTV.setText("    " + result);
				if (result != null) {
					MyApp.getInstance().speak(result, false);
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
		setContentView(R.layout.qinghua);
		initView();
		getResult();
	}

	@Override
	protected void initView(){
		super.initView();
		mPrevBtn = findViewById(R.id.prevbtn);
		mPlayBtn = findViewById(R.id.playbtn);
		mNextBtn = findViewById(R.id.nextbtn);
		mResultTV = findViewById(R.id.resulttv);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().stopSpeak();
				String text = mResultTV.getText().toString();
				if (text != null) {
					MyApp.getInstance().speak(text, false);
				}
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().stopSpeak();
				getResult();
			}
		});
	}

	private void getResult() {
		QingHua.getQingHua(this, new HttpListener() {
			@Override
			public void onResult(boolean succ, Object msg, Object arg1,
								 Object arg2, Object arg3, Object arg4) {

				// The success flag is not checked, so any non-null message is shown and spoken.
				if (msg != null) {
					Message m = new Message();
					m.what = 1001;
					m.obj = msg;
					mHandler.sendMessage(m);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().stopSpeak();
	}
}
