package net.pelroto.resultful.requestmanager;

/**
 * Base of the request managers that start the background service and hand its results to
 * listeners (see PoCRequestManager).
 */
public abstract class RequestManager {
}
