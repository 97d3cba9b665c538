/*
 * Downloads one URL into a local file and keeps its progress in the downx table, so an interrupted
 * transfer can continue from where it stopped. A caller builds it with a flag and a DownInfoDB,
 * sets URL, path and version, optionally registers a listener, then calls startDownload. That
 * method loads or creates the flag's row and sends an asynchronous request for the bytes from the
 * stored offset onward. The callback writes each chunk at that offset, updates the row and reports
 * progress.
 */
package rx.lxy.base.net.http.down;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.lxy.base.log.LLog;

/**
 * 下载操作
 */
public class Download {
	private Context mContext = null;
	
	private String mUrl = null;
	private String mSaveFilePath = null;
	private String mVersion = null;

	private DownloadListener mListener = null;		// 下载的回调
	private Call mCall = null;
	
	private long mAlreadyDownLength = 0l;	// 已经下载的数据
	private long mTotalLength = 0l;			// 总数据
	
	private String mFlag = null;	// 下载标识
	
	private DownInfoDB mDB = null;
	private DownInfo mInfo = null;
	
	public Download(Context ctx, String flag, DownInfoDB db) {
		mContext = ctx;
	
		mFlag = flag;
		mDB = db;
	}
	
	public void setDownloadInfo(String url, String saveFilePath, String version) {
		mUrl = url;
		mSaveFilePath = saveFilePath;
		mVersion = version;
	}
	
	public void registerListener(DownloadListener listener) {
		mListener = listener;
	}
	
	public String getFlag() {
		return mFlag;
	}
	
	/**
	 * Checks db, flag, url and save path in that order; the first null one is reported as
	 * ERR_PARAM and no request is made.
	 */
	public void startDownload() {
		
		if (mDB == null) {
			LLog.e("startDownload db is null");
			if (mListener != null) {
				mListener.onFailure(DownloadListener.ERR_PARAM, "db is invalid, db="+mDB);
			}
			return;
		}
		
		if (mFlag == null) {
			LLog.e("startDownload flag is null");
			if (mListener != null) {
				mListener.onFailure(DownloadListener.ERR_PARAM, "flag is invalid, flag="+mFlag);
			}
			return;
		}
		
		if (mUrl == null) {
			LLog.e("startDownload url is null");
			if (mListener != null) {
				mListener.onFailure(DownloadListener.ERR_PARAM, "url is invalid, url="+mUrl);
			}
			return;
		}
		
		if (mSaveFilePath == null) {
			LLog.e("startDownload filepath is null");
			if (mListener != null) {
				mListener.onFailure(DownloadListener.ERR_PARAM, "savefilepath is invalid, filepath="+mSaveFilePath);
			}
			return;
		}
		
		// Keeps at most one row per flag: with two stored rows, both are deleted and the download
		// starts from byte 0 with a new row.
		List<DownInfo> dbList = mDB.queryDownInfo(mFlag);
		if (dbList != null && dbList.size() > 1) {
			mDB.delete(mFlag);
			dbList = null;
		}
		
		if (dbList != null && dbList.size() < 1) {
			dbList = null;
		}
		
		if (dbList != null) {
			// 获取已经下载的长度
			mInfo = dbList.get(0);
			
			// A stored row with state 1 is deleted instead of resumed, so the file is fetched
			// again from offset 0.
			if (mInfo.state == 1) {
				mDB.delete(mFlag);
				mInfo = null;
			}
		}
		
		// Reached when no usable row remains; the new row starts with 0 downloaded, 0 total and
		// state 0.
		if (mInfo == null) {
			mInfo = new DownInfo();
			mInfo.flag = mFlag;
			mInfo.url = mUrl;
			mInfo.savepath = mSaveFilePath;
			mInfo.downloadsize = 0l;
			mInfo.totalsize = 0l;
			mInfo.version = mVersion;
			mInfo.state = 0;
			
			mDB.addDownInfo(mInfo);
		}

		// 文件总长度
		mTotalLength = mInfo.totalsize;
		
		// 已经下载的长度
		mAlreadyDownLength = mInfo.downloadsize; 
		
		// A row with downloadsize 4096 produces the range header bytes=4096-, while a fresh row
		// asks for bytes=0-, the whole resource.
		LLog.e("_testtest_", "startDownload flag="+mFlag+",startpos="+mAlreadyDownLength+",path="+mInfo.savepath);
		//写文件和方法部分
		Request request = new Request.Builder()
		.url(mUrl)
		.header("RANGE","bytes=" + mAlreadyDownLength + "-") //分段请求
		.build();

		// enqueue returns at once and the callback runs on an OkHttp worker thread, so listener
		// calls arrive off the caller's thread.
		mCall = OkHttp.getInstance().newCall(request);

		mCall.enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				// The row is left as it was, so a later startDownload resumes from its stored
				// downloadsize.
				LLog.e("startDownload onFailure msg="+e.getMessage());

				if (mListener != null) {
					mListener.onFailure(call, e);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				ResponseBody body = response.body();

				InputStream is = body.byteStream(); //获取流
				RandomAccessFile file = null;

				try {
					// An error status writes nothing; a whole file sent for a range request is
					// written from byte 0.
					if (!response.isSuccessful()) {
						throw new IOException("download status " + response.code());
					}
					if (response.code() != 206) {
						mAlreadyDownLength = 0l;
					}
					//RandomAccessFile支持随意跳转到文件的任意位置进行读写
					file = new RandomAccessFile(mSaveFilePath,"rw");

					// The length is taken only when none is stored. A known length pre-sizes the
					// file so that later writes at any offset land in place.
					if (mTotalLength == 0l) {
						// contentLength() gives -1 when the response carries no length; setLength
						// is then skipped and the file grows as bytes are written.
						mTotalLength = body.contentLength();

						if (mTotalLength > 0l) {
							file.setLength(mTotalLength);
						}
					}

					if (mInfo.totalsize == 0l) {
						mInfo.totalsize = mTotalLength;
					}

					if (mAlreadyDownLength != 0l) {
						// 跳到文件指定的后面
						file.seek(mAlreadyDownLength);
					}

					byte[] buffer = new byte[1024 << 1];
					int len;

					// Each read advances the offset and saves it to the row before the listener is
					// told: at offset 4096, a full 2048-byte chunk stores 6144.
					while ( (len = is.read(buffer)) != -1 ){
						file.write(buffer,0,len);   

						mAlreadyDownLength += len;
						mInfo.downloadsize = mAlreadyDownLength;
						mDB.updateDownInfo(mInfo);
						
						if (mListener != null) {
							mListener.onResponse(call, response, mTotalLength, mAlreadyDownLength);
						}
					}
				} catch (Exception e) {
					LLog.e("startDownload err2 msg="+e.getMessage());

					if (mListener != null) {
						// Non-IO exceptions are wrapped, so the listener receives an IOException
						// here in every case.
						mListener.onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
					}
				} finally {
					// The file pointer after the last write becomes the stored offset, so the
					// saved resume point matches the bytes actually written; on an error status
					// the file was never opened and the row stays unchanged.
					if (file != null) {
						mAlreadyDownLength = file.getFilePointer();
						mInfo.downloadsize = mAlreadyDownLength;
						mDB.updateDownInfo(mInfo);

						file.close();
					}
					is.close();
					
					LLog.e("startDownload close position="+mAlreadyDownLength);
				}
			}
		});
		
	}
	
}
