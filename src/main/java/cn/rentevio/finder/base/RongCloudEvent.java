package cn.rentevio.finder.base;

import cn.rentevio.finder.utils.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Listens to the chat connection once connected. getInstance is null until MyApplication calls init.
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener {
	private static RongCloudEvent instance;

	/**
	 * Called by MyApplication; a second call replaces the instance.
	 */
	public static void init() {
		instance = new RongCloudEvent();
	}

	public static RongCloudEvent getInstance() {
		return instance;
	}

	/**
	 * Called after a successful connect: from then on connection changes reach onChanged.
	 */
	public void setOtherListener() {
		RongIM.setConnectionStatusListener(this);
	}

	@Override
	public void onChanged(ConnectionStatus status) {
		// Only logged, and only when Configs.log_level() is at least Log.INFO.
		LogUtil.i("RongCloudEvent", "connection " + status);
	}
}
