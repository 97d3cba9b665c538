/*
 * Formats a duration in seconds as Chinese text: above 3600 as hours and minutes, above 60 as
 * minutes, otherwise as seconds; for example, 3725 gives 1小时2分钟.
 */
package sz.xy.xhuo.mode.navi.util;

/**
 * 项目常用的工具方法
 */
public class xUtils {
	
	
	/**
	 * 格式化时间
	 * @param sec 单位:秒
	 * @return
	 */
	public static String formatTime(int sec){
		StringBuilder builder = new StringBuilder();
		// The bounds are strict: 3600 gives 60分钟, 60 gives 60秒钟, and leftover seconds are dropped.
		if(sec > 3600){//显示小时和分钟
			int h = sec/3600;
			builder.append(h);
			builder.append("小时");
			int m = sec%3600/60;
			builder.append(m);
			builder.append("分钟");
		}else if(sec > 60){//只显示分钟
			int m = sec/60;
			builder.append(m);
			builder.append("分钟");
		}else{//只显示秒
			int s = sec;
			builder.append(s);
			builder.append("秒钟");
			
		}
		return builder.toString();
	}
	
}
