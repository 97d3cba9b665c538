/*
 * Binds suggestion maps to rows through SimpleAdapter. On each bind it makes the sug_key text
 * clickable, so a tap sends message 3001 with the row's text to the handler given at construction.
 */
package sz.xy.xhuo.view.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import sz.xy.xhuo.R;

public class SuggestAdapter extends SimpleAdapter{
	private Handler mHandler = null;
	public SuggestAdapter(Context context, Handler handler,
			List<? extends Map<String,?>> data,
            int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mHandler = handler;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		final TextView itemTV = view.findViewById(R.id.sug_key);
		// The listener is set on every bind and reads the text at click time, so a recycled row
		// sends what it shows now; with a null handler nothing is sent.
		itemTV.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(mHandler!=null){
					Message msg = new Message();
					// a suggestion was picked; its text goes to the handler
					msg.what = 3001;
					msg.obj = itemTV.getText().toString();
					if(mHandler!=null)mHandler.sendMessage(msg);
				}
			}
		});
		return view;
	}

}
