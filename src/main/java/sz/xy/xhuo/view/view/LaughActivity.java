/*
 * Shows and speaks numbered jokes one at a time, fetched from the network a page at a time, and
 * resumes at the joke, page and total page count stored in OtherPref. onCreate restores that state
 * and requests the current page. getResult posts each fetched list to mHandler as message 1001,
 * which finds the saved index in the page, shows and speaks it, and stores the new state. The
 * previous and next buttons post message 1002, which either steps within the loaded page or, at a
 * page edge, sets the neighbouring index and requests the adjacent page so that the next 1001
 * lands on it.
 */
package sz.xy.xhuo.view.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.OtherPref;
import sz.xy.xhuo.mode.other.laugh.Laugh;
import sz.xy.xhuo.mode.other.laugh.LaunghNote;
import sz.xy.xhuo.net.HttpListener;
import sz.xy.xhuo.view.BaseActivity;

public class LaughActivity extends BaseActivity {
	/**
	 * Joke entries of the page last loaded, in ascending index order; null until the first
	 * successful fetch.
	 */
	private ArrayList<LaunghNote> mList = null;

	private TextView mResultTV;
	private TextView mPlayBtn;
	private TextView mPrevBtn;
	private TextView mNextBtn;
	private OtherPref mPref = null;
	private int mCurPage = 0;
	private int mCurIndex = 0;
	/**
	 * Placeholder until onCreate loads the stored total; it bounds how far "next" may request
	 * pages.
	 */
	private int mTotalPage = 100;

	/**
	 * 以下代码主要实现笑话循环显示,从网络获得的笑话，都是有序号的，这个序号是递增的，页码表示第几页
	 *
	 * 1. 可通过“上一条”和“下一条”逐条播放笑话, 注意是按序号前进和后退，保证每条笑话循环显示。 例如，第一页有10条数据，
	 *    那么当用户到达第10条笑话，再按“下一条”，那么就读第2页，从第2页的第一条开始；同理，当用户到达第2页的第一条，按下“上一条”，就应该到第一页的第10条
	 * 2. 保存好用户最后的状态，(就是最后一次听到的笑话的序号)，这个存入了数据库，当APP每次进入这个界面要读取这个序号显示
	 *    最后还需要把该序号所在的页面数据读取
	 * 3. 该刷新UI的用“上一条/下一条”读取笑话后，需要刷新UI，包括当前显示的条目和当前所在的页码
	 */

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A freshly loaded page: pick the entry whose index equals mCurIndex, or the page's
			// first entry if no entry matches.
			case 1001:
				mList = (ArrayList<LaunghNote>) msg.obj;
				if (mList != null && mList.size() > 0) {

					boolean hasTheIndex = false;
					int size = mList.size();
					int nIndex = -1;
					for (int i = 0; i < size; i++) {
						if (mCurIndex == mList.get(i).index) {
							hasTheIndex = true;
							nIndex = i;
							break;
						}
					}
					if (hasTheIndex == false) {
						nIndex = 0;
					}
					mCurIndex = mList.get(nIndex).index;
					mCurPage = mList.get(nIndex).page;
					mTotalPage = mList.get(nIndex).totalPage;
					
					String result = mList.get(nIndex).content;
					mResultTV.setText("    " + result);
					mPref.setLaughCurrentIndex(mCurIndex); //最后记得保存一下当前的index， 下次再进来时可以继续读后面的笑话
					mPref.setLaughPage(mCurPage);// 保存当前页
					mPref.setLaughTotalPage(mTotalPage); // 保存当前总页面数
					if (result != null) {
						MyApp.getInstance().speak(result, false);
					}
				}
				break;
			// Stepping assumes indexes within a page are consecutive, so an index maps to list
			// position index - firstIndex. Example: page 2 holds 11..20 and the current joke is
			// 11; "previous" sets mCurIndex to 10 and loads page 1, whose 1001 handling then finds
			// 10 and shows it.
			case 1002:{
				int dir = msg.arg1; //0 上一条, 1 是 下一条
				if (mList != null && mList.size() > 0) {
					int size = mList.size();
					int firstIndex = mList.get(0).index;
					int endIndex = mList.get(size-1).index;
					if (dir == 0) { // 上一条
						if (mCurIndex <= firstIndex) {
							// 这里可以请求上一页的数据
							if (mCurPage > 1) {
								mCurIndex = firstIndex -1;
								getResult(mCurPage-1);
								mPref.setLaughCurrentIndex(mCurIndex); // 保存当前的index
							}
						} else {
							mCurIndex--;
							int nIndex = mCurIndex - firstIndex;
							String result = mList.get(nIndex).content;
							mResultTV.setText("    " + result);
							mPref.setLaughCurrentIndex(mCurIndex); // 保存当前的index
							if (result != null) {
								MyApp.getInstance().speak(result, false);
							}
						}
					} else { //下一条
						if (mCurIndex >= endIndex) {
							// 这里可以请求下一页的数据
							if (mCurPage + 1 <= mTotalPage) {
								mCurIndex = endIndex +1;
								getResult(mCurPage+1);
								mPref.setLaughCurrentIndex(mCurIndex); // 保存当前的index
							}
						} else {
							mCurIndex++;
							int nIndex = mCurIndex - firstIndex;
							String result = mList.get(nIndex).content;
							mResultTV.setText("    " + result);
							mPref.setLaughCurrentIndex(mCurIndex); // 保存当前的index
							if (result != null) {
								MyApp.getInstance().speak(result, false);
							}
						}
					}
				} else {
					// No page loaded yet, so a button press retries fetching the current page
					// instead of stepping.
					getResult(mCurPage);
				}
			}
				break;
			default:
				break;
			}
		}
	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laugh);
		mPref = new OtherPref(this);
		mCurPage = mPref.getLaughPage(); // 当前所在页面
		mTotalPage = mPref.getLaughTotalPage(); // 现在网络查询的总共页面数，这个值需要保存
		// Stored pages of 1 or less become 1, so the first request always asks for a real page.
		if (mCurPage <= 1) {
			mCurPage = 1;
		}

		mCurIndex = mPref.getLaughCurrentIndex(); // 当前播到哪一条笑话
		initView();
		getResult(mCurPage);
	}

	@Override
	protected void initView(){
		super.initView();
		mPrevBtn = findViewById(R.id.prevbtn);
		mPlayBtn = findViewById(R.id.playbtn);
		mNextBtn = findViewById(R.id.nextbtn);
		mResultTV = findViewById(R.id.resulttv);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().stopSpeak();
				String text = mResultTV.getText().toString();
				if (text != null) {
					MyApp.getInstance().speak(text, false);
				}
			}
		});
		mPrevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().stopSpeak();
				Message msg = new Message();
				msg.what = 1002;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApp.getInstance().stopSpeak();
				Message msg = new Message();
				msg.what = 1002;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
		});
	}
	/**
	 * Results arrive through the listener and are posted to mHandler; failures and null results
	 * are dropped, leaving the screen unchanged.
	 */
	private void getResult(int page) {
		Laugh.getLaungh(this, page, new HttpListener() {
			@Override
			public void onResult(boolean succ, Object msg, Object arg1,
								 Object arg2, Object arg3, Object arg4) {

				if (succ && msg != null) {
					Message m = new Message();
					m.what = 1001;
					m.obj = msg;
					mHandler.sendMessage(m);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApp.getInstance().stopSpeak();
	}
}
