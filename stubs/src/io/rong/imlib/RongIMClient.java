/* Stand-in for the RongCloud IM library's RongIMClient: only the connect callback, the error codes
 * and the connection status listener the app uses. No chat service is rebuilt. */
package io.rong.imlib;

public class RongIMClient {

	/** Result of RongIM.connect, delivered on the main thread. */
	public abstract static class ConnectCallback {
		/** The token is empty or not accepted. */
		public abstract void onTokenIncorrect();

		/** Connected as the user with this id. */
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public enum ErrorCode {
		UNKNOWN, RC_NET_UNAVAILABLE, RC_CONN_ID_REJECT, RC_CONN_USER_BLOCKED
	}

	/** Told when the connection comes up or goes down. */
	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}

		void onChanged(ConnectionStatus status);
	}
}
