/*
 * Shows one Yanglao record, looked up in the local LitePal table by the integer "yId" extra of the
 * launching intent. onCreate inflates the layout, binds the views in initView, then queries the
 * record and fills the views in show. initView must run before show, or the text views are still
 * unset. The image is decoded only when the stored filePath names a file that exists. mHandler
 * handles no message types.
 */
package sz.xy.xhuo.view.view.yanglao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.image.ImageUtils;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Yanglao;
import sz.xy.xhuo.view.BaseActivity;

public class YangDetailActivity extends BaseActivity {
    private int mYanglaoId = 0;
    private Yanglao mYanglao = null;

    private ImageView mYanglaoIV;
    private TextView mTitleTV;
    private TextView mTimeTV;
    private TextView mContentTV;
    private TextView mAddrTV;
    private TextView mTelTV;
    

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
        setContentView(R.layout.yangdetail);

        // A missing extra yields 0, which is then queried like any other id.
        mYanglaoId = getIntent().getIntExtra("yId", 0);

        initView();

        // The id is passed as a string argument for the "yId=?" placeholder. If no row matches,
        // findFirst returns null and the views keep their layout contents.
        mYanglao = DataSupport.where("yId=?", mYanglaoId + "").findFirst(Yanglao.class);
        if (mYanglao != null) {
            show();
        }
    }

    private void show() {
        if (mYanglao != null) {
            mTitleTV.setText(mYanglao.getName());
            mTimeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(mYanglao.getUpdateTime()));
            // The four leading spaces indent the first line of the content text.
            mContentTV.setText("    " + mYanglao.getContent());
            // Appending "" turns the address into a String, so a null address shows as the text
            // "null".
            mAddrTV.setText(mYanglao.getAddress() + "");
            mTelTV.setText(mYanglao.getMobile());

            String filePath = mYanglao.getFilePath();
            // Decoding is skipped when the path is empty or the file is gone, for example a photo
            // not yet downloaded, and the ImageView is then left as it is.
            if (filePath != null && filePath.length() > 0) {
                File file = new File(filePath);
                if (file.exists()) {
                    Bitmap bm = ImageUtils.file2Bitmap(filePath);
                    mYanglaoIV.setImageBitmap(bm);
                }
            }
        }
    }

    @Override
    protected void initView() {
         super.initView();
         mTitleTV = findViewById(R.id.titletv);
         mTimeTV = findViewById(R.id.timetv);
         mContentTV = findViewById(R.id.contenttv);
         mAddrTV = findViewById(R.id.addrtv);
         mTelTV = findViewById(R.id.teltv);
        
        mYanglaoIV = findViewById(R.id.yanglaoiv);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

}
