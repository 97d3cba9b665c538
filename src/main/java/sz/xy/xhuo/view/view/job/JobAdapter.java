/*
 * Binds a list of Job records to list rows, inflating the joblistitem layout and showing each
 * job's title, city and formatted creation time. The list is held by reference and replaced
 * through uploadList, after which the caller has to call notifyDataSetChanged for the rows to
 * redraw. A null list shows as zero rows.
 */
package sz.xy.xhuo.view.view.job;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;

public class JobAdapter extends BaseAdapter {
    private Context mContext;
    private List<Job> mList = null;
    public JobAdapter(Context context, List<Job> list) {
        if (null != list) {
            mList = list;
        }
        mContext = context;
    }

    public void uploadList(List<Job> list) {
        mList = list;
    }

    public static class ViewHolder {
        public TextView titleTV;
        public TextView cityTV;
        public TextView timeTV;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once for each inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.joblistitem,
                    parent, false);

            holder.titleTV = view.findViewById(R.id.titletv);
            holder.timeTV = view.findViewById(R.id.timetv);
            holder.cityTV = view.findViewById(R.id.citytv);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleTV.setText(mList.get(position).getTitle());

        holder.timeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(mList.get(position).getCreatTime()));
        holder.cityTV.setText(mList.get(position).getCity());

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
        // Positions double as ids, so an id is not tied to a job's jId.
        return position;
    }

}
