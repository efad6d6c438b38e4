/*
 * Encodes the parameter map once, then sends it either in the URL for GET or in the body for POST,
 * with the same timeouts for both. Failing HTTP statuses become the matching exception types, and
 * a 2xx response is returned as its whole body text. The connection is disconnected on every path,
 * including the ones that throw.
 */
package net.pelroto.restful.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.pelroto.restful.exception.RequestParameterException;
import net.pelroto.restful.exception.ResponseNullException;
import net.pelroto.restful.exception.RestClientException;
import net.pelroto.restful.exception.ServiceRefuseException;
import net.pelroto.restful.exception.UserPermissionException;

/**
 * Sends one form request and returns the response text. The call blocks, so it runs on the
 * service's worker thread.
 */
public class NetworkConnection {

	/**
	 * Any method value other than METHOD_POST is sent as GET.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	/**
	 * In milliseconds; the same value is used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static class NetworkConnectionResult {
		/**
		 * The response body, decoded as UTF-8.
		 */
		public String wsResponse;

		public NetworkConnectionResult(String wsResponse) {
			this.wsResponse = wsResponse;
		}
	}

	/**
	 * @param url    the address
	 * @param method METHOD_GET puts the parameters in the query, METHOD_POST sends them
	 *               form-encoded in the body
	 * @param params the parameters; may be empty
	 * @throws RequestParameterException HTTP 400
	 * @throws UserPermissionException   HTTP 401 and 403
	 * @throws ServiceRefuseException    HTTP 500 and above
	 * @throws ResponseNullException     an empty body
	 * @throws RestClientException       any other status outside 2xx
	 */
	public static NetworkConnectionResult retrieveResponseFromService(String url, int method,
			Map<String, String> params) throws IOException, RestClientException,
			UserPermissionException, ServiceRefuseException, ResponseNullException,
			RequestParameterException {
		// Encoded before the method is chosen because both branches need it. GET appends it to the
		// URL, and POST writes it to the body after connecting.
		String query = encode(params);
		HttpURLConnection conn;
		if (method == METHOD_POST) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		} else {
			String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setRequestMethod("GET");
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (method == METHOD_POST) {
				// Opening the output stream sends the request headers, so the timeouts and request
				// properties must already be set at this point.
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// A status that matches none of the checks below and lies outside 200..299, such as
			// 404, ends in RestClientException carrying that status. Only 2xx responses go on to
			// read the body.
			int status = conn.getResponseCode();
			if (status == RequestParameterException.REQUEST_PARAMETER_ERROR) {
				throw new RequestParameterException(conn.getResponseMessage(), status);
			} else if (status == UserPermissionException.USER_PERMISSION_CODE || status == 403) {
				throw new UserPermissionException(conn.getResponseMessage(), status);
			} else if (status >= ServiceRefuseException.SERVICE_REFUSE_ERROR) {
				throw new ServiceRefuseException(conn.getResponseMessage(), status);
			} else if (status < 200 || status >= 300) {
				throw new RestClientException(conn.getResponseMessage(), status);
			}
			// An empty body is treated as an error, not as an empty result.
			String body = read(conn.getInputStream());
			if (body.length() == 0) {
				throw new ResponseNullException("empty response", ResponseNullException.RESPONSE_DATA_NULL);
			}
			return new NetworkConnectionResult(body);
		} finally {
			// Runs after the result is built or an exception is thrown, so the connection is
			// released either way.
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty string. For example, {a=null, b="x y"} gives
				// "a=&b=x+y", in the map's iteration order.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads to the end of the stream in 4 KB chunks and closes the stream. The bytes are decoded
	 * only after all of them are read, so a UTF-8 character split across two reads stays intact.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
