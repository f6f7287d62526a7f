package cn.rentevio.finder.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Posts params as a multipart form and parses the JSON reply with Gson into T. Replies are not
 * cached, since calls to one address differ only in their params.
 */
public class MultipartGsonRequest<T> extends Request<T> {
	/**
	 * Fixed for the process from nanoTime at class load. No param value may contain it, or the
	 * form would split that value into parts.
	 */
	private static final String BOUNDARY = "----finder" + Long.toHexString(System.nanoTime());
	private final Gson gson = new Gson();
	private final Map<String, String> params;
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public MultipartGsonRequest(String url, Map<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.clazz = clazz;
		this.listener = listener;
		setShouldCache(false);
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Null params give a body holding only the closing boundary.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Keys go in unescaped, a null value is sent as an empty field, and all text
					// is UTF-8.
					bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (java.io.IOException e) {
			// Wraps the checked exception the stream writes declare.
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, UTF-8 when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			T parsed = gson.fromJson(json, clazz);
			if (parsed == null) {
				// An empty body (or a JSON null) is no reply: it goes to the error listener.
				return Response.error(new ParseError());
			}
			// Cache headers are parsed, but setShouldCache(false) keeps the reply out of the
			// cache.
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Malformed JSON or a field of the wrong type ends here as a ParseError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
