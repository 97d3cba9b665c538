/*
 * Binds a list of Yanglao records to item views, each showing the record's name and a bitmap
 * decoded from its filePath. Item views are recycled through a ViewHolder kept in the view tag.
 * uploadList swaps the list reference, and the caller must then call notifyDataSetChanged, because
 * the adapter does not do it itself.
 */
package sz.xy.xhuo.view.view.yanglao;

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
import sz.xy.xhuo.data.Yanglao;

public class YangAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<Yanglao> mList = null;

    /**
     * A null dataList leaves mList null, and getCount then reports zero items.
     */
    public YangAdapter(Context context, List<Yanglao> dataList) {
        if (dataList != null) {
            mList = dataList;
        }
        mContext = context;
    }

    /**
     * Only the reference is replaced and no change notification is sent, so callers follow this
     * with notifyDataSetChanged.
     */
    public void uploadList(List<Yanglao> dataList) {
        mList = dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A new view is inflated only when there is none to recycle. The holder caches both child
        // lookups, so a recycled view skips findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.yanglistitem, parent, false);
            holder = new ViewHolder();
            holder.titleTV = view.findViewById(R.id.titletv);
            holder.mImageIV = view.findViewById(R.id.yanglaoimg);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.titleTV.setText(mList.get(position).getName());
        // The image file is decoded again on every bind, because this adapter keeps no bitmap
        // cache.
        Bitmap bm = ImageUtils.file2Bitmap(mList.get(position).filePath);
        holder.mImageIV.setImageBitmap(bm);

        return view;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a record when the list is
        // replaced or reordered.
        return position;
    }

    public static class ViewHolder {
        public TextView titleTV;
        public ImageView mImageIV;
    }
}
