package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Request object for the process_object_set_app_package request.
 */

public class UpdateAppPackages extends BPMRequest {

	/**
	 * The name of the "is_delete" parameter for this request
	 */
	public static final String IS_DELETE = "is_delete";

	/**
	 * The name of the "app_package" parameter for this request
	 */
	public static final String APP_PACKAGE = "app_package";

	/**
	 * The name of the ID parameter for this request
	 */
	public static final String ID_PARAM = "id";

	/**
	 * The String name for this request type
	 */
	public static final String REQUEST_TYPE = "process_object_set_app_package";

	/**
	 * Creates an UpdateAppPackages request object with the request type set to
	 * "process_object_set_app_package".
	 */
	public UpdateAppPackages() {
		setRequestType(REQUEST_TYPE);
		// Every new request starts with the ID parameter set to the string "0".
		setID("0");
	}

	/**
	 * Creates an UpdateAppPackages request object with the request type set to
	 * "process_object_set_app_package" and the authorization token set to the given
	 * string
	 * 
	 * @param authToken
	 *            The authorization token for this request object.
	 */
	public UpdateAppPackages(String authToken) {
		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);
		setID("0");
	}

	/**
	 * Parses the parameters of an UpdateAppPackages request from the given XML
	 * element that contains the request.
	 * 
	 * @param params
	 *            The <code>params</code> element from the XML request.
	 * @param mapper
	 *            The object that maps LabelPaths to object IDs, and vice versa.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted request was received.
	 */
	protected void parseParameters(Element params, LabelPathToIdMapper mapper) throws FailedRequestException {

		if (params == null) {
			throw new FailedRequestException(400, EngineMsg.getMessage("no_parameters"));
		} else {
			// getChildTextTrim gives null when the child is missing, so either parameter may be
			// stored as null without an error.
			String isDelete = params.getChildTextTrim(IS_DELETE);
			String appPackageName = params.getChildTextTrim(APP_PACKAGE);

			// Set the parameters
			setIsDelete(isDelete);
			setAppPackageName(appPackageName);
			// Stores the text of the "id" child as the ID value, replacing the "0" set by the constructor.
			setID(params.getChildTextTrim(ID_PARAM));
		}
	}

	/**
	 * Creates the <code>return_values</code> element holding the boolean result
	 * of this request; a missing result is written as "false".
	 * 
	 * @param res
	 *            The response whose result is written.
	 * @param mapper
	 *            Not used by this request.
	 * @return The return values element.
	 */
	protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper mapper) {
		Boolean rslt = (Boolean) res.getReturnValue("result", Boolean.class);
		// A missing result is written as "false", so clients cannot tell it apart from an explicit
		// false.
		String[][] values = { { "result", rslt == null ? "false" : rslt.toString() }, };
		return BPMRequest.createReturnValuesElem(values);
	}

	public List paramsToXML() throws FailedRequestException {

		List params = new ArrayList();
		Element appPackageNameElment = new Element("app_package");
		// Null parameters are passed straight to addContent; the ID element carries the value
		// stored by setID.
		appPackageNameElment.addContent(getAppPackageName());
		params.add(appPackageNameElment);
		Element isDeleteElement = new Element("is_delete");
		isDeleteElement.addContent(isDelete());
		params.add(isDeleteElement);
		Element idElement = new Element("id");
		idElement.addContent((String) getParameter(ID_PARAM, String.class));
		params.add(idElement);
		return params;
	}

	/**
	 * Creates a response object for this request from the return value element
	 * from an UpdateAppPackages request from the Process Engine Server. This
	 * method is used by the BPMClient to parse the response from the engine. The
	 * <code>result</code> child, if present, is stored as the response result.
	 * 
	 * @param returnValues
	 *            The <code>return_values</code> element, may be <code>null</code>.
	 * @return The response object.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted return value was received.
	 */
	protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {

		UpdateAppPackagesResponse response = new UpdateAppPackagesResponse();
		if (returnValues == null) {
			return response;
		}
		String resultStr = returnValues.getChildTextTrim("result");
		if (resultStr != null) {
			// new Boolean(String) gives true only for "true" ignoring case; any other text becomes
			// false rather than an error.
			response.setResult(new Boolean(resultStr));
		}
		return response;
	}

	/**
	 * Sets the "app_package" parameter of this request
	 * 
	 * 
	 * @param packageName
	 *            name of app package
	 */
	public void setAppPackageName(String packageName) {
		setParameter(APP_PACKAGE, packageName);
	}

	/**
	 * Gets the "app_package" parameter of this request
	 * 
	 * 
	 */
	public String getAppPackageName() {
		return (String) getParameter(APP_PACKAGE, String.class);
	}

	/**
	 * Sets the "is_delete" parameter of this request
	 * 
	 * 
	 * @param isDelete
	 *            is_delete's state
	 */
	public void setIsDelete(String isDelete) {
		setParameter(IS_DELETE, isDelete);
	}

	/**
	 * Gets the "is_delete" parameter of this request
	 * 
	 * 
	 */
	public String isDelete() {
		return (String) getParameter(IS_DELETE, String.class);
	}

	/**
	 * Sets the "id" parameter of this request
	 * 
	 * 
	 * @param id
	 *            The ID value.
	 */
	public void setID(String id) {
		setParameter(ID_PARAM, id);
	}

}
