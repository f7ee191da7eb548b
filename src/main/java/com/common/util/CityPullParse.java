package com.common.util;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/city.xml, whose shape is
 * <pre>
 * &lt;cities&gt;
 *     &lt;city id="1301" provinceid="13" name="石家庄市" /&gt;
 *     ...
 * &lt;/cities&gt;
 * </pre>
 * and returns, in file order, the cities whose provinceid matches.
 */
public class CityPullParse {

	/**
	 * A null parser, or an error part way, gives the cities read so far (possibly none).
	 */
	public static ArrayList<City> ParseXml(XmlPullParser parser, int provinceId) {
		ArrayList<City> cities = new ArrayList<City>();
		if (parser == null) {
			return cities;
		}
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "city".equals(parser.getName())) {
					String pid = parser.getAttributeValue(null, "provinceid");
					if (pid != null && Integer.parseInt(pid.trim()) == provinceId) {
						String id = parser.getAttributeValue(null, "id");
						String name = parser.getAttributeValue(null, "name");
						if (id != null && name != null) {
							cities.add(new City(Integer.parseInt(id.trim()), name));
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Logs.p(e);
		}
		return cities;
	}
}
