/*
 * Holds one guidance segment: a lat/lot coordinate, road attributes, turn icon and action text, a
 * step number and a target kind from the TARGET_ constants. Three constructors fill a growing set
 * of fields, and each leaves the rest at Java defaults. length, angle, actionType and isRead are
 * never set by any constructor, so callers assign them after construction. toString builds a
 * single comma-separated line for logging.
 */
package sz.xy.xhuo.mode.navi.bean;

public class XyLink {

	/**
	 * 根据当前位置、角度偏移角
	 * <1>ACTION_TYPE_TOFRONT：朝前,0
	 * <2>ACTION_TYPE_TURNLEFT：朝左,1
	 * <3>ACTION_TYPE_TURNRIGHT：朝右,2
	 * <4>ACTION_TYPE_TURNBACK：朝后,3
	 */

	//朝前
	public static final int ACTION_TYPE_TOFRONT = 0;
	//朝左
	public static final int ACTION_TYPE_TURNLEFT = 1;
	//朝右
	public static final int ACTION_TYPE_TURNRIGHT = 2;
	//朝后
	public static final int ACTION_TYPE_TURNBACK = 3;

	//link中的目标位置 0正常 1起点 2在link中 3在step中 4终点
	public static final int TARGET_NORMAL = 0;
	/**
	 * These describe where the link's position sits on the route; the 0 value is also what target
	 * holds when a constructor does not set it.
	 */
	public static final int TARGET_START = 1;
	public static final int TARGET_LASTEST_LATLNG_INLINK = 2;
	public static final int TARGET_LASTEST_LATLNG_INSTEP = 3;
	public static final int TARGET_TERMINAL = 4;


	/**
	 * Copied straight from the constructor argument; nothing here checks that it is unique.
	 */
	public int id;
	/** 角度类型*/
	public int actionType;
	/** 转向描述*/
	public String action;
	public int roadType;
	public int roadClass;
	/** 道路名称*/
	public String roadName;
	/** 本link距离*/
	public float length;
	/** 转向角度*/
	public float angle;
	public double lat;
	public double lot;
	public String name;
	/** 转向类型*/
	public int iconType;
	/** 是否有红绿灯*/
	public boolean hasTrafficLights;
	/** 步骤*/
	public int step;
	/** 是否被阅读过*/
	public boolean isRead;
	/** 目的*/
	public int target;

	/**
	 * hasTrafficLights stays false and target stays 0 (TARGET_NORMAL), because this overload has
	 * no parameters for them.
	 */
	public XyLink(int id, int iconType, String action, int roadType,
				  int roadClass, String roadName, double lat,
				  double lot, String name, int step) {
		this.id = id;
		this.iconType = iconType;
		this.action = action;
		this.roadType = roadType;
		this.roadClass = roadClass;
		this.roadName = roadName;
		this.lat = lat;
		this.lot = lot;
		this.name = name;
		this.step = step;
	}

	/**
	 * Sets the traffic-light flag, but target still defaults to TARGET_NORMAL.
	 */
	public XyLink(int id, int iconType, String action, int roadType,
				  int roadClass, String roadName, double lat,
				  double lot, boolean light, String name, int step) {
		this.id = id;
		this.iconType = iconType;
		this.action = action;
		this.roadType = roadType;
		this.roadClass = roadClass;
		this.roadName = roadName;
		this.lat = lat;
		this.lot = lot;
		this.hasTrafficLights = light;
		this.name = name;
		this.step = step;
	}

	/**
	 * The only constructor that sets target, so TARGET_START, TARGET_TERMINAL and the other target
	 * kinds can only come from here or from a later field write.
	 */
	public XyLink(int id, int iconType, String action, int roadType,
				  int roadClass, String roadName, double lat,
				  double lot, boolean light, String name, int target, int step) {
		this.id = id;
		this.iconType = iconType;
		this.action = action;
		this.roadType = roadType;
		this.roadClass = roadClass;
		this.roadName = roadName;
		this.lat = lat;
		this.lot = lot;
		this.hasTrafficLights = light;
		this.name = name;
		this.target = target;
		this.step = step;
	}

	/**
	 * roadName, name, step, isRead and actionType are left out of the output, so this text cannot
	 * tell apart two links that differ only in those fields.
	 */
	@Override
	public String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("id:").append(id)
				.append(",")
				.append("action:")
				.append(action)
				.append(",")
				.append("length:")
				.append(length)
				.append(",")
				.append("angle:")
				.append(angle)
				.append(",")
				.append("lat:")
				.append(lat)
				.append(",")
				.append("lot:")
				.append(lot)
				.append(",")
				.append("iconType:")
				.append(iconType)
				.append(",")
				.append("roadType:")
				.append(roadType)
				.append(",")
				.append("roadClass:")
				.append(roadClass)
				.append(",")
				.append("light:")
				.append(hasTrafficLights)
				.append(",")
				.append("target:")
				.append(target);
		return stringBuilder.toString();
	}
}
