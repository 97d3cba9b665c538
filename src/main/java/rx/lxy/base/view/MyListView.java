/*
 * Overrides only the height spec that ListView measures with; widths and all other behaviour stay
 * as in ListView.
 */
package rx.lxy.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
展开全部高度, 用于嵌套在滚动视图中
 */
public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, and AT_MOST with so large a
        // limit makes ListView add up every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
