/*
 * Builds the home tab as four XGridView sections: recently used functions, tools, entertainment
 * and services, with this fragment as the listener for every function. The recent section reads
 * the four RecentFunc rows with the latest clickTime from the database. It reloads them when an
 * EventBus ZdMessage of type MESSAGE_UPDATE_RECENTAPP arrives on the main thread. Each working
 * click handler starts its own activity with FLAG_ACTIVITY_NEW_TASK; the camera-based ones first
 * ask their controller to play a start voice, and several handlers do nothing.
 */
package sz.xy.xhuo.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;


import sz.xy.xhuo.R;
import sz.xy.xhuo.data.FuncConfig;
import sz.xy.xhuo.data.RecentFunc;
import sz.xy.xhuo.mode.controller.BarcodeController;
import sz.xy.xhuo.mode.controller.ColorController;
import sz.xy.xhuo.mode.controller.FaceController;
import sz.xy.xhuo.mode.controller.ObjController;
import sz.xy.xhuo.mode.controller.OcrController;
import sz.xy.xhuo.msg.ZdMessage;
import sz.xy.xhuo.view.cam.BarcodeRegActivity;
import sz.xy.xhuo.view.cam.ColorRegActivity;
import sz.xy.xhuo.view.cam.FaceRegActivity;
import sz.xy.xhuo.view.cam.ObjRegActivity;
import sz.xy.xhuo.view.cam.OcrRegActivity;
import sz.xy.xhuo.view.navi.NaviMainActivity;
import sz.xy.xhuo.view.view.LaughActivity;
import sz.xy.xhuo.view.view.LightActivity;
import sz.xy.xhuo.view.view.QinghuaActivity;
import sz.xy.xhuo.view.view.WeatherActivity;
import sz.xy.xhuo.view.view.job.JobListActivity;
import sz.xy.xhuo.view.view.shop.ShopListActivity;
import sz.xy.xhuo.view.view.yanglao.YanglaoListActivity;

/**
 * 首页
 */
public class MainPage extends Fragment implements XGridView.FuncListener {
    private View mView = null;
    private Activity mContext = null;

    private XGridView mRecentView;
    private XGridView mToolsView;
    private XGridView mEntermainView;
    private XGridView mServiceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView and mContext must be set before initView, which looks up the section containers in
        // mView and passes the activity to each grid.
        mView = inflater.inflate(R.layout.mainpage, container, false);
        mContext = getActivity();

        initView();
        // Registered with each new view and unregistered in onDestroyView, keeping the pair
        // balanced, since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return mView;
    }

    private void initView(){
        mRecentView = new XGridView(mContext, this);
        mToolsView = new XGridView(mContext, this);
        mEntermainView = new XGridView(mContext, this);
        mServiceView = new XGridView(mContext, this);

        // Each XGridView is attached to its container before show or showRecentFun fills it.
        mRecentView.initView(mView.findViewById(R.id.listview_recent));
        mToolsView.initView(mView.findViewById(R.id.listview_tools));
        mEntermainView.initView(mView.findViewById(R.id.listview_entermain));
        mServiceView.initView(mView.findViewById(R.id.listview_service));

        // Newest first, at most four entries; fewer saved rows give a shorter list, so two saved
        // clicks show two entries.
        List<RecentFunc> recentFuncList = DataSupport.order("clickTime desc").limit(4).find(RecentFunc.class);
        mRecentView.showRecentFun(recentFuncList);
        // The other three sections show fixed lists from FuncConfig and are not reloaded by
        // events.
        mToolsView.show(FuncConfig.mFunc_Tools);
        mEntermainView.show(FuncConfig.mFunc_Entermain);
        mServiceView.show(FuncConfig.mFunc_Service);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing extra is done at creation; all setup happens in onCreateView, so it repeats each
        // time the view is rebuilt.
        super.onCreate(savedInstanceState);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotify(ZdMessage msg) {
        // Null messages and other message types are ignored; the query matches the one in
        // initView.
        if(msg == null) return;
        if (msg.msgType == ZdMessage.MESSAGE_UPDATE_RECENTAPP) {  //更新数据
            List<RecentFunc> recentFuncList = DataSupport.order("clickTime desc").limit(4).find(RecentFunc.class);
            mRecentView.showRecentFun(recentFuncList);
        }
    }

    @Override
    public void clickNavi() {
        // Launches go through the hosting activity captured in onCreateView, with
        // FLAG_ACTIVITY_NEW_TASK set on each.
        Intent newIntent = new Intent(mContext, NaviMainActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickOcr() {
        // The controller's start voice is played before the camera activity opens; the object,
        // color, face and barcode handlers follow the same order.
        OcrController.getInstance().playStartVoice();
        Intent newIntent = new Intent(mContext, OcrRegActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    /**
     * Left empty, as are clickRtc, clickReadBook, clickMiyu and clickGame, so those clicks have no
     * effect.
     */
    @Override
    public void clickXiMaLaYa() {

    }

    @Override
    public void clickObj() {
        ObjController.getInstance().playStartVoice();
        Intent newIntent = new Intent(mContext, ObjRegActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickColor() {
        ColorController.getInstance().playStartVoice();
        Intent newIntent = new Intent(mContext, ColorRegActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickFace() {
        FaceController.getInstance().playStartVoice();
        Intent newIntent = new Intent(mContext, FaceRegActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickBarcode() {
        BarcodeController.getInstance().playStartVoice();
        Intent newIntent = new Intent(mContext, BarcodeRegActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickRtc() {

    }

    @Override
    public void clickWeather() {
        // Weather, light, laugh and Qinghua open their activities directly, with no start voice.
        Intent newIntent = new Intent(mContext, WeatherActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickLight() {
        Intent newIntent = new Intent(mContext, LightActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickLaugh() {
        Intent newIntent = new Intent(mContext, LaughActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickQinghua() {
        Intent newIntent = new Intent(mContext, QinghuaActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickReadBook() {

    }

    @Override
    public void clickMiyu() {

    }

    @Override
    public void clickGame() {

    }

    @Override
    public void clickJob() {
        // The job, shop and Yanglao handlers open their list activities the same way.
        Intent newIntent = new Intent(mContext, JobListActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickShop() {
        Intent newIntent = new Intent(mContext, ShopListActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

    @Override
    public void clickYanglao() {
        Intent newIntent = new Intent(mContext, YanglaoListActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(newIntent);
    }

}
