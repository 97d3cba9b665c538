/*
 * Adapts a list of AMap PoiItems to rows of the poi_item layout, showing each title and snippet.
 * The list reference is kept as given, so changes to it appear after notifyDataSetChanged, and a
 * null list shows no rows.
 */
package sz.xy.xhuo.view.navi.gaode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import sz.xy.xhuo.R;

/**
 * One row per search result; a tap hands the place's title and point to the listener.
 */
public class PoiListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PoiItem> mList;
    /**
     * Optional; while it is null, tapping a row does nothing.
     */
    private SubPoiAdapter.onGetChildrenLocationListener mListener;

    public PoiListAdapter(Context context, List<PoiItem> list) {
        mContext = context;
        mList = list;
    }

    public void setGetChildrenLocationListener(SubPoiAdapter.onGetChildrenLocationListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, but with a null list the count is 0, so no position is ever
        // requested.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates poi_item only otherwise.
        // Inflating with attach false leaves sizing and attaching to the list.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.poi_item, parent, false);
        final PoiItem item = mList.get(position);
        ((TextView) view.findViewById(R.id.poi_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.poi_addr)).setText(item.getSnippet());
        // Each bind sets a new click listener over the old one, so a recycled row reports its
        // current item, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the row was bound
                // still receives taps.
                if (mListener != null) {
                    mListener.onClickChildrenLocation(item.getTitle(), item.getLatLonPoint());
                }
            }
        });
        return view;
    }
}
