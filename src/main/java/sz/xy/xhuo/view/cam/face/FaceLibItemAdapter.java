/*
 * Binds a list of Person records to face-library rows that show the name, a formatted timestamp
 * and a thumbnail, and lets each row be deleted or renamed. getView wires each row's delete and
 * edit buttons to a confirm dialog or a name-input dialog. The tapped position is stored in
 * mDeleteIndex or mRenameIndex so that the single shared dialog listener knows which entry to
 * change. Deleting removes the database row, the image file and the list entry. Renaming updates
 * the Person and its database row. Thumbnails are built once from the face-library folder and
 * cached on the Person through setIcon.
 */
package sz.xy.xhuo.view.cam.face;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import rx.lxy.base.utils.DialogUtil;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.file.FileUtil;
import rx.lxy.base.utils.image.ImageUtils;

import sz.xy.xhuo.R;
import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.db.PersonDB;
import sz.xy.xhuo.util.FilePath;

public class FaceLibItemAdapter extends BaseAdapter {

    /**
     * Stays null if the constructor gets null; getCount then reports 0 and getItem returns null,
     * while getView and the dialogs index into it directly.
     */
    private List<Person> mList = null;
    private Context mContext;
    private HashMap mMap = null;
    /**
     * Position whose dialog was opened last; -1 means no dialog has been opened yet, and the
     * listeners do nothing while the value is negative.
     */
    private int mDeleteIndex = -1;
    private int mRenameIndex = -1;
    /**
     * A new EditText is made for every rename dialog; mRenameListener reads the typed name from
     * it.
     */
    private EditText mRenameEditText = null;
    private PersonDB mDB = null;

    public FaceLibItemAdapter(Context context, List<Person> list) {
        if (list != null)
            this.mList = list;
        mContext = context;
        mDB = new PersonDB(mContext);
    }

    /**
     * Swaps the list reference only and does not call notifyDataSetChanged, so the rows are not
     * redrawn here.
     */
    public void uploadList(List<Person> list) {
        this.mList = list;
    }

    public static class ViewHolder {
        public ImageView faceIV;
        public TextView telTV;
        public TextView faceNameTV;
        public TextView timeTV;
        public TextView editBtn, delBtn;
    }

    @Override
    public int getCount() {
        if (null == mList)
            return 0;
        else
            return mList.size();
    }

    public void setOnFooterViewClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    @Override
    public Object getItem(int position) {
        if (mList != null)
            return mList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the ids of later items shift down by one when an item
        // is removed.
        return position;
    }

    /**
     * @param position 项的位置
     * @param view 可复用的convertView
     * @param parent 父视图
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = null;

        // 使用convertView 来重复利用已经创建的view,只需为每个子项指定数据源即可。
        // ViewHolder用来加速adapter中自定义view中各个组件的加载
        if (view == null) { // convertView为项滚出界面的view，这里是为空，在初始化时创建convertView。
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false keeps the layout parameters, and the
            // ListView attaches the row itself.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.faceliblistitem, parent, false);
            holder.faceIV = itemView.findViewById(R.id.regimage);
            holder.faceNameTV = itemView.findViewById(R.id.content);
            holder.delBtn = itemView.findViewById(R.id.delbtn);
            holder.editBtn = itemView.findViewById(R.id.editbtn);
            holder.timeTV = itemView.findViewById(R.id.time);
            holder.telTV = itemView.findViewById(R.id.teltv);
            // The holder is kept in the tag so a recycled row skips the findViewById lookups.
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            itemView = view;
        }

        holder.faceNameTV.setText(mList.get(position).name); // 设置列表项显示的文本内容
        holder.timeTV.setText(TimeUtil.mills2FormatTime2(mList.get(position).getTimestamp()));
        // Thumbnail order: use the cached icon; otherwise decode the file under the face-library
        // folder and cache it on the Person; otherwise clear the image so a recycled row does not
        // keep the previous person's face.
        if (mList.get(position).getIcon() != null) {
            holder.faceIV.setImageBitmap(mList.get(position).getIcon());
        } else if (mList.get(position).getFilePath() != null) {
            Bitmap bitmap = ImageUtils
                    .generatePhotoThumb(FilePath.getFaceLibFolder() + File.separator + mList.get(position).getFilePath());
            mList.get(position).setIcon(bitmap);
            holder.faceIV.setImageBitmap(bitmap);
        } else {
            holder.faceIV.setImageBitmap(null);
        }
        // Listeners are set again on every bind because a recycled row may now show a different
        // position; each one captures the final position.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFaceConfirmDialog(position);
            }
        });
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameInputDialog(position);
            }
        });
        return itemView;
    }

    private void showDeleteFaceConfirmDialog(final int index) {
        // The index is saved before the dialog opens because mDeleteListener is shared by all rows
        // and has no index of its own.
        mDeleteIndex = index;
        String title = mContext.getString(R.string.dialog_tip_title);
        String msg = mContext.getString(R.string.facelib_del_msg) + mList.get(index).name;
        DialogUtil.showSimpleConfirmDialog(mContext, title, msg, mDeleteListener);
    }

    private void showRenameInputDialog(final int index) {
        mRenameIndex = index;
        mRenameEditText = new EditText(mContext);
        mRenameEditText.setFocusable(true);
        mRenameEditText.setTextSize(22);
        mRenameEditText.setGravity(Gravity.CENTER);
        // Limits names to 8 characters, the same maximum FaceRegisterActivity checks at
        // registration.
        mRenameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        mRenameEditText.setText(mList.get(mRenameIndex).name);
        String title = mContext.getString(R.string.dialog_tip_title);
        String msg = mContext.getString(R.string.facelib_rename_msg);
        DialogUtil.showInputDialog(mContext, title, msg, mRenameEditText, mRenameListener);
    }

    private View.OnClickListener footerClickListener;

    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mDeleteIndex >= 0) {
                // The database id and the file path are read before mList.remove, because removing
                // the entry shifts every later entry down one position.
                mDB.deleteItem(mList.get(mDeleteIndex)._id);
                FileUtil.deleteFile(FilePath.getFaceLibFolder() + "/" + mList.get(mDeleteIndex).getFilePath());
                mList.remove(mDeleteIndex);
                notifyDataSetChanged();
            }
        }
    };

    private DialogInterface.OnClickListener mRenameListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mRenameIndex >= 0) {
                String newname = mRenameEditText.getEditableText().toString();
                // An empty name opens a warning dialog and leaves the entry and the database
                // unchanged.
                if (newname != null && newname.length() >= 1) {
                    mList.get(mRenameIndex).setName(newname);
                    mDB.updatePersonById(mList.get(mRenameIndex));
                    notifyDataSetChanged();
                } else {
                    String title = mContext.getString(R.string.dialog_tip_title);
                    String msg = mContext.getString(R.string.facelib_facename_empty);
                    DialogUtil.showSimpleDialog(mContext, title, msg);
                }
            }
        }
    };

}
