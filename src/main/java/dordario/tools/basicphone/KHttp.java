/*
 * Fetches a URL with a blocking GET and returns either the UTF-8 body or one of the marker
 * strings, so callers compare the result against IOERR and SEVERERR before using it.
 */
package dordario.tools.basicphone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET (call it off the UI thread). The body comes back as a String, or one of the
 * error markers below.
 */
public class KHttp {
	/** Returned when the connection or the read failed */
	public static final String IOERR = "IOERR";
	/** Returned when the server answered with a status other than 200 */
	public static final String SEVERERR = "SEVERERR";
	/** Returned by request helpers whose answer was handled */
	public static final String CALLBACKOK = "CALLBACKOK";

	private static KHttp m_oInstance = null;

	public static KHttp GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new KHttp();
		}
		return m_oInstance;
	}

	/**
	 * GETs the url and returns the body decoded as UTF-8; IOERR or SEVERERR on failure.
	 */
	public String HttpForGet(String sUrl) {
		HttpURLConnection con = null;
		try {
			URL url = new URL(sUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(NetUtil.CONNECTTIMEOUT);
			con.setReadTimeout(NetUtil.READTIMEOUT);
			con.setRequestMethod("GET");
			con.setDoInput(true);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return SEVERERR;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			// All bytes are gathered before decoding, so a multi-byte character split across two
			// reads still decodes whole.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return IOERR;
		} finally {
			// disconnect runs on every path, including the early SEVERERR return.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
