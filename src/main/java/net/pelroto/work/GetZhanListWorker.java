/*
 * Fetches a fixed service's response and wraps it in a Bundle: start passes the URL, method value
 * 1 and RequestDataProvider.GetZhanListMap to NetworkConnection.retrieveResponseFromService. It
 * then stores the raw response text under "zhanlist" and the int 2 under "net.pelroto.workerType".
 * Nothing is caught here, so any declared exception reaches the caller.
 */
package net.pelroto.work;

import android.os.Bundle;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import net.pelroto.requestDataPack.RequestDataProvider;
import net.pelroto.restful.exception.RequestParameterException;
import net.pelroto.restful.exception.ResponseNullException;
import net.pelroto.restful.exception.RestClientException;
import net.pelroto.restful.exception.ServiceRefuseException;
import net.pelroto.restful.exception.UserPermissionException;
import net.pelroto.restful.network.NetworkConnection;

import org.json.JSONException;

public class GetZhanListWorker {
	public static Bundle start() throws IllegalStateException, IOException,
			URISyntaxException, RestClientException,
			ParserConfigurationException, JSONException,
			UserPermissionException, ServiceRefuseException,
			ResponseNullException, RequestParameterException {
		int method = 1;
		String wsResponse = null;
		String baseUrl = "http://203.0.113.10/index.php";
		NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection
				.retrieveResponseFromService(baseUrl, method,
						RequestDataProvider.GetZhanListMap);
		// The text is stored unparsed; if wsResponse is null, the Bundle holds null under
		// zhanlist.
		wsResponse = wsResult.wsResponse;
		Bundle params = new Bundle();
		params.putString("zhanlist", wsResponse);
		params.putInt("net.pelroto.workerType", 2);
		return params;

	}
}
