package cn.rentevio.finder.base;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;

/**
 * The chat's app-wide state: the member's groups by id. Created by MyApplication.
 */
public class DemoContext {
	private static DemoContext instance;
	/**
	 * Null until setGroupMap runs; the getter hands out this same map.
	 */
	private HashMap<String, Group> groupMap;

	/**
	 * Replaces any earlier instance; getInstance is null until this has run.
	 */
	public static void init() {
		instance = new DemoContext();
	}

	public static DemoContext getInstance() {
		return instance;
	}

	public HashMap<String, Group> getGroupMap() {
		return groupMap;
	}

	public void setGroupMap(HashMap<String, Group> groupMap) {
		this.groupMap = groupMap;
	}

	/**
	 * Forgets the logged-out member's chat user info: the chat no longer asks the old provider.
	 */
	public void deleteUserInfos() {
		RongIM.setUserInfoProvider(null, false);
	}
}
