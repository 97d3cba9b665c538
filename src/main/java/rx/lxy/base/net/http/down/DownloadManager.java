/*
 * Keeps one shared manager that starts downloads and remembers them by flag. download() checks its
 * arguments and refuses a flag already in the list. It then builds a Download with the shared
 * DownInfoDB, adds it to the list and starts it. removeDownload drops the flag from the list and
 * deletes its stored rows.
 */
package rx.lxy.base.net.http.down;

import android.content.Context;

import java.util.ArrayList;

import rx.lxy.base.log.LLog;

/**
 * 下载管理
 */
public class DownloadManager {

	private Context mContext = null;
	private DownInfoDB mDB = null;
	private ArrayList<Download> mDList = new ArrayList<Download>();
	
	private static DownloadManager mInstance = null;
	
	public static DownloadManager getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new DownloadManager(ctx);
		}
		
		return mInstance;
	}
	
	private DownloadManager(Context ctx) {
		mContext = ctx;
		mDB = new DownInfoDB(mContext);
	}
	
	public void download(String url, String saveFilePath, String flag, String version, DownloadListener listener) {
		// 传递过来的参数就是为空
		if (url == null 
				|| saveFilePath == null
				|| flag == null
				|| version == null
				|| listener == null) {
			
			// A null argument is only logged, and no listener callback is made.
			LLog.e("DownloadManager download param is null");
			return;
		}
		
		// 判断当前任务是否正在下载
		if (isExistDownload(flag)) {
			LLog.e("DownloadManager download already exist flag="+flag);
			return;
		}
		
		Download download = new Download(mContext, flag, mDB);
		
		download.setDownloadInfo(url, saveFilePath, version);
		download.registerListener(listener);
		
		// Entries stay in mDList after their transfer ends, so the same flag is refused until
		// removeDownload is called.
		mDList.add(download);
		
		download.startDownload();
	}
	
	public void removeDownload(String flag) {
		// 先从下载列表中移除该任务
		
		if (mDList != null && flag != null) {
			for (int i = 0; i < mDList.size(); i++) {
				if (flag.equals(mDList.get(i).getFlag())) {
					mDList.remove(i);
					break;
				}
			}
		}
		
		// Runs even when the flag was not in the list, clearing any stored progress so the next
		// download of that flag starts at 0.
		mDB.delete(flag);
	}
	
	public boolean isExistDownload(String flag) {
		if (flag != null) {
			for (int i = 0; i < mDList.size(); i++) {
				if (flag.equals(mDList.get(i).getFlag())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
}
