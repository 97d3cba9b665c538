/*
 * Binds shop records to grid cells, each showing the shop name and an image decoded from the
 * shop's local file path. Inflated cells are reused through a ViewHolder kept in the view's tag.
 * The list comes from the constructor or uploadList, and ShopListActivity calls
 * notifyDataSetChanged after swapping it.
 */
package sz.xy.xhuo.view.view.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import rx.lxy.base.utils.image.ImageUtils;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Shop;

public class ShopAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Stays null until a list is given; getCount then returns zero and no cell is built.
     */
    private List<Shop> mList = null;

    public ShopAdapter(Context context, List<Shop> list) {
        if(null != list){
            mList = list;
        }
        mContext = context;
    }

    public void uploadList(List<Shop> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        if(null == mList){
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if(null != mList){
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if(view==null){
            viewHolder=new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.shoplistitem,viewGroup,false);
            viewHolder.titleTV = view.findViewById(R.id.titletv);
            viewHolder.mImageIV = view.findViewById(R.id.shopimg);
            view.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)view.getTag();
        }

        viewHolder.titleTV.setText(mList.get(i).getName());
        // The bitmap is decoded from the shop's filePath on every bind, including when a recycled
        // cell is rebound.
        Bitmap bm = ImageUtils.file2Bitmap(mList.get(i).filePath);
        viewHolder.mImageIV.setImageBitmap(bm);
        return view;
    }

    public static class ViewHolder{
        public TextView titleTV;
        public ImageView mImageIV;
    }
}
