/*
 * Static helpers that send a Post or Get request for a URL with List or Map parameters through a
 * new RequestSender per call and return the response string. The other RequestMethod values match
 * no case and return the empty string. sendRequest downloads to savePath unless the current
 * thread's interrupt flag is set, in which case it returns false, and isInterrupted leaves that
 * flag set.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class RequestHelper {

	private static RequestHelper instance = new RequestHelper();

	private RequestHelper() {
	}
	
	public static RequestHelper getInstance() {
		return instance;
	}
	
	public static String request(RequestMethod method, String url, List parameters)
			throws RequestException {
		String response = "";
		RequestSender sender = new RequestSender();

		switch (method) {
		case Post:
			response = sender.post(url, parameters);
			break;
		case Get:
			response = sender.get(url, parameters);
			break;
		}

		return response;
	}

	public static String request(RequestMethod method, String url,
			Map parameters) throws RequestException {
		String response = "";
		RequestSender sender = new RequestSender();

		switch (method) {
		case Post:
			response = sender.post(url, parameters);
			break;
		case Get:
			response = sender.get(url, parameters);
			break;
		}

		return response;
	}

	public static boolean sendRequest(String url, Map parameters, String savePath)
			throws RequestException {
		boolean flag = true;

		Thread thread = Thread.currentThread();
		if (!thread.isInterrupted()) {
			RequestSender sender = new RequestSender();
			sender.downloadFile(url, parameters, savePath);
		} else {
			flag = false;
		}

		return flag;
	}
}
