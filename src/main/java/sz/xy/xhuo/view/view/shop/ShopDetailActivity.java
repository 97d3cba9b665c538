/*
 * Shows one shop read from the local LitePal table by the "sid" extra. onCreate binds the views
 * and queries the row, then show fills in the name, update time, description, contact, price and
 * image. Nothing is requested from the network, so the screen shows only what ShopListActivity has
 * already stored.
 */
package sz.xy.xhuo.view.view.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.image.ImageUtils;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Shop;
import sz.xy.xhuo.view.BaseActivity;

public class ShopDetailActivity extends BaseActivity {
    private Shop mShop = null;

    /**
     * Defaults to 0 when no "sid" extra is passed; the query still runs with that value and finds
     * nothing if no shop has that id.
     */
    private int mShopId;

    private TextView mTitleTV;
    private TextView mTimeTV;
    private TextView mContentTV;
    private TextView mNameTV;
    private TextView mTelTV;
    private TextView mPriceTV;

    private ImageView mShopIV;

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
        setContentView(R.layout.shopdetail);

        mShopId = getIntent().getIntExtra("sid", 0);

        // The views must be bound before show() writes to them.
        initView();
        mShop = DataSupport.where("sid=?", "" + mShopId).findFirst(Shop.class);
        Log.e("_xhuo_", "mShop mShop=" + mShop + ",mShopId=" + mShopId);
        if (mShop != null) {
            show();
        }
    }

    private void show() {
        if (null != mShop) {
            mTitleTV.setText(mShop.getName());
            mTimeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(mShop.getUpdateTime()));
            // Four spaces indent the description's first line.
            mContentTV.setText("    " + mShop.getDescription());
            // The string concatenation turns a null contact name into the text "null" instead of
            // failing.
            mNameTV.setText("" + mShop.getContract_username());
            mTelTV.setText(mShop.getContract_mobile());
            // The price is the unit prefix string resource followed by the price; a price of 30
            // shows prefix + "30".
            mPriceTV.setText(getString(R.string.yuan_unit_pref) + mShop.getPrice());
            String filePath = mShop.getFilePath();
            // The image is set only when a path is stored and the file exists on disk; otherwise
            // the layout's default stays.
            if (filePath != null && filePath.length() > 0
                    && new File(filePath).exists()) {
                mShopIV.setImageBitmap(ImageUtils.file2Bitmap(filePath));
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleTV = findViewById(R.id.titletv);
        mTimeTV = findViewById(R.id.timetv);
        mContentTV = findViewById(R.id.contenttv);
        mNameTV = findViewById(R.id.nametv);
        mTelTV = findViewById(R.id.teltv);
        mPriceTV = findViewById(R.id.pricetv);
        mShopIV = findViewById(R.id.shopiv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
