/*
 * Reads a raw text resource as UTF-8 and turns it into a MapInfoList: loadMap hands loadFile's
 * text to parseMap, which walks it line by line. A "#name" line opens a new MapInfo that is
 * registered at once, and later lines up to the next "#name" fill that current block with its
 * stage name, objects and neighbour links. MapInfoList keeps each block both in a keyed
 * LinkedHashMap and in an ordered list, so lookups by name and by position see the same data.
 */
package com.raldebex.hockey.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.TextUtils;

import com.raldebex.hockey.R;
import com.raldebex.hockey.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapManager {
	protected static MapManager instance;

	/**
	 * 取得单例
	 */
	public static synchronized MapManager getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new MapManager();
		}
		return instance;
	}

	/**
	 * 载入地图
	 */
	public MapInfoList loadMap(Context c) throws IOException {
		String sMap = loadFile(c, R.raw.map);
		return parseMap(sMap);
	}

	/**
	 * 载入特定地图
	 */
	public MapInfoList loadMap(Context context, int resourceId) throws IOException {
		String sMap = loadFile(context, resourceId);
		return parseMap(sMap);
	}

	/**
	 * 载入resource指定某文本文件内容
	 */
	public String loadFile(Context context, int resourceId) throws IOException {
		// Reads in 1024-char chunks and appends only the len chars actually read, so a short final
		// read adds no stale buffer content.
		StringBuilder ret = new StringBuilder();
		InputStream is = null;
		BufferedReader br = null;
		int len;
		char[] c = new char[1024];
		try {
			Resources res = context.getResources();
			is = res.openRawResource(resourceId);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((len = br.read(c, 0, c.length)) != -1) {
				ret.append(c, 0, len);
			}
		} catch (IOException e) {
			// Read failures go to the caller; the finally block still closes the reader, then the
			// stream, and drops errors from closing.
			throw e;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return ret.toString();
	}

	/**
	 * 解析map文本
	 */
	public MapInfoList parseMap(String sMap) {
		MapInfoList ret = new MapInfoList();
		// Null or empty text yields an empty list instead of an error.
		if (!TextUtils.isEmpty(sMap)) {
			// CRLF must be replaced before lone CR, or each CRLF becomes two breaks and adds a
			// blank line.
			sMap = sMap.replace("\r\n", "\n");
			sMap = sMap.replace("\r", "\n");
			String[] smaps = sMap.split("\n");
			// The block currently being filled; object and link lines seen before the first
			// "#name" are skipped while it is still null.
			MapInfo map = null;
			for (String line : smaps) {
				int nameFindIndex = line.indexOf("#name");
				if (nameFindIndex != -1) { // 寻找到地图起始标志，创建一个MapInfo
					// The name is cut at a fixed offset of 6 (the marker plus one separator), so
					// "#name forest" gives "forest". A repeated name replaces the map entry but is
					// appended to the list again, so size() and list positions then disagree.
					String name = line.substring(6);
					map = new MapInfo();
					map.setName(name);
					ret.add(name, map);
				} else {
					int stageNameFindIndex = line.indexOf("#stageName");
					if (stageNameFindIndex != -1) {
						// Offset 11 is "#stageName" plus one separator; a later stage-name line in
						// the same block overwrites the earlier one.
						String stageName = line.substring(11);
						map.setStageName(stageName);
					} else if (map != null) {
						String findKey = "##object";
						int objFindIndex = line.indexOf(findKey);
						if (objFindIndex == -1) {
							findKey = "##enemy";
							objFindIndex = line.indexOf(findKey);
						}
						MapInfoObj mapObj = new MapInfoObj();
						if (objFindIndex != -1) {
							// Fields are id,left,top,width,height[,props]: "##object
							// rock,10,20,30,40,hp=3:x=null" gives id rock, rect (10,20,40,60) and
							// props hp=3 and x=null. Objects and enemies go into the same list.
							String[] objInfo = line.substring(findKey.length() + 1).split(",");
							// Lines with fewer than five fields add no object; a coordinate
							// becomes 0 when parseIntegerSafely returns null.
							if (objInfo.length >= 5) {
								int left = Util.parseIntegerSafely(objInfo[1]) != null ? Util.parseIntegerSafely(objInfo[1]) : 0;
								int top = Util.parseIntegerSafely(objInfo[2]) != null ? Util.parseIntegerSafely(objInfo[2]) : 0;
								int w = Util.parseIntegerSafely(objInfo[3]) != null ? Util.parseIntegerSafely(objInfo[3]) : 0;
								int h = Util.parseIntegerSafely(objInfo[4]) != null ? Util.parseIntegerSafely(objInfo[4]) : 0;
								mapObj.setId(objInfo[0]);
								mapObj.setRect(new RectF(left, top, left + w, top + h));
								if (objInfo.length >= 6) {
									String[] props = objInfo[5].split(":");
									for (int i = 0; i < props.length; i++) {
										// Only entries that split into exactly two parts are kept;
										// the text null is stored as a real null, and a repeated
										// key keeps its last value.
										String[] propKeyVal = props[i].split("=");
										if (propKeyVal.length == 2) {
											mapObj.getProps().put(propKeyVal[0], !"null".equals(propKeyVal[1]) ? propKeyVal[1] : null);
										}
									}
								}
								map.getObjs().add(mapObj);
							}
						}
						// Every line in a block, object lines included, is also checked for the
						// four link keywords; the value starts one separator after the keyword, so
						// "##r cave" links right to "cave".
						String[] connectKeywords = { "##l", "##r", "##u", "##b", };
						String[] connectInfo = new String[connectKeywords.length];
						for (int k = 0; k < connectKeywords.length; k++) {
							String keyword = connectKeywords[k];
							int mapConnectFindIndex = line.indexOf(keyword);
							String mapConnectInfo = null;
							if (mapConnectFindIndex != -1) {
								mapConnectInfo = line.substring(keyword.length() + 1);
							}
							connectInfo[k] = mapConnectInfo;
						}
						// A link is set only by a line holding its keyword, so other lines in the
						// block keep it.
						if (connectInfo[0] != null) map.setMapLeft(connectInfo[0]);
						if (connectInfo[1] != null) map.setMapRight(connectInfo[1]);
						if (connectInfo[2] != null) map.setMapTop(connectInfo[2]);
						if (connectInfo[3] != null) map.setMapDown(connectInfo[3]);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * add, remove and clear keep both collections in step; size() counts distinct names in the
	 * map, while index access uses the list.
	 */
	public static class MapInfoList {
		private List<MapInfo> mapList = new ArrayList<MapInfo>();
		private Map<String, MapInfo> maps = new LinkedHashMap<String, MapInfo>();

		public void add(String key, MapInfo val) {
			maps.put(key, val);
			mapList.add(val);
		}

		public void remove(String key) {
			MapInfo m = maps.remove(key);
			mapList.remove(m);
		}

		public MapInfo get(String key) {
			return maps.get(key);
		}

		public MapInfo get(int index) {
			// Out-of-range indexes, including any index on an empty list, return null instead of
			// throwing.
			return index >= 0 && index <= (mapList.size() - 1) ? mapList.get(index) : null;
		}

		public int getIndex(String key) {
			MapInfo m = maps.get(key);
			return getIndex(m);
		}

		/**
		 * Linear scan; MapInfo does not override equals, so this matches the same instance and
		 * returns -1 for null or unknown entries.
		 */
		public int getIndex(MapInfo m) {
			if (m != null) {
				int i = 0;
				for (MapInfo info : mapList) {
					if (m.equals(info)) {
						return i;
					}
					i++;
				}
			}
			return -1;
		}

		public void clear() {
			maps.clear();
			mapList.clear();
		}

		public int size() {
			return maps.size();
		}

		/**
		 * Entries follow list order and are null for blocks that had no "#stageName" line.
		 */
		public String[] toArrayStageName() {
			String[] ret = new String[mapList.size()];
			int i = 0;
			for (MapInfo info : mapList) {
				ret[i] = info.stageName;
				i++;
			}
			return ret;
		}

		/**
		 * Filters by block name but returns stage names: passing "forest" drops the stage name of
		 * the block named forest.
		 */
		public String[] toArrayStageNameWithoutAny(String... other) {
			java.util.ArrayList<String> ret = new java.util.ArrayList<String>();
			for (MapInfo info : mapList) {
				boolean isExclude = false;
				for (String e : other) {
					if (e.equals(info.name)) {
						isExclude = true;
						break;
					}
				}
				if (!isExclude) {
					ret.add(info.stageName);
				}
			}
			return ret.toArray(new String[] {});
		}
	}

	/**
	 * mapLeft, mapRight, mapTop and mapDown are filled from the "##l", "##r", "##u" and "##b"
	 * lines of the block.
	 */
	public static class MapInfo {
		private String name;
		private String stageName;
		private List<MapInfoObj> objs = new ArrayList<MapInfoObj>();
		private String mapLeft;
		private String mapRight;
		private String mapTop;
		private String mapDown;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getStageName() {
			return stageName;
		}

		public void setStageName(String stageName) {
			this.stageName = stageName;
		}

		public List<MapInfoObj> getObjs() {
			return objs;
		}

		public void setObjs(List<MapInfoObj> objs) {
			this.objs = objs;
		}

		public String getMapLeft() {
			return mapLeft;
		}

		public void setMapLeft(String mapLeft) {
			this.mapLeft = mapLeft;
		}

		public String getMapRight() {
			return mapRight;
		}

		public void setMapRight(String mapRight) {
			this.mapRight = mapRight;
		}

		public String getMapTop() {
			return mapTop;
		}

		public void setMapTop(String mapTop) {
			this.mapTop = mapTop;
		}

		public String getMapDown() {
			return mapDown;
		}

		public void setMapDown(String mapDown) {
			this.mapDown = mapDown;
		}

	}

	/**
	 * The parser fills Id, rect and props; rect right is left + width and bottom is top + height.
	 */
	public static class MapInfoObj {
		// 物件类型
		private String type;

		// 物件id
		private String Id;

		// 物件范围
		private RectF rect;

		// 物件属性
		private Map<String, String> props = new HashMap<String, String>();

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public RectF getRect() {
			return rect;
		}

		public void setRect(RectF rect) {
			this.rect = rect;
		}

		public Map<String, String> getProps() {
			return props;
		}

		public void setProps(Map<String, String> props) {
			this.props = props;
		}

	}
}
