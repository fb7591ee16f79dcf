/*
 * Lazily created singleton built through double-checked locking in getInstance; watch takes any
 * object and has an empty body.
 */
package com.beltevel.myradio.leak;

public class ReferenceWatcher {
	private static ReferenceWatcher instance = null;
	public static ReferenceWatcher getInstance() {
		if(instance==null) {
			synchronized(ReferenceWatcher.class) {
				if(instance==null) {
					instance = new ReferenceWatcher();
				}
			}
		}
		return instance;
	}
	private ReferenceWatcher() {
		
	}
	public void watch(Object watchedReference) {
	}
}
