/*
 * Turns a current heading and a target heading into turn guidance. getDirect classifies the pair
 * as OK, LEFT or RIGHT; getAngle gives the unsigned difference from 0 to 180. getDirectPlayMsg
 * combines both into a spoken phrase in clock, eight-way or degree style, chosen by
 * MyApp.mNaviDirectReportType. The eight direction strings are read from resources when the class
 * loads, so MyApp.getInstance() must be ready before this class is first used.
 */
package sz.xy.xhuo.mode.navi.mis;

import android.content.Context;
import android.util.Log;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.SetPref;

public class DirectCls {

	/**
	 * Eight 45-degree sectors running clockwise from front, indexed 0 to 7.
	 */
	private static final String[] m8DirectList = {
			MyApp.getInstance().getString(R.string.cus_direct_front),
			MyApp.getInstance().getString(R.string.cus_direct_front_right),
			MyApp.getInstance().getString(R.string.cus_direct_right),
			MyApp.getInstance().getString(R.string.cus_direct_back_right),
			MyApp.getInstance().getString(R.string.cus_direct_back),
			MyApp.getInstance().getString(R.string.cus_direct_back_left),
			MyApp.getInstance().getString(R.string.cus_direct_left),
			MyApp.getInstance().getString(R.string.cus_direct_front_left)
	}; // 前、右前、右、右后、后、左后、左、左前

	/**
	 * Any direct value other than these three reaches the reverse or default branches in
	 * getDirectPlayMsg.
	 */
	public static final int DIRECT_OK = 2;
	public static final int DIRECT_LEFT = 1;
	public static final int DIRECT_RIGHT = 3;
	/** 偏移角允许的走路误差 */
	private static final float DIRECT_WALK_ANGLE = 20.0f;
	private static final float ANGLE_180 = 180.0f;

	/***
	 *
	 * @param myangel	目前的角度
	 * @param targetangel	目标角度
	 */
	public static int getDirect(float myangel, float targetangel) {
		// The gap is taken the short way round the circle, so 175 and -175 lie 10 apart.
		float gap = Math.abs(myangel - targetangel) % 360;
		// Example: a heading of 10 and a target of 350 give gap 340; min(340, 20) = 20, which
		// counts as OK.
		if (Math.min(gap, 360 - gap) <= DIRECT_WALK_ANGLE) { // 偏差在20度以内
			return DIRECT_OK;
		}

		// Adding 360 once moves angles from -360 up to 0 into the 0..360 range.
		if (myangel < 0) {
			myangel += 360;
		}

		if (targetangel < 0) {
			targetangel += 360;
		}

		// Example: a heading of 90 and a target of 0 give 90, which is RIGHT. A heading of 0 and a
		// target of 90 give -90, which goes to the else branch, takes 90 and is LEFT.
		float angle = myangel - (targetangel);
		if (angle >= 0) {
			if (angle <= ANGLE_180) {
				return DIRECT_RIGHT;
			} else {
				return DIRECT_LEFT;
			}
		} else {
			angle = targetangel - myangel;
			if (angle <= ANGLE_180) {
				return DIRECT_LEFT;
			} else {
				return DIRECT_RIGHT;
			}

		}
	}

	/**
	 * Returns the short-way difference as an int from 0 to 180. Example: -170 and 170 become 190
	 * and 170, giving 20. A difference such as 20.9 is cut to 20 by the cast.
	 */
	public static int getAngle(float myangel, float targetangel) {

		if (myangel < 0) {
			myangel += 360;
		}

		if (targetangel < 0) {
			targetangel += 360;
		}

		float angle = myangel - targetangel;
		int absAngel = (int) (Math.abs(angle));

		if (absAngel > ANGLE_180) {
			absAngel = 360 - absAngel;
		}
		return absAngel;

	}

	public static String getDirectPlayMsg(Context context, int direct, int angle) {
		String tts;

		if (MyApp.getInstance().mNaviDirectReportType == SetPref.NAVI_DIRECT_REPORT_TYPE_CLOCK) { // 时钟
			if (DIRECT_LEFT == direct) {
				// Integer division. Example: a LEFT angle of 60 gives 70 / 30 = 2, and a RIGHT
				// angle of 60 gives 300 / 30 = 10.
				int time = (angle + 10) / 30;
				tts = context.getString(R.string.direct_turn) + time + context.getString(R.string.direct_shizhong);
			} else if (DIRECT_RIGHT == direct) {
				int time = (360 - angle) / 30;
				tts = (context.getString(R.string.direct_turn) + time + context.getString(R.string.direct_shizhong));
			} else if (DIRECT_OK == direct) {
				tts = context.getString(R.string.direct_ok);
			} else {
				tts = context.getString(R.string.direct_reverse);
			}
		} else if (MyApp.getInstance().mNaviDirectReportType == SetPref.NAVI_DIRECT_REPORT_TYPE_LTRB) { // 方向
			if (DIRECT_LEFT == direct) {
				// For angles from 20 to 180, a LEFT angle gives indices 1 to 4 and a RIGHT angle
				// gives indices 4 to 7. An angle of 0 with RIGHT gives 8, which is past the end of
				// the array. Example: a LEFT angle of 90 gives 115 / 45 = 2.
				int index = (angle + 25) / 45;
				tts = m8DirectList[index];
			} else if (DIRECT_RIGHT == direct) {
				int index = (360 - angle) / 45;
				tts = m8DirectList[index];
			} else {
				// In this style, OK and any unknown direct value both say direct_ok; there is no
				// reverse phrase.
				tts = context.getString(R.string.direct_ok);
			}
		} else { // 角度
			if (DIRECT_LEFT == direct) {
				// Degree style speaks the getAngle value as given, together with a left or right
				// prefix and a unit string.
				tts = context.getString(R.string.direct_left) + angle + context.getString(R.string.direct_unit);
			} else if (DIRECT_RIGHT == direct) {
				tts = context.getString(R.string.direct_right) + angle + context.getString(R.string.direct_unit);
			} else if (DIRECT_OK == direct) {
				tts = context.getString(R.string.direct_ok);
			} else {
				tts = context.getString(R.string.direct_reverse);
				Log.e("_angle_", ("getDirectTip hit reserver:tts=" + tts));
			}
		}
		return tts;
	}

}
