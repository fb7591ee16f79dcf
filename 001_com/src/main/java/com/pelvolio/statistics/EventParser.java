/*
 * Builds an empty event for a stored type code (1 common, 2 error, 3 recycle), sets its id and
 * type, then lets it parse the stored string. An unknown code returns null.
 */
package com.pelvolio.statistics;

import android.content.Context;

/**
 * 事件解析器
 */
public class EventParser {
	
	/**
	 * 事件解析器；将事件从字符串解析成对象
	 */
	public static Event parse(Context context, long id, int type, String value) {
		Event e = null;
		switch (type) {
			case 1 :
				e = new CommonEvent();
				break;
			case 2 :
				e = new ErrorEvent();
				break;
			case 3 :
				e = new RecycleEvent();
				break;
			default : 
				break;
		}
		if (e != null) {
			e.setId(id);
			e.setType(type);
			e.parse(value);
		}
		return e;
	}
}
