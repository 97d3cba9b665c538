/*
 * Flat-plane geometry helpers for navigation. getAngle turns two coordinates into a bearing in
 * 0..360, measured clockwise from north. getCorner, getCornerDetail, getESWNDirect and
 * getLeftRight each fold the difference of two bearings into -180..180 and then sort it into a
 * Chinese direction word. getActionType turns getCorner's words into XyLink action codes. The
 * distance overloads delegate to AMapUtils and return metres, and calcPoint2RouteDistance combines
 * those distances with getAngle to measure a point against a segment.
 */
package sz.xy.xhuo.mode.navi.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import sz.xy.xhuo.mode.navi.bean.XyLink;

public class MapUtil {

    /**
     * 计算该坐标到目标的角度
     *
     * @param from
     * @param to
     * @return 0-360度
     */
    public static double getAngle(LatLng from, LatLng to) {
        // The bearing is computed in a flat plane, with the latitude difference used as y and the
        // longitude difference as x, so slope is the math angle counted counterclockwise from
        // east.
        double slope = 90;
        double result = 0.0;
        // With equal longitudes atan would divide by zero, so due north and due south are set
        // directly; identical points fall to slope 0, which gives a bearing of 90.
        if (to.longitude != from.longitude) {
            slope = Math.toDegrees(Math.atan((to.latitude - from.latitude) / (to.longitude - from.longitude))); // 计算角度
            // atan只给出-90到90度,按经度差的方向换算到对应象限
            if (slope > 0.0) {
                // Example: to lies south-west with dLat=-1 and dLng=-1, atan gives 45, and because
                // dLng<=0 the slope becomes -135.
                if (to.longitude - from.longitude <= 0.0)
                    slope = slope - 180.0;
            } else if (to.longitude - from.longitude <= 0.0) {
                slope = slope + 180.0;
            }
        } else if (to.latitude > from.latitude)
            slope = 90.0;
        else if (to.latitude < from.latitude)
            slope = -90.0;
        else
            slope = 0.0;
        // 由于地球坐标与平面直角坐标正好相差90度,所以转换
        result = 90.0 - slope;
        // The two folds bring the result into 0..360: slope -135 gives 225, goes to -135 here and
        // back to 225 below; slope 45 (north-east) gives 45 unchanged.
        if (result > 180.0) {
            result = result - 360;
        }
        if (result < 0) {// 换算到0-360度
            result = result + 360;
        }
        return result;
    }

    /**
     * 计算拐角约定
     *
     * @param C1 前进的角度
     * @param C2 转向的角度
     * @return
     */
    public static String getCorner(double C1, double C2) {
        // C1 is the incoming heading and C2 the outgoing one; ang is positive when the new heading
        // lies counterclockwise of the old, which the code treats as left. Example: C1=90 (east),
        // C2=0 (north) gives 90, so 左转; C1=10, C2=350 gives -340, folded to 20, so 直行.
        double ang = C1 - C2;
        if (ang > 180) {
            ang = ang - 360;
        } else if (ang < -180) {
            ang = ang + 360;
        }

        // Below 30 counts as straight, 30 to 157.5 as a turn, above 157.5 as a U-turn; the
        // negative side mirrors this with 右转.
        if (ang >= 0 && ang <= 180) {
            if (ang < 30) {
                return "直行";
            } else if (ang > 30 && ang < 157.5f) {
                return "左转";
            } else if (ang > 157.5f) {
                return "掉头";
            }
        } else {
            ang = Math.abs(ang);
            if (ang < 30) {
                return "直行";
            } else if (ang > 30 && ang < 157.5f) {
                return "右转";
            } else if (ang > 157.5f) {
                return "掉头";
            }
        }
        return "";
    }

