/*
 * Builds the "me" tab: it inflates the layout, connects each entry to the screen it opens, and on
 * every resume shows either the logged-in entries or the login header, depending on whether
 * MyApp.getInstance().mUser is set. Logging out clears that in-memory user and deletes every
 * stored User row. Account deletion first asks for confirmation, then sends the first stored
 * user's token and id through HttpReq.deleteUser. Only a successful reply clears the same state
 * and also resets the privacy-agreement preference. onCreateView must run before onResume uses the
 * view fields, and the Android fragment lifecycle gives that order.
 */
package sz.xy.xhuo.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.db.SetPref;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.me.FankuiActivity;
import sz.xy.xhuo.view.me.LoginActivity;
import sz.xy.xhuo.view.me.UserInfoActivity;
import sz.xy.xhuo.view.me.VIPActivity;
import sz.xy.xhuo.view.me.VersionActivity;
import sz.xy.xhuo.view.view.order.OrderListActivity;

/**
 * The fragment shares the current user with the rest of the app only through
 * MyApp.getInstance().mUser and the LitePal User table, and reads both directly.
 */
public class MePage extends Fragment {

    private View mView = null;
    private View mHeader = null;
    /**
     * Host activity taken in onCreateView; every listener below uses it to start activities and
     * show the dialog.
     */
    private Activity mContext;

    private ImageView mAvatarIV = null;
    private View mSelfBtn = null;
    private View mVipBtn = null;
    private View mOrderBtn = null;
    private View mExitBtn = null;
    private View mSettingBtn = null;
    private View mFanKuiBtn = null;
    private View mVersionBtn = null;
    private View mZhuxiaoBtn = null;

    private TextView mPrivacyTV = null;
    private TextView mUserProtTV = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.mepage, container, false);
        mContext = getActivity();
        // initView looks up children of mView, so it must run after the inflate above.
        initView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds every view in the inflated layout and sets its click handler; the visibility of these
     * views is decided later in onResume, not here.
     */
    private void initView(){
        mHeader = mView.findViewById(R.id.header2);
        mAvatarIV = mView.findViewById(R.id.avtariv);
        mSelfBtn = mView.findViewById(R.id.selftv);
        mVipBtn = mView.findViewById(R.id.viptv);
        mOrderBtn = mView.findViewById(R.id.ordertv);
        mExitBtn = mView.findViewById(R.id.exitbtn);
        mSettingBtn = mView.findViewById(R.id.settv);
        mFanKuiBtn = mView.findViewById(R.id.fankuitv);
        mVersionBtn= mView.findViewById(R.id.versiontv);
        mZhuxiaoBtn = mView.findViewById(R.id.zhuxiaotv);
        mPrivacyTV = mView.findViewById(R.id.privacytv);
        mUserProtTV = mView.findViewById(R.id.userprotv);

        mSelfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                // Each launch here adds FLAG_ACTIVITY_NEW_TASK and uses the host activity as the
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // The avatar opens login; after returning, onResume reads mUser again and switches the
        // entries to the logged-in set if login set it.
        mAvatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        mVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VIPActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        mFanKuiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FankuiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        mVersionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VersionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        mZhuxiaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZhuxiaoDialog();
            }
        });

        mPrivacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click2Privacy();
            }
        });

        mUserProtTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click2UserProt();
            }
        });

        // Logout updates the visibility at once instead of waiting for the next onResume, and
        // leaves the same entries visible as onResume's logged-out branch.
        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().mUser = null;
                mHeader.setVisibility(View.VISIBLE);
                mExitBtn.setVisibility(View.GONE);
                mSelfBtn.setVisibility(View.GONE);
                mZhuxiaoBtn.setVisibility(View.GONE);
                mFanKuiBtn.setVisibility(View.GONE);
                mOrderBtn.setVisibility(View.GONE);
                // Removing all User rows means a later deletion attempt finds no user in
                // showZhuxiaoDialog and does nothing.
                DataSupport.deleteAll(User.class);
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the account on the server using the first locally stored
     * User's token and id. With no stored user, confirming does nothing. If the request returns
     * false, nothing local changes.
     */
    private void showZhuxiaoDialog(){
        MyDialog.showConfirmTipDialog(mContext, R.string.zhuxiao_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = DataSupport.findFirst(User.class);
                if (user != null)
                {
                    HttpReq.deleteUser(mContext, user.getToken(), user.getUId(), new HttpListener() {
                        @Override
                        public void onResult(boolean result, Object param1, Object param2,
                                             Object param3, Object param4, Object param5) {
                            // The local state is cleared only after the server reports success, so
                            // a failed request leaves the user logged in.
                            if(result)
                            {
                                MyApp.getInstance().mUser = null;
                                mHeader.setVisibility(View.VISIBLE);
                                mExitBtn.setVisibility(View.GONE);
                                mSelfBtn.setVisibility(View.GONE);
                                mZhuxiaoBtn.setVisibility(View.GONE);
                                mFanKuiBtn.setVisibility(View.GONE);
                                mOrderBtn.setVisibility(View.GONE);
                                DataSupport.deleteAll(User.class);
                                // Along with the logout steps, this marks the privacy agreement as
                                // not accepted.
                                SetPref pref = new SetPref(mContext);
                                pref.setPrivacyAgree(false);
                                pref.setPrivacyAgree(false);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Runs each time the fragment becomes visible again, for example after returning from
     * LoginActivity or UserInfoActivity, so the entries always match the current value of mUser.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApp.getInstance().mUser != null)
        {
            // When logged in, the login header is hidden and the account, logout, delete and
            // feedback entries are shown; the VIP and order entries stay hidden in both branches.
            mHeader.setVisibility(View.GONE);
            mExitBtn.setVisibility(View.VISIBLE);
            mSelfBtn.setVisibility(View.VISIBLE);
            mZhuxiaoBtn.setVisibility(View.VISIBLE);
            mVipBtn.setVisibility(View.GONE);
            mOrderBtn.setVisibility(View.GONE);
            mFanKuiBtn.setVisibility(View.VISIBLE);
        }
        else {
            mHeader.setVisibility(View.VISIBLE);
            mExitBtn.setVisibility(View.GONE);
            mSelfBtn.setVisibility(View.GONE);
            mZhuxiaoBtn.setVisibility(View.GONE);
            mFanKuiBtn.setVisibility(View.GONE);
            mVipBtn.setVisibility(View.GONE);
            mOrderBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sends cmd "priv"; PrivacyActivity shows the privacy document for any cmd other than "user".
     */
    private void click2Privacy(){
        Intent intent = new Intent(mContext, PrivacyActivity.class);
        intent.putExtra("cmd", "priv");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Sends cmd "user", the only value that makes PrivacyActivity show the user service document.
     */
    private void click2UserProt(){
        Intent intent = new Intent(mContext, PrivacyActivity.class);
        intent.putExtra("cmd", "user");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
