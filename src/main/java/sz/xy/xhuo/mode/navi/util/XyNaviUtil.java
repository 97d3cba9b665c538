/*
 * Flattens an AMap navigation path into a list of XyLink points, then derives per-point distances,
 * headings and turn actions. parseNaviPath walks steps, links and coordinates, and tags each point
 * as start, normal, end of a link, end of a step or terminal. xyLink2Stage then fills each entry's
 * length, angle and action from its neighbours and builds a parallel XyStage list.
 * removeDupOrInvalidLinks relies on the actionType and length that xyLink2Stage writes.
 * getDeviationDistance measures how far a position lies from a link's straight chord.
 */
package sz.xy.xhuo.mode.navi.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

import sz.xy.xhuo.mode.navi.bean.XyLink;
import sz.xy.xhuo.mode.navi.bean.XyStage;

public class XyNaviUtil {

	/**
	 * 把导航路线拆成逐个坐标点,重复的相邻点只保留一个
	 * 
	 * @param path
	 * @return
	 */
	public static ArrayList<XyLink> parseNaviPath(AMapNaviPath path) {

		ArrayList<XyLink> linkList = new ArrayList<XyLink>();

		NaviLatLng prePoint = null;
		AMapNaviLink pre = null;

		List<AMapNaviStep> steps = path.getSteps();

		int tidx = 0;
		// The path must have at least one step, whose first link has at least one coordinate;
		// otherwise get(0) throws.
		pre = steps.get(0).getLinks().get(0);
		NaviLatLng latLng = pre.getCoords().get(0);
		XyLink startLink = new XyLink(tidx, 0, "直行", 100, 100, "", latLng.getLatitude(),
				latLng.getLongitude(), false, "起点", XyLink.TARGET_START, 0);
		// Seeding prePoint with the start coordinate makes the loop drop that same first
		// coordinate, so it appears once, as 起点.
		prePoint = latLng;
		startLink.actionType = MapUtil.getActionType("直行");
		linkList.add(startLink);

		tidx++;
		for (int i = 0; i < steps.size(); i++) {
			AMapNaviStep step = steps.get(i);
			List<AMapNaviLink> links = step.getLinks();
			for (int j = 0; j < links.size(); j++) {
				AMapNaviLink link = links.get(j);
				List<NaviLatLng> points = link.getCoords();

				for (int k = 0; k < points.size(); k++) {
					NaviLatLng point = points.get(k);
					int type = XyLink.TARGET_NORMAL;

					// Checks run from most to least specific: the last coordinate of the whole
					// path, then of a step, then of a link.
					if (i == steps.size() - 1 && j == links.size() - 1
							&& k == points.size() - 1)
						type = XyLink.TARGET_TERMINAL; // 终点
					else if (j == links.size() - 1 && k == points.size() - 1)
						type = XyLink.TARGET_LASTEST_LATLNG_INSTEP; // step的最后一个点
					else if (k == points.size() - 1)
						type = XyLink.TARGET_LASTEST_LATLNG_INLINK; // link的最后一个点

					boolean traffic = link.getTrafficLights();
					// The traffic-light flag is kept only on a link's final coordinate, so each
					// such link marks one point.
					if (traffic == true && k != points.size() - 1) {
						traffic = false;
					}
					XyLink xyLink = new XyLink(tidx, 0, "",
							link.getRoadType(), link.getRoadClass(),
							link.getRoadName(), point.getLatitude(),
							point.getLongitude(), traffic, "", type, i);
					if (type == XyLink.TARGET_TERMINAL) {
						xyLink.action = "直行";
						xyLink.actionType = MapUtil.getActionType("直行");
						xyLink.name = "终点";
					} else if (type == XyLink.TARGET_LASTEST_LATLNG_INSTEP) {
						xyLink.iconType = step.getIconType();

					}

					// prePoint is updated even when a point is dropped, so a run of repeated
					// coordinates keeps only its first.
					if (prePoint == null || !MapUtil.isEqual(point, prePoint)) {
						linkList.add(xyLink);
					}
					// tidx advances for every coordinate read, including dropped ones, so ids in
					// the result can skip numbers.
					tidx++;

					prePoint = point;

				}

			}
		}

		return linkList;
	}
	