    /**
     * Recognises only the four words getCorner returns; null, empty or any other string, including
     * getCornerDetail's bend words, falls back to the straight code.
     */
    public static int getActionType(String action) {
        if (action != null) {
            if (action.equals("直行")) {
                return XyLink.ACTION_TYPE_TOFRONT;
            } else if (action.equals("左转")) {
                return XyLink.ACTION_TYPE_TURNLEFT;
            } else if (action.equals("右转")) {
                return XyLink.ACTION_TYPE_TURNRIGHT;
            } else if (action.equals("掉头")) {
                return XyLink.ACTION_TYPE_TURNBACK;
            }
        }
        return XyLink.ACTION_TYPE_TOFRONT;
    }

    /**
     * 计算拐角约定
     *
     * @param C1 前进的角度
     * @param C2 转向的角度
     * @return
     */
    public static String getCornerDetail(double C1, double C2) {
        // Same folding and sign as getCorner with finer buckets: below 10 straight, then 67.5 and
        // 112.5 split small, normal and sharp bends, above 157.5 U-turn. Example: C1=0, C2=300
        // gives -300, folded to 60, so 左向小弯道.
        double ang = C1 - C2;
        if (ang > 180) {
            ang = ang - 360;
        } else if (ang < -180) {
            ang = ang + 360;
        }

        if (ang >= 0 && ang <= 180) {
            if (ang < 10) {
                return "直行";
            } else if (ang > 10 && ang < 67.5f) {
                return "左向小弯道";
            } else if (ang > 67.5f && ang < 112.5f) {
                return "左向弯道";
            } else if (ang > 112.5f && ang < 157.5f) {
                return "左向大弯道";
            } else if (ang > 157.5f) {
                return "掉头";
            }
        } else {
            ang = Math.abs(ang);
            if (ang < 10) {
                return "直行";
            } else if (ang > 10 && ang < 67.5f) {
                return "右向小弯道";
            } else if (ang > 67.5f && ang < 112.5f) {
                return "右向弯道";
            } else if (ang > 112.5f && ang < 157.5f) {
                return "右向大弯道";
            } else if (ang > 157.5f) {
                return "掉头";
            }
        }
        return "";
    }

    /**
     * 计算两坐标的直线距离(单位:米)
     *
     * @param start
     * @param end
     * @return
     */
    public static float calcLineDistance(LatLng start, LatLng end) {
        return AMapUtils.calculateLineDistance(start, end);
    }

    /**
     * 计算经纬度到点的距离(单位:米)
     *
     * @param srcLat 纬度
     * @param srcLot 经度
     * @param to     目标点
     * @return
     */
    public static float calcLineDistance(double srcLat, double srcLot, LatLng to) {
        // The raw values are wrapped as LatLng in latitude, longitude order before delegating.
        return AMapUtils.calculateLineDistance(new LatLng(srcLat, srcLot), to);
    }

    /**
     * 计算两个经纬度之间的距离(单位:米)
     *
     * @param srcLat  s纬度
     * @param srcLot  s经度
     * @param destLat d纬度
     * @param destLot d经度
     * @return
     */
    public static float calcLineDistance(double srcLat, double srcLot, double destLat, double destLot) {
        return AMapUtils.calculateLineDistance(new LatLng(srcLat, srcLot), new LatLng(destLat, destLot));
    }

