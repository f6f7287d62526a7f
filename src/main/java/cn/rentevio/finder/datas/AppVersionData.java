package cn.rentevio.finder.datas;

/**
 * The version the server offers: its version code, whether the update is forced (ismust 1) and
 * the package address.
 */
public class AppVersionData {
	/**
	 * Gson fills these fields; any missing from the reply stay 0 or null.
	 */
	private int verCode;
	private int ismust;
	private String url;

	public int getVerCode() {
		return verCode;
	}

	public int getIsmust() {
		return ismust;
	}

	public String getUrl() {
		return url;
	}
}
