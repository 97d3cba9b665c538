/*
 * Hosts the home screen: a two-tab ViewPager holding MainPage and MePage, plus the startup
 * sequence. On first run the user must accept a privacy dialog; a refusal shows a second dialog,
 * and a second refusal closes the activity. Acceptance, stored in SetPref, leads to init2Start.
 * That method requests missing permissions, starts the main service and, 3000 ms later through
 * mHandler message 1001, checks the server for a newer version. onDestroy removes that pending
 * message and stops the service.
 */
package sz.xy.xhuo.view.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.view.DialogSimple;
import rx.lxy.base.view.privacy.Privacy;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.db.SetPref;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	public static final int PAGE_MAIN = 0;
	public static final int PAGE_ME = 1;
	public static final int TOTAL_PAGE = 2;

	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private static final int PERMISSON_REQUESTCODE = 0;
	private static final int SETTING_REQUESTCODE = 1;
	private long mExitTime;
	private MePage mMeFrag;
	private MainPage mMainFrag;

	private SetPref mSetPref = null;
	private DialogSimple mPrivacyDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mSetPref = new SetPref(this);

		initView();
		initViewPage();
	
		// When consent was already stored, the dialogs are skipped and startup begins right away.
		if (!mSetPref.getPrivacyAgree()) {
			mPrivacyDialog = Privacy.showPrivacy_First(this, R.string.app_name, R.string.permission_requests, new Privacy.PrivacyListener() {
				@Override
				public void onClickUserProtocol() {
					Log.e("_xhuo_", "onClickUserProtocol");
					Intent it = new Intent(MainActivity.this, PrivacyActivity.class);
					it.putExtra("cmd", "user");
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}

				@Override
				public void onClickPrivacy() {
					Log.e("_xhuo_", "onClickPrivacy");
					Intent it = new Intent(MainActivity.this, PrivacyActivity.class);
					it.putExtra("cmd", "priv");
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}

				@Override
				public void onClickAgree() {
					Log.e("_xhuo_", "onClickAgree");
					mSetPref.setPrivacyAgree(true);
					// Startup runs before the dialog is dismissed; the dismiss goes through the
					// field, which holds this dialog until the second one replaces it.
					init2Start();
					if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
						mPrivacyDialog.dismiss();
					}
				}

				@Override
				public void onClickDisagree() {
					Log.e("_xhuo_", "onClickDisagree");
					mSetPref.setPrivacyAgree(false);
					// Refusing here only stores false and moves on to the second dialog; the app
					// keeps running.
					showSecondPrivacyDialog();
				}
			});
		}else{
			init2Start();
		}
	}

	private void showSecondPrivacyDialog(){
		if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
			mPrivacyDialog.dismiss();
		}
		mPrivacyDialog = Privacy.showPrivacy_Second(this, new Privacy.PrivacyListener(){
			@Override
			public void onClickUserProtocol() {
				Intent it = new Intent(MainActivity.this, PrivacyActivity.class);
				it.putExtra("cmd", "user");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}

			@Override
			public void onClickPrivacy() {
				Intent it = new Intent(MainActivity.this, PrivacyActivity.class);
				it.putExtra("cmd", "priv");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}

			@Override
			public void onClickAgree() {
				mSetPref.setPrivacyAgree(true);
				init2Start();
				if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
					mPrivacyDialog.dismiss();
				}
			}

			@Override
			public void onClickDisagree() {
				mSetPref.setPrivacyAgree(false);
				if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
					mPrivacyDialog.dismiss();
				}
				// A second refusal ends the activity without starting the service or requesting
				// permissions.
				finish();
			}
		});
	}

	private void init2Start() {	
		checkPermissions(needPermissions);
		MyApp.getInstance().speak("", false);
		MyApp.getInstance().startMainService("start");
		// Message 1001 is handled by mHandler, which then calls checkVersion; onDestroy removes it
		// if the activity closes within the 3000 ms.
		mHandler.sendEmptyMessageDelayed(1001, 3000);
	}

	/**
	 * 动态获取权限
	 */
	private void checkPermissions(String... permissions) {
		List<String> needRequestPermissonList = findDeniedPermissions(permissions);
		// Only permissions that still need a request are passed on; when none remain, no system
		// prompt appears.
		if (null != needRequestPermissonList && needRequestPermissonList.size() > 0) {
			ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
		}
	}

	/**
	 * 获取权限集中需要申请权限的列表
	 */
	private List<String> findDeniedPermissions(String[] permissions) {
		List<String> needRequestPermissonList = new ArrayList<>();
		for (String perm : permissions) {
			// A permission is added when it is not granted, or when the platform reports that a
			// rationale should be shown.
			if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
				needRequestPermissonList.add(perm);
			}
		}
		return needRequestPermissonList;
	}
  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from the screen opened with SETTING_REQUESTCODE, permissions are checked again
		// and any still denied are requested.
		if (requestCode == SETTING_REQUESTCODE) {
			checkPermissions(needPermissions);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mBackBtn.setVisibility(View.GONE);
		mTabLayout = findViewById(R.id.mtab);
		mViewPager = findViewById(R.id.mvp);
	}

	private void initViewPage() {
		//预加载
		mViewPager.setOffscreenPageLimit(TOTAL_PAGE);
		// 设置适配器
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return TOTAL_PAGE;
			}

			@Override
			public Fragment getItem(int position) {
				// Fragments are cached in fields so the same instance is returned for a position;
				// positions other than PAGE_MAIN and PAGE_ME give null, which a getCount() of 2
				// never asks for.
				switch (position) {
					case PAGE_MAIN:
						if (mMainFrag == null)
							mMainFrag = new MainPage();
						return mMainFrag;
					case PAGE_ME:
						if (mMeFrag == null)
							mMeFrag = new MePage();
						return mMeFrag;
					default:
						break;
				}
				return null;
			}
		});

		// This creates the tabs from the adapter, so the getTabAt calls below must come after it.
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.setCurrentItem(PAGE_MAIN);

		// Tab order matches the page constants: index 0 gets the main label, index 1 the me label.
		mTabLayout.getTabAt(PAGE_MAIN).setCustomView(getTabView(getString(R.string.fgmt_main_label))).setTag("main");
		mTabLayout.getTabAt(PAGE_ME).setCustomView(getTabView(getString(R.string.fgmt_me_label))).setTag("me");

		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				/* 选中 */
				TextView textView = tab.getCustomView().findViewById(R.id.tabtxt);
				// The selected tab gets the press color and bold text.
				textView.setTextColor(getResources().getColor(R.color.tab_text_press_color));
				// 设置加粗
				textView.getPaint().setFakeBoldText(true);
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView textView = tab.getCustomView().findViewById(R.id.tabtxt);
				textView.setTextColor(getResources().getColor(R.color.tab_text_color));
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	/**
	 * 获取 Tab View
	 */
	private View getTabView(String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		TextView textView = view.findViewById(R.id.tabtxt);
		textView.setText(title);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Each tab label is the screen width divided by 2.5; on a 1080-pixel-wide screen that is
		// 432 pixels.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) ((screenWidth / 2.5f)), LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		textView.setLayoutParams(lParams);

		textView.setGravity(Gravity.CENTER);
		// Only the main tab starts highlighted, matching PAGE_MAIN being the page shown first.
		if (title.equals(getString(R.string.fgmt_main_label))) {
			textView.setTextColor(getResources().getColor(R.color.tab_text_press_color));
		} else {
			textView.setTextColor(getResources().getColor(R.color.tab_text_color));
		}
		return view;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending version check so it cannot run after the activity is gone, then stops
		// the main service started in init2Start.
		mHandler.removeMessages(1001);
		MyApp.getInstance().startMainService("stop");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Permissions requested in init2Start and again after a return from settings;
	 * findDeniedPermissions filters them first.
	 */
	public static String[] needPermissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.INTERNET
	};

	private TextView mOrderBtn;
	private TextView mCallBtn;
	private ImageView mPhotoIV;
	private VideoView mVView;
	
	/**
	 * Created with the field initializers, so it already exists when onCreate leads to init2Start
	 * posting message 1001.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1001:{
					checkVersion();
				}
				break;
			}
		}
	};

	/**
	 * 登录
	 */	
	private void start2Login() {	
		if(MyApp.getInstance().mUser != null) {
			// Logs in with the stored tel and pwd; does nothing when no user is held.
			HttpReq.login(this, MyApp.getInstance().mUser.tel, MyApp.getInstance().mUser.pwd, new HttpListener() {
				@Override
				public void onResult(boolean success, Object object, Object data1, Object data2, Object data3, Object data4) {
					if (!success) {
						// On failure all saved User rows are removed, while mUser is left as it
						// was.
						DataSupport.deleteAll(User.class);
					} else {
						// On success the stored rows are replaced by the returned user, and mUser
						// takes the result even when it is null.
						DataSupport.deleteAll(User.class);
						User result = (User) object;
						// 保存用户资料
						if (result != null) {
							result.save();
						}
						MyApp.getInstance().mUser = result;
						
					}
				}
			});
		}
	}
	
	private void checkVersion() {
		HttpReq.checkVersion(this, new HttpListener() {
			@Override
			public void onResult(boolean success, Object object1, Object object2, Object object3, Object object4, Object object5){
				if (success) {
					String netVer = (String)object1;
					String url = (String)object2;
					// object1 carries the server version code as text and object2 the download
					// URL.
					int netVersionCode = Integer.parseInt(netVer);
					// Falls back to 1 if reading the installed version code throws. For example, a
					// server value of "5" against an installed code of 3 shows the confirm dialog,
					// and confirming downloads "xhuo_5.apk" from url; equal or lower values show
					// nothing.
					int curVersionCode = 1;
		    		try {
		    			curVersionCode = AppUtil.getVersionCode(MainActivity.this);
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    		
		    		if (netVersionCode > curVersionCode) { 
		    			MyDialog.showConfirmTipDialog(MainActivity.this, R.string.set_version_download, new View.OnClickListener() {
			    			@Override
			    		    public void onClick(View v) {
			    				HttpReq.downloadApk(url, "xhuo_"+netVersionCode+".apk");
			    			}
			    		}); 
		    		}
				}
			}
		});
	}
}