    /**
     * 计算点到路段的距离
     *
     * @param point
     * @param start
     * @param end
     * @return
     */
    public static double calcPoint2RouteDistance(LatLng point, LatLng start, LatLng end) {
        // Side lengths are truncated to whole metres; the triangle is the point P, start A and end
        // B.
        int ab = (int) AMapUtils.calculateLineDistance(start, end);
        int ap = (int) AMapUtils.calculateLineDistance(point, start);
        int bp = (int) AMapUtils.calculateLineDistance(point, end);
        double ang_ab = MapUtil.getAngle(start, end);
        double ang_ap = MapUtil.getAngle(point, start);
        double ang_bp = MapUtil.getAngle(point, end);
        // A point within about a metre of either end reports 1.
        if (ap <= 1 || bp <= 1)
            return 1;
        if (ab < 1) {// 不成垂线
            return ap;
        }
        // The long casts keep the squares from overflowing int. If bp² exceeds ap²+ab², the angle
        // at start is obtuse; the code then scales ap by the cosine of the bearing difference
        // between point→start and start→end, folded into -180..180.
        if ((long) bp * bp > (long) ap * ap + (long) ab * ab) {
            double g = ang_ap - ang_ab;

            if (g > 180) {
                g = g - 360;
            } else if (g < -180) {
                g = g + 360;
            }
            return Math.abs(Math.cos(Math.toRadians(g)) * ap);
        } else if ((long) ap * ap > (long) bp * bp + (long) ab * ab) {
            double g = ang_bp - ang_ab;
            if (g > 180) {
                g = g - 360;
            } else if (g < -180) {
                g = g + 360;
            }
            return Math.abs(Math.cos(Math.toRadians(g)) * bp);
        }

        // 海伦公式求三角形面积,再求高
        double p = (ab + ap + bp) / 2.0;
        // The height over base ab is 2*area/ab. Example: ab=4, ap=3, bp=5 passes both tests (25 is
        // not greater than 25), p=6, area=sqrt(6*2*3*1)=6, result 12/4=3.
        return 2 * Math.sqrt(p * (p - ab) * (p - ap) * (p - bp)) / ab;

    }

    public static boolean isEqual(NaviLatLng s, NaviLatLng d) {
        double sLat = s.getLatitude();
        double sLng = s.getLongitude();
        double dLat = d.getLatitude();
        double dLng = d.getLongitude();
        // Matches only when both latitude and longitude differ by less than 1e-14 degrees, which
        // is in effect exact equality.
        if (Math.abs(sLat - dLat) < 0.00000000000001 && Math.abs(sLng - dLng) < 0.00000000000001)
            return true;
        else
            return false;

    }

    /**
     * 普通地图用前后左右表示具体方位
     *
     * @param dest 角度1
     * @param src  角度2
     * @return 前, 右前, 右, 右后, 后, 左后, 左, 左前 8个方位
     */
    public static String getESWNDirect(double dest, double src) {

        // The difference is truncated to int before folding; positive means dest lies clockwise of
        // src, which is to the right. Example: dest=100, src=10 gives 90, so 右; -30 gives 左前;
        // anything in -22..21 gives 前.
        int iAng = (int) (dest - src);
        if (iAng > 180) {
            iAng = iAng - 360;
        } else if (iAng < -180) {
            iAng = iAng + 360;
        }

        // 按8个方位来划分360度
        if (iAng >= 22 & iAng < 67) { // 右前
            return "右前";
        }

        if (iAng >= 67 & iAng < 112) { // 右
            return "右";
        }

        if (iAng >= 112 & iAng < 157) { // 右后
            return "右后";
        }

        // Both 157..180 and anything below -157 count as behind.
        if (iAng >= 157 & iAng <= 180 || iAng < -157) { // 后
            return "后";
        }

        // Reached only for values no earlier test matched, so each test needs just one bound:
        // -157..-113 is 左后, -112..-68 is 左, -67..-23 is 左前.
        if (iAng < -112) { // 左后
            return "左后";
        }

        if (iAng < -67) { // 左
            return "左";
        }

        if (iAng < -22) { // 左前
            return "左前";
        }
        return "前";
    }

    public static String getLeftRight(double dest, double src) {

        // Same truncation and folding as getESWNDirect; 0 and 180 count as 右, and -180..-1 counts
        // as 左.
        int iAng = (int) (dest - src);
        if (iAng > 180) {
            iAng = iAng - 360;
        } else if (iAng < -180) {
            iAng = iAng + 360;
        }

        if (iAng >= 0 && iAng <= 180)
            return "右";
        else
            return "左";
    }

}
