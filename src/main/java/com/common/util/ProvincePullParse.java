package com.common.util;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/province.xml, whose shape is
 * <pre>
 * &lt;provinces&gt;
 *     &lt;province id="11" name="北京市" /&gt;
 *     ...
 * &lt;/provinces&gt;
 * </pre>
 * and returns the provinces in file order.
 */
public class ProvincePullParse {

	/**
	 * A null parser, or an error part way, gives the provinces read so far (possibly none).
	 */
	public static ArrayList<Province> ParseXml(XmlPullParser parser) {
		ArrayList<Province> provinces = new ArrayList<Province>();
		if (parser == null) {
			return provinces;
		}
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "province".equals(parser.getName())) {
					String id = parser.getAttributeValue(null, "id");
					String name = parser.getAttributeValue(null, "name");
					if (id != null && name != null) {
						provinces.add(new Province(Integer.parseInt(id.trim()), name));
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Logs.p(e);
		}
		return provinces;
	}
}
