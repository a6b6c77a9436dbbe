/*
 * Encodes parameter lists or maps into one URL-encoded string and sends it over HttpURLConnection,
 * as a query for GET and downloads or as a form body for POST. Every public call ends in send,
 * which chooses the method by whether a body is given, rejects status 400 and up, and copies the
 * answer into a stream that read decodes or downloadFile writes to disk.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Sends RequestHelper's requests through HttpURLConnection. GET carries the parameters in the
 * query, POST in an application/x-www-form-urlencoded body; bodies are read as UTF-8.
 */
public class RequestSender {

	private static final String CHARSET = "UTF-8";

	public String get(String url, List parameters) throws RequestException {
		return read(withQuery(url, encode(parameters)), null);
	}

	public String get(String url, Map parameters) throws RequestException {
		return read(withQuery(url, encode(parameters)), null);
	}

	public String post(String url, List parameters) throws RequestException {
		// Even a null or empty parameter set gives a body of "", not null, so this stays a POST
		// with an empty body.
		return read(url, encode(parameters));
	}

	public String post(String url, Map parameters) throws RequestException {
		return read(url, encode(parameters));
	}

	public void downloadFile(String url, Map parameters, String savePath) throws RequestException {
		try {
			// Opened before the request, so the file is created or emptied even when the request
			// then fails.
			OutputStream out = new FileOutputStream(savePath);
			try {
				// A RequestException from send is not an IOException, so it passes through
				// unwrapped; only file errors are wrapped below.
				send(withQuery(url, encode(parameters)), null, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RequestException("Cannot save " + url + " to " + savePath, e);
		}
	}

	/** Sends a GET, or a POST where body is not null, and returns the answer's body. */
	private String read(String url, String body) throws RequestException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		send(url, body, out);
		try {
			// Decoding the whole buffer at once keeps multi-byte characters intact even when they
			// straddle two 4096-byte reads.
			return out.toString(CHARSET);
		} catch (IOException e) {
			throw new RequestException("Cannot decode the answer of " + url, e);
		}
	}

	/** Sends a GET, or a POST where body is not null, and copies the answer's body to out. */
	private void send(String url, String body, OutputStream out) throws RequestException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Without a body the connection keeps its default method, GET.
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream requestBody = connection.getOutputStream();
				requestBody.write(body.getBytes(CHARSET));
				requestBody.close();
			}
			int status = connection.getResponseCode();
			// Thrown inside the try so it is wrapped like any I/O error; a 404 thus reaches the
			// caller as a RequestException whose cause names the status.
			if (status >= 400) {
				throw new IOException("HTTP status " + status);
			}
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
		} catch (IOException e) {
			throw new RequestException("Request to " + url + " failed", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String withQuery(String url, String query) {
		// An empty query leaves the URL unchanged; otherwise it joins with '?', or with '&' when a
		// query is already there, so /q?x=1 plus a=1 gives /q?x=1&a=1.
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private static String encode(List parameters) throws RequestException {
		StringBuilder query = new StringBuilder();
		if (parameters != null) {
			for (Iterator it = parameters.iterator(); it.hasNext();) {
				NameValuePair pair = (NameValuePair) it.next();
				append(query, pair.getName(), pair.getValue());
			}
		}
		return query.toString();
	}

	private static String encode(Map parameters) throws RequestException {
		StringBuilder query = new StringBuilder();
		if (parameters != null) {
			// Pairs follow the map's iteration order, so a LinkedHashMap keeps insertion order in
			// the query.
			for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				append(query, entry.getKey(), entry.getValue());
			}
		}
		return query.toString();
	}

	/** Appends name=value, URL-encoded; a null value is sent empty. */
	private static void append(StringBuilder query, Object name, Object value)
			throws RequestException {
		try {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder writes a space as '+' and '&' as %26, so b="x y" becomes b=x+y; a null
			// name becomes the text null.
			query.append(URLEncoder.encode(String.valueOf(name), CHARSET)).append('=')
					.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), CHARSET));
		} catch (IOException e) {
			throw new RequestException("Cannot encode " + name, e);
		}
	}
}
