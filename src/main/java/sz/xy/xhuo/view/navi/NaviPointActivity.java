/*
 * Hosts three point-list pages in a pager that cannot be swiped, with a tab strip above it whose
 * custom labels turn coloured and bold when selected. The adapter creates each page's fragment on
 * first request and keeps it in a field. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, listens for the point-record refresh action and tells the cached
 * fragment matching the "type" extra to reload. onCreate must build the receiver before
 * registering it, and must find the pager before configuring its pages.
 */
package sz.xy.xhuo.view.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import rx.lxy.base.view.viewpager.MyViewPager;

import sz.xy.xhuo.R;
import sz.xy.xhuo.util.CConst;
import sz.xy.xhuo.view.BaseActivity;

//我的搜索页面
public class NaviPointActivity extends BaseActivity {
    /**
     * getItem only has cases for the three PAGE_ indices, so this count must stay equal to them; a
     * larger count would make getItem return null for the extra positions.
     */
    public static final int TOTAL_PAGE = 3;
    public static final int PAGE_SEARCHRECORD = 0;//搜索页
    public static final int PAGE_TERMINAL = 1;//终点页
    public static final int PAGE_INTPOS = 2;//中间点页面


    private MyViewPager mViewPager;
    private TabLayout mTabLayout;
    private NaviSearchFragment mSearchFrag;
    private NaviTerminalFragment mTerminalFrag;
    private NaviIntposFragment mIntposFrag;


    private Handler mHandler = null;
    private BroadcastReceiver mReceiver = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_point);



        // initReceiver must run before registerRCV, which registers mReceiver; initView must run
        // before initViewPage, which uses the pager and tab views it looks up.
        initHandler();
        initReceiver();
        registerRCV();
        initView();
        initViewPage();
    }

    @Override
    protected void initView() {
        super.initView();
        mTabLayout = findViewById(R.id.mtab);
        mViewPager = findViewById(R.id.mvp);

        // With swiping turned off, the page changes only when a tab is tapped.
        mViewPager.setScanScroll(false);//不允许滑动
    }

    private void initViewPage() {
        // A limit equal to the page count keeps all three fragments around once created, so the
        // fields the receiver checks stay set.
        mViewPager.setOffscreenPageLimit(TOTAL_PAGE);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case PAGE_SEARCHRECORD:
                        // Cached in a field so the receiver reaches the same instance the pager
                        // shows; the receiver skips a page whose field is still null.
                        if (mSearchFrag == null) {
                            mSearchFrag = new NaviSearchFragment();
                        }
                        fragment = mSearchFrag;
                        break;
                    case PAGE_TERMINAL:
                        if (mTerminalFrag == null) {
                            mTerminalFrag = new NaviTerminalFragment();
                        }
                        fragment = mTerminalFrag;
                        break;
                    case PAGE_INTPOS:
                        if (mIntposFrag == null) {
                            mIntposFrag = new NaviIntposFragment();
                        }
                        fragment = mIntposFrag;
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return TOTAL_PAGE;
            }
        });
        // This creates one tab per adapter page, so it must come before the getTabAt calls below,
        // which expect tabs at indices 0 to 2.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);


         /*设置自定义的tab布局，这样可文字或图片大小*/
        mTabLayout.getTabAt(PAGE_SEARCHRECORD).setCustomView(getTabView(getString(R.string.naviroute_title_searchrecord))).setTag("search");
        // The PAGE_ constants double as tab indices because the tabs follow the adapter positions.
        mTabLayout.getTabAt(PAGE_TERMINAL).setCustomView(getTabView(getString(R.string.naviroute_title_terminal))).setTag("term");
        mTabLayout.getTabAt(PAGE_INTPOS).setCustomView(getTabView(getString(R.string.naviroute_title_intpos))).setTag("intpos");


        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tabtxt view comes from the custom layout set by getTabView; a tab without a
                // custom view would fail here.
                TextView view = tab.getCustomView().findViewById(R.id.tabtxt);
                view.setTextColor(getResources().getColor(R.color.tab_text_press_color));
                view.getPaint().setFakeBoldText(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView view = tab.getCustomView().findViewById(R.id.tabtxt);
                view.setTextColor(getResources().getColor(R.color.tab_text_color));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private View getTabView(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.navipoint_tab_item, null);
        TextView titleTV = view.findViewById(R.id.tabtxt);
        titleTV.setText(title);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each label is half the screen width, for example 540 px on a 1080 px wide screen,
        // centred in its tab.
        int width = dm.widthPixels / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleTV.setLayoutParams(params);
        titleTV.setGravity(Gravity.CENTER);
        // The starting colour is picked by comparing the title text with the title of the first
        // page, which is shown first, not by tab index.
        if (title.equals(getString(R.string.naviroute_title_searchrecord))) {
            titleTV.setTextColor(getResources().getColor(R.color.tab_text_press_color));
        } else {
            titleTV.setTextColor(getResources().getColor(R.color.tab_text_color));
        }
        return view;
    }


    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }


    public void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "type" extra picks the page: 1 reloads the intermediate-point page, 2 the
                // terminal page, and any other value, including a missing extra read as 0, the
                // search page.
                if (intent != null && intent.getAction().equals(CConst.POINTRECORD_REFRESH_ACTION)) {
                    int type = intent.getIntExtra("type", 0);
                    if (type == 1) {
                        if (mIntposFrag != null) {
                            mIntposFrag.updateData();
                        }
                    } else if (type == 2) {
                        if (mTerminalFrag != null) {
                            mTerminalFrag.updateData();
                        }
                    } else {
                        if (mSearchFrag != null) {
                            mSearchFrag.updateData();
                        }
                    }
                }

            }
        };
    }


    /**
     * 注册接收器
     **/
    private void registerRCV() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CConst.POINTRECORD_REFRESH_ACTION);
        // Registered for as long as the activity lives; onDestroy unregisters it.
        registerReceiver(mReceiver, filter);
    }

    /**
     * 注销接收器
     **/
    private void unregisterRCV() {
        // The null check covers a receiver that was never built.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRCV();
    }
}
