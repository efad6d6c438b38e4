/*
 * Sends one request to a fixed service endpoint with the request data in
 * RequestDataProvider.userLoginMap, then returns the raw response text in an Android Bundle
 * together with a worker type code.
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

public class UserLoginWorker {
    public UserLoginWorker() {
    }

    /**
     * Exceptions thrown by the service call propagate unchanged, so a Bundle is returned only when
     * that call completes.
     */
    public static Bundle start() throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException, UserPermissionException, ServiceRefuseException, ResponseNullException, RequestParameterException {
        NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService("https://203.0.113.10/zhannew/basic/web/index.php/zhuanrdbz/getlist", 1, RequestDataProvider.userLoginMap);
        Bundle bundle = new Bundle();
        // The response string is stored unparsed under the "userlogin" key.
        bundle.putString("userlogin", wsResult.wsResponse);
        // This tag lets a receiver tell which worker produced the Bundle.
        bundle.putInt("net.pelroto.workerType", 14);
        return bundle;
    }
}
