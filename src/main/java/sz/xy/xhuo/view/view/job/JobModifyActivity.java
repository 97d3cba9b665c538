/*
 * Edits an existing job, or creates a new one, from a form with title, content, name, phone,
 * WeChat, address and a province/city pair taken from the bundled area database. onCreate looks up
 * the job in the local LitePal table by the "jid" extra and wires the province spinner. If a job
 * was found, it then fills the form. Choosing a province loads its cities into the city spinner,
 * which preselects the job's city. The publish button checks the form in order and passes the
 * values to publicJob, which sends a modify request if a job was found and a create request
 * otherwise.
 */
package sz.xy.xhuo.view.view.job;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.validate.ValidateUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.city.DbCityManager;
import sz.xy.xhuo.view.BaseActivity;

public class JobModifyActivity extends BaseActivity{
	private TextView mPubBtn = null;
	private EditText mTitleET, mContentET, mNameET, mTelET, mWechatET, mAddrET;

	private Spinner  mProvinSpin;
	private Spinner  mCitySpin;

	private Job mJob = null;
	private ArrayList<String> mProvinceList;
	private ArrayList<String> mCityList;
	private ArrayList<String> mDistrictList;
	private int mProvIndex = 0;
	private int mCityIndex = 0;
	private int mDistrictIndex = 0;
	private int mJobId = 0;

	private long mLastTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobmodify);
		// Runs before getProvince, so the province list is read only after area.db has been
		// copied.
		DbCityManager.getInstance(this).copyDbFile("area.db");
		mProvinceList = DbCityManager.getInstance(this).getProvince(); 

		Intent intent = getIntent();
		// With no extra the id is 0; unless a row has jId 0, mJob stays null, the form starts
		// empty and publishing creates a job.
		mJobId = intent.getIntExtra("jid", 0);
		initView();

		// mJob is set before the province spinner is wired, so setCitySpinner, run from the
		// province selection callback, can already preselect the job's city.
		mJob = DataSupport.where("jId=?", "" + mJobId).findFirst(Job.class);
		setProvinSpinner();
		if (mJob != null) {
			show();
		}
	}

	private void show() {
		if (mJob != null) {
			mTitleET.setText(mJob.getTitle());
			// The four leading spaces become part of the text and count toward the 30-character
			// minimum checked on publish; spaces saved by an earlier edit are not added to.
			mContentET.setText("    " + mJob.getContent().trim());
			mWechatET.setText("");
			mTelET.setText(mJob.getTel());
			mAddrET.setText(mJob.getAddress());
			// The spinners start at the job's stored city: its province here, the city in
			// setCitySpinner once the province's cities are loaded.
			for (int i = 0; i < mProvinceList.size(); i++) {
				// The loop does not stop at a match, so if the city name appeared under provinces
				// 3 and 7, index 7 ends up selected.
				if (DbCityManager.getInstance(this).getCitis(mProvinceList.get(i)).contains(mJob.getCity())) {
					mProvinSpin.setSelection(i);
				}
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();

		mPubBtn = findViewById(R.id.publicbtn);
		mTitleET = findViewById(R.id.titletv);
		mContentET = findViewById(R.id.contentet);
		mNameET = findViewById(R.id.nameet);
		mTelET = findViewById(R.id.telet);
		mWechatET = findViewById(R.id.wechatet);
		mAddrET = findViewById(R.id.addret);
		
		mProvinSpin = findViewById(R.id.provsp);
		mCitySpin = findViewById(R.id.citysp);

		mPubBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String titleStr = mTitleET.getEditableText().toString();
				String contentStr = mContentET.getEditableText().toString();
				String nameStr = mNameET.getEditableText().toString();
				String telStr = mTelET.getEditableText().toString();
				String wechatStr = mWechatET.getEditableText().toString();
				String addrStr = mAddrET.getEditableText().toString();

				// The first failing check shows its message and stops the publish. Text is not
				// trimmed, so a one-space title passes. WeChat and address are never checked.
				if (titleStr == null || titleStr.length() < 1) {
					showMsgDialog(R.string.error_job_title);
					return;
				}
				if (contentStr == null || contentStr.length() < 30) {
					showMsgDialog(R.string.error_job_content);
					return;
				}
				if (nameStr == null || nameStr.length() < 1) {
					showMsgDialog(R.string.error_job_name);
					return;
				}
				if (!ValidateUtil.isValidTel(telStr)) {
					showMsgDialog(R.string.error_tel);
					return;
				}
				// mCityList stays null until the province spinner reports its first selection and
				// loads that province's cities, so a tap before then, or with no provinces at all,
				// ends here.
				if (mCityList == null) {
					showMsgDialog(R.string.error_job_nocity);
					return;
				}
				publicJob(addrStr, titleStr, contentStr, nameStr, telStr, wechatStr);
			}
		});
	}

	private void setProvinSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinertxt, mProvinceList);
		mProvinSpin.setAdapter(adapter);

		mProvinSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
				mProvIndex = index;
				mCityList = DbCityManager.getInstance(JobModifyActivity.this).getCitis(mProvinceList.get(index));
				setCitySpinner(mCityList);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void setCitySpinner(ArrayList<String> cityList) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinertxt, cityList);
		mCitySpin.setAdapter(adapter);
		// Only a city found in the newly loaded list is preselected; otherwise the spinner stays
		// where setAdapter left it.
		if (mJob != null && cityList.contains(mJob.getCity())) {
			mCitySpin.setSelection(cityList.indexOf(mJob.getCity()));
		}
		mCitySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
				// publicJob reads mCityList at this index, so this is what carries the user's city
				// choice to the request.
				mCityIndex = index;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The request is sent only when a User row exists locally: an opened job is modified, otherwise a
	 * new one is created. A success shows a toast and closes the screen. A failure leaves the form
	 * open with no message.
	 */
	private void publicJob(String address, String title, String content, String name, String tel, String wechat) {
		// The city name comes from the current province's list, at the position last reported by
		// the city spinner.
		String city = mCityList.get(mCityIndex) ;

		User user = DataSupport.findFirst(User.class);
		if (user != null) {
			HttpListener listener = new HttpListener() {
				@Override
				public void onResult(boolean result, Object obj, Object obj1, Object obj2, Object obj3, Object obj4) {
					if (result) {
						ToastUtil.toast(JobModifyActivity.this, R.string.job_public_succ);
						finish();
					}
				}
			};
			if (mJob != null) {
				// Modifying sends the job id as a string with city, address, title and content
				// only; name, phone and WeChat reach the server only when a job is created.
				HttpReq.modifyJob(JobModifyActivity.this, "" + mJob.getJId(), user.token, city, address, title, content, listener);
			} else {
				HttpReq.createJob(JobModifyActivity.this, user.token, city,address, title, content, name, tel, wechat, listener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showMsgDialog(int id) {
		MyDialog.showSimpleWarnDialog(this, id);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;

		}
	};

}
