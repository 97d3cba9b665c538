/*
 * Pages Yanglao records from the server into the local LitePal table and shows that table in a
 * grid, newest updateTime first. Each fetched page is merged row by row, keyed by yId: existing
 * rows are updated and new ones are saved. For each row, the photo is either linked to a file
 * already on disk or requested for download. The grid reloads from the database after each page
 * and whenever the EventBus string "2" arrives, which depends on the registration in onCreate and
 * the unregistration in onDestroy. Tapping an item opens YangDetailActivity with that item's yId.
 */
package sz.xy.xhuo.view.view.yanglao;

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
import sz.xy.xhuo.data.Yanglao;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.FilePath;
import sz.xy.xhuo.view.BaseActivity;

public class YanglaoListActivity extends BaseActivity {
    private MyGridView mGridView = null;
    private YangAdapter mModel = null;
    private ArrayList<Yanglao> mDataList = null;

    /**
     * Pages are 1-based. mTotalPage starts at 2 and is replaced by the server's total after the
     * first successful reply.
     */
    private  int mCurPage = 1;
    private  int mPageSize = 10;
    private  int mTotalPage = 2;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yanglist);
        EventBus.getDefault().register(this);

        // The adapter starts with no list and shows nothing until updateData supplies the database
        // rows.
        mModel = new YangAdapter(this, null);

        initView();

        // Requests page 1 and leaves mCurPage at 2 for the next request.
        getYanglaoList(mCurPage++);
    }

    private void getYanglaoList(int page) {
        // Requests beyond the last known page are dropped without a network call.
        if (page > mTotalPage) {
            return;
        }
        HttpReq.getYanglaoList(this, page, mPageSize, new HttpListener() {
            @Override
            public void onResult(boolean success, Object result_obj, Object count, Object totalPage, Object obj3, Object obj4) {
                if (success && result_obj != null) {
                    // The callback's fourth argument is cast to int, so it must arrive as an
                    // Integer.
                    mTotalPage = (int)totalPage;
                    ArrayList<Yanglao> list =  (ArrayList<Yanglao>)result_obj;
                    // An empty page returns before updateData, so the grid is not refreshed for
                    // it.
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Yanglao yanglao = list.get(i);
                        // The existing row with this yId, if any, decides between update and
                        // insert.
                        Yanglao tmpYanglao = DataSupport.where("yId=?", yanglao.getYId()+"").findFirst(Yanglao.class);
                        if (tmpYanglao != null) {
                            String newUrl = yanglao.getImage_url();
                            String oldUrl = tmpYanglao.getImage_url();
                            String filePath = tmpYanglao.getFilePath();
                            // A missing or changed image URL clears the stored filePath. For
                            // example, if the old URL ended "a" and the new one ends "b", filePath
                            // becomes null, so the old file is unlinked and checkUndownloadPhotos
                            // looks for the new one.
                            if(newUrl == null || !newUrl.equals(oldUrl)) {
                                filePath = null;
                            }

                            ContentValues values = new ContentValues();
                            values.put("name", yanglao.getName());
                            values.put("address", yanglao.getAddress());
                            values.put("content", yanglao.getContent());
                            values.put("mobile", yanglao.getMobile());
                            values.put("image_url", yanglao.getImage_url());
                            values.put("filePath", filePath);
                            values.put("creatTime", yanglao.getCreatTime() + "");
                            values.put("updateTime", yanglao.getUpdateTime() + "");
                            // updateAll rewrites every row with this yId. This includes filePath,
                            // which is null when the URL changed.
                            DataSupport.updateAll(Yanglao.class, values, "yId = ?", yanglao.getYId() + "");
                            checkUndownloadPhotos(yanglao.getYId(), newUrl, filePath);
                        } else {
                            // New records are inserted as received, with whatever filePath the
                            // server object carries.
                            yanglao.save();
                            checkUndownloadPhotos(yanglao.getYId(), yanglao.getImage_url(), yanglao.getFilePath());
                        }

                    }
                    // The grid is rebuilt from the whole table, not just from this page.
                    updateData();
                }
            }
        });

    }

    /**
     * A path that names an existing file is left alone. Otherwise, when a URL exists, the expected
     * file in the Yanglao folder is linked to the row if present, or else downloaded.
     */
    private void checkUndownloadPhotos(int yId, String url, String path) {
        // isExist is false for a null or empty path without touching the file system.
        boolean isExist = (path != null && path.length() > 0) ? (new File(path).exists()) : false;

        if (url != null && (path == null || path.length() < 1 || !isExist)) {
            // The local name is FileUtil.getFileLastName(url) plus ".png". The folder is created
            // first so that the path built next has a directory.
            String urlFilename = FileUtil.getFileLastName(url) + ".png";
            FileUtil.mkdirs(FilePath.getYanglaoFolder());
            File tmpfile = new File(FilePath.getYanglaoFolder() + "/" + urlFilename);

            // A file already on disk is written into this row's filePath instead of being
            // downloaded again. Otherwise the download starts and filePath is left unchanged here.
            if (!tmpfile.exists()) {
                HttpReq.downloadYanglaoPhoto(yId, url);
            } else {
                ContentValues values = new ContentValues();
                values.put("filePath", tmpfile.getAbsolutePath());
                DataSupport.updateAll(Yanglao.class, values, "yId = ?", yId + "");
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(YanglaoListActivity.this, YangDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // mDataList is the same list the adapter received in updateData, so the grid
                // position indexes the matching record.
                intent.putExtra("yId", mDataList.get(position).getYId());
                startActivity(intent);
            }
        });
    }

    public void updateData() {
        // Every row is read, ordered by updateTime descending, replacing the previous list.
        mDataList = (ArrayList<Yanglao>)DataSupport.order("updateTime desc").find(Yanglao.class);
        if (mDataList != null) {
            Log.e("_xhuo_", "updateData data size=" + mDataList.size());
        } else {
            Log.e("_xhuo_", "updateData data size null");
        }
        mModel.uploadList(mDataList);
        mModel.notifyDataSetChanged();
    }
    
    /**
     * Delivery on the main thread lets updateData touch the adapter. Only the string "2" triggers
     * a reload, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotify(String event) {
        if (event.equals("2")) {
            updateData();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    
}
