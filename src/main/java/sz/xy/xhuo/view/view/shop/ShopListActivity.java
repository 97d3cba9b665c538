/*
 * Shows shops in a grid fed from the local LitePal table. Each page request upserts the returned
 * shops by id, checks whether each shop's photo is already on disk, and then rereads the whole
 * table for the adapter. Missing photos are handed to HttpReq.downloadShopPhoto, and a "1" string
 * posted on the EventBus makes the screen reload from the table. EventBus registration in onCreate
 * is paired with unregistration in onDestroy, and the table is not cleared, so shops saved on
 * earlier visits also appear.
 */
package sz.xy.xhuo.view.view.shop;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.file.FileUtil;
import rx.lxy.base.view.MyGridView;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Shop;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.FilePath;
import sz.xy.xhuo.view.BaseActivity;

/**
 * 商家列表
 */
public class ShopListActivity extends BaseActivity {
    private MyGridView mGridView = null;
    private ShopAdapter mModel = null;
    private ArrayList<Shop> mDataList = null;
    private int mCurPage = 1;
    private int mPageSize = 10;
    /**
     * Allows pages 1 and 2 before the first reply; it is replaced by the total each successful
     * reply reports.
     */
    private int mTotalPage = 2;


    // 主线程Handler
    // 用于处理异步消息
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoplist);

        EventBus.getDefault().register(this);

        mModel = new ShopAdapter(this, null);

        initView();

        // Only this first page is requested, because this screen has no load-more or refresh
        // callback that advances mCurPage.
        getShopList(mCurPage++);
    }


    /**
     * 获取商家列表
     */
    private void getShopList(int page){
        // With mTotalPage 1, a call for page 2 is dropped without a request.
        if (page > mTotalPage) {
            return;
        }
        HttpReq.getShopList(this, page, mPageSize, new HttpListener() {
            @Override
            public void onResult(boolean success, Object obj, Object p2, Object totalPage, Object p4, Object p5) {
                if (success && null != obj) {
                    // The fourth result argument carries the total page count.
                    mTotalPage = (int)totalPage;
                    ArrayList<Shop> shops = (ArrayList<Shop>) obj;
                    if (shops != null && shops.size() > 0) {
                        for (int i = 0; i < shops.size(); i++) {
                            Shop shop = shops.get(i);
                            Shop localD = DataSupport.where("sId=?", "" + shop.getSId()).findFirst(Shop.class);
                            if (localD != null) {
                                // The saved file path is kept only when the image URL is
                                // unchanged; a different or null URL clears it so that the photo
                                // is fetched again.
                                String new_image_url = shop.getImage_url();
                                String filePath = localD.getFilePath();
                                if(new_image_url != null && new_image_url.equals(localD.getImage_url())) {
                                } else {
                                    filePath = null;
                                }
                                ContentValues values = new ContentValues();
                                values.put("name", shop.getName());
                                values.put("contract_mobile", shop.getContract_mobile());
                                values.put("contract_username", shop.getContract_username());
                                values.put("price", shop.getPrice());
                                values.put("image_url", shop.getImage_url());
                                values.put("filePath", filePath);
                                values.put("description", shop.getDescription());
                                values.put("creatTime", "" + shop.getCreatTime());
                                values.put("updateTime", "" + shop.getUpdateTime());

                                // Rewrites the listed columns on the row with the same sId,
                                // including the possibly cleared filePath.
                                DataSupport.updateAll(Shop.class, values, "sId = ?", "" + shop.getSId());
                                // Runs after the update, so a cleared path leads to a download
                                // check against the new URL.
                                checkUndownloadPhotos(shop.getSId(), shop.getImage_url(), filePath);
                            } else {
                                // New shops are inserted as received, with whatever filePath the
                                // received object carries.
                                shop.save();
                                checkUndownloadPhotos(shop.getSId(), shop.getImage_url(), shop.getFilePath());
                            }

                        }
                        // Rereads the table only when the page was non-empty.
                        updateData();
                    }

                }
            }
        });
    }
    // 如果本地没下载，调用下载
    private void checkUndownloadPhotos(int sId, String image_url, String filePath) {
        // isAdd ends up true only when a non-empty path is given and that file exists.
        boolean isAdd = filePath != null && filePath.length() > 0;
        if(isAdd) {
            isAdd = new File(filePath).exists();
        }

        // Without an image URL there is nothing to fetch or link.
        if(image_url != null) {
            if(!(filePath != null && filePath.length() > 0 && isAdd)) {
                // The expected local file is the URL's last name plus ".png" in the shop folder.
                // If such a file already exists, its path is written to the row instead of
                // downloading again.
                String fileName = FileUtil.getFileLastName(image_url) + ".png";
                FileUtil.mkdirs(FilePath.getShopFolder());
                File file= new File(FilePath.getShopFolder() + "/" + fileName);
                if (!file.exists()) {
                    // The download is started with the shop id and URL; the row's filePath is not
                    // updated here.
                    HttpReq.downloadShopPhoto(sId, image_url);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("filePath", file.getAbsolutePath());
                    DataSupport.updateAll(Shop.class, values, "sId = ?", "" + sId);
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mGridView = findViewById(R.id.listview);
        mGridView.setAdapter(mModel);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopListActivity.this, ShopDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Grid positions index mDataList directly, since the grid has no header row.
                intent.putExtra("sid", mDataList.get(position).getSId());
                startActivity(intent);
            }
        });
    }

    public void updateData() {
        // Sorted by updateTime descending across all stored shops.
        mDataList = (ArrayList<Shop>) DataSupport.order("updateTime desc").find(Shop.class);
        if (mDataList != null) {
            Log.e("_xhuo_", "updateData data size=" + mDataList.size());
        } else {
            Log.e("_xhuo_", "updateData data size null");
        }

        mModel.uploadList(mDataList);
        mModel.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotify(String data) {
        // Any other string posted on the bus is ignored.
        if ("1".equals(data)) {
            updateData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