	/**
	 * Returns null on a null or empty list and also writes into the given XyLink objects. For each
	 * point but the last, length and bearing point to the next entry, and the action compares the
	 * incoming bearing (previous→current) with that outgoing one.
	 */
	public static ArrayList<XyStage> xyLink2Stage(ArrayList<XyLink> lst) {
		if (lst == null || lst.size() < 1)
			return null;
		
		ArrayList<XyStage > stages = new ArrayList<XyStage>();
		
		for (int i = 0; i < lst.size(); i++) {
			XyLink ll = lst.get(i);
			if (i == lst.size() - 1) {
				XyStage istage = new XyStage();
				istage.action = "";
				istage.lat = ll.lat;
				istage.lot = ll.lot;
				istage.angle = 0;
				istage.length = 0;
				istage.name = "终点";
				istage.id = ll.id;
				stages.add(istage);
				
				// The last entry is forced to terminal with zero length and angle, whatever type
				// parseNaviPath gave it.
				ll.target = XyLink.TARGET_TERMINAL;
				ll.name = "终点";
				ll.action = "";
				ll.angle = 0;
				ll.length = 0;
				
				
			} else {
				XyLink nl = lst.get(i + 1);
				LatLng ll1 = new LatLng(ll.lat, ll.lot);
				LatLng ll2 = new LatLng(nl.lat, nl.lot);

				float length = MapUtil.calcLineDistance(ll1, ll2);
				double angle = MapUtil.getAngle(ll1, ll2);
				String action = "";
				if (i > 0) {
					XyLink pl = lst.get(i - 1);
					LatLng pl1 = new LatLng(pl.lat, pl.lot);
					double preAngle = MapUtil.getAngle(pl1, ll1);
					// Example: incoming bearing 0 (north), outgoing 270 (west): getCorner gives
					// -270, folded to 90, so 左转.
					action = MapUtil.getCorner(preAngle, angle);
				} else {// 第一个点没有前一个点,按直行处理
					action = "直行";
				}

				XyStage istage = new XyStage();
				istage.action = action;
				istage.angle = (float) angle;
				istage.length = length;
				istage.lat = ll.lat;
				istage.lot = ll.lot;
				istage.name = "" + ll.id;
				istage.id = ll.id;
				stages.add(istage);
				
				ll.action = action;
				ll.actionType = MapUtil.getActionType(action);
				ll.angle = (float) angle;
				ll.length = length;
				
			}

			
		}
		return stages;
	}

	/**
	 * Expects actionType and length set by xyLink2Stage. Only indices 1..size-2 are examined, so
	 * the first and last entries never reach the result, and a one- or two-element list yields an
	 * empty list. A straight entry of at most 6 m is dropped when its predecessor in the input
	 * list is also straight.
	 */
	public static ArrayList<XyLink> removeDupOrInvalidLinks(
			ArrayList<XyLink> list) {
		if (list == null || list.size() < 1)
			return null;
		int len = 6;
		ArrayList<XyLink> result = new ArrayList<XyLink>();

		for (int i = 1; i < list.size() - 1; i++) {
			XyLink l = list.get(i);
			boolean needAdd = true;
			if (l.actionType == XyLink.ACTION_TYPE_TOFRONT && l.length <= len) {
				XyLink pl = list.get(i - 1);
				if (pl.actionType == XyLink.ACTION_TYPE_TOFRONT)
					needAdd = false;
			}
			if (needAdd)
				result.add(list.get(i));
		}

		return result;
	}

	public static int getDeviationDistance(ArrayList<AMapNaviStep> steps,
			int step, int link, double lat, double lot) {
		// Measures from (lat, lot) to the line between the link's first and last coordinates,
		// ignoring shape points between them; step and link must be valid indices, and the result
		// is truncated to whole metres.
		List<NaviLatLng> tl = steps.get(step).getLinks().get(link).getCoords();
		NaviLatLng srt = tl.get(0);
		NaviLatLng end = tl.get(tl.size() - 1);
		return (int) MapUtil.calcPoint2RouteDistance(new LatLng(lat,
				lot), new LatLng(srt.getLatitude(), srt.getLongitude()),
				new LatLng(end.getLatitude(), end.getLongitude()));
	}
}
