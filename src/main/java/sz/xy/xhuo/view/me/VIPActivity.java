/*
 * Lists membership plans and shows the price of the selected one. onCreate first fills the list
 * from the MemShip rows cached in LitePal, then requests the list from the server. A successful,
 * non-empty response replaces the cached rows and posts MSG_WHAT_UPDATELIST, so the handler
 * reloads the list from the database. Tapping a row moves the adapter's highlight and updates the
 * price label. The buy button is enabled only while at least one plan is loaded.
 */
package sz.xy.xhuo.view.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import rx.lxy.base.view.MyListView;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.MemShip;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.view.BaseActivity;

public class VIPActivity extends BaseActivity {
    private static final int MSG_WHAT_UPDATELIST = 1001;
    private TextView mMoneyTV = null;
    private TextView mBuyBtn = null;
    private MyListView mListView = null;
    private VipMemshipAdapter mAdapter = null;
    private ArrayList<MemShip> mDataList = null;
    private String mMoneyPrefix = null;

    /**
     * Created by the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper; the network callback reaches updateData, which touches views, only
     * through this handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_WHAT_UPDATELIST:
                    updateData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip);
        initView();
        // The prefix must be loaded before updateData, which prepends it to the price it shows.
        mMoneyPrefix = getString(R.string.yuan_unit_pref);
        updateData();
        getVIPList();
    }

    @Override
    protected void initView() {
        super.initView();
        mMoneyTV = findViewById(R.id.moneytv);
        mBuyBtn = findViewById(R.id.buybtn);
        mListView = findViewById(R.id.list_view);
        mAdapter = new VipMemshipAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mBuyBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAdapter.setSelectIndex(i);
                mAdapter.notifyDataSetChanged();
                // The price is read from mDataList at the tapped position, the same list
                // updateData handed to the adapter.
                mMoneyTV.setText(mMoneyPrefix+mDataList.get(i).price);
            }
        });
    }
    public void updateData(){
        // Rows are read in ascending mId order; the first row's price is shown by default,
        // matching the adapter's initial selection of index 0.
        mDataList = (ArrayList<MemShip>) DataSupport.order("mId").find(MemShip.class);
        if(mDataList!=null){
            Log.e("_xhuo_","updateData data size="+mDataList.size());
        }else{
            Log.e("_xhuo_","updateData data size null");
        }
        mAdapter.uploadList(mDataList);
        mAdapter.notifyDataSetChanged();
        if(mDataList!=null && mDataList.size()>0){
            mMoneyTV.setText(mMoneyPrefix+mDataList.get(0).price);
        }else{
            mMoneyTV.setText(mMoneyPrefix+"0");
        }
        // buying is only possible when there is a membership to choose
        boolean canClick = (mDataList!=null && mDataList.size()>0)?true:false;
        mBuyBtn.setEnabled(canClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getVIPList(){
        HttpReq.getMemberShipList(this, new HttpListener(){
            @Override
            public void onResult(boolean success, Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
                if(!success || obj==null){
                    return;
                }
                ArrayList<MemShip> list = (ArrayList<MemShip>) obj;
                if(list==null || list.size()<1){
                    return;
                }
                // Old rows are deleted only after the response proved non-empty, so a failed or
                // empty reply leaves the cached list on screen.
                DataSupport.deleteAll(MemShip.class);
                for(int i=0; i<list.size(); i++){
                    list.get(i).save();
                }
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATELIST);
            }
        });
    }
}
