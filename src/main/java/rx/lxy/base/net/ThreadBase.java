/*
 * Runs a worker loop on its own thread. run() first applies the OS priority, then repeatedly calls
 * the subclass's threadLoop() while mbRunFunction is set, sleeping mSleepTime milliseconds between
 * passes, until mbStop becomes true. It finally calls threadEnd() once. Because mbRunOnce starts
 * true, a subclass gets a single threadLoop() pass unless setRunOnce(false) is called before
 * start.
 */
package rx.lxy.base.net;

import android.content.Context;
import android.os.Process;

public abstract class ThreadBase extends Thread {

	protected Context mContext = null;
	protected volatile boolean mbStop = false;	// 是否停止线程
	protected boolean mbRunFunction = true;	// 是否执行线程处理函数
	protected boolean mbRunOnce = true;

	protected int mSleepTime = 1 * 1000;
	private int mOSPriority = -16;
	
	protected String mThreadName = null;

	abstract public void threadLoop();
	abstract public void threadEnd();

	public ThreadBase(Context ctx) {
		mContext = ctx;
		
		mbStop = false;
	}
	
	/** 
	 * 设置每次循环之间的休眠时间(毫秒)，0表示不休眠
	 */
	public void setSleepTime(int msecond) {
		mSleepTime = msecond;
	}
	
	public boolean isSleepTime() {
		return (mSleepTime == 0 ? false : true);
	}
	
	public void setThreadName(String threadName) {
		mThreadName = threadName;
	}
	
	public String getThreadName() {
		return mThreadName;
	}
	
	public void setOSPriority(int ospriority) {
		mOSPriority = ospriority;
	}
	
	/** 
	 * 设置线程退出的参数，为true的时候就会退出线程
	 * 判断mbStop标识位，结束线程
	 * @param stop 
	 */
	public void setStop(boolean stop) {
		mbStop = stop;
	}
	
	public void setRunFunc(boolean runfunc) {
		mbRunFunction = runfunc;
	}
	
	public void setRunOnce(boolean runonce) {
		mbRunOnce = runonce;
	}
	
	/** 
	 * 是否执行线程处理函数
	 */
	public boolean isRunFunc() {
		return mbRunFunction;
	}

	/** 
	 * 是否只执行一次
	 */
	public boolean isRunOnce() {
		return mbRunOnce;
	}
	
	/** 
	 * 获取线程是否退出的标识位，true为需要退出
	 * @return boolean 线程是否退出的标识
	 */
	public boolean isStop() {
		return mbStop;
	}
	
	@Override
	public void run() {
		// Applies to the calling thread, so it takes effect here inside run(); setOSPriority must
		// be called before start() to have any effect.
		Process.setThreadPriority(mOSPriority);
		while (!mbStop) {
			
			// 是否执行正常的程序
			if (mbRunFunction) {
				threadLoop();
			}
			
			// Checked after threadLoop, so even a run-once thread makes one full pass; it also
			// sets mbStop so isStop() reads true afterwards.
			if (mbRunOnce) {
				mbStop = true;
				break;
			}
			
			// An interrupt during sleep is only printed, and the loop goes on until mbStop is set.
			if (0 != mSleepTime) {
				try {
					sleep(mSleepTime);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
		}
		
		threadEnd();
	}

}
