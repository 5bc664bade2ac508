package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.Startup;
import com.torrovo.nxj.bpm.engine.StartupException;
import com.torrovo.nxj.bpm.engine.requests.AddStatus;
import com.torrovo.nxj.bpm.engine.requests.AddStatusResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.CloneInstance;
import com.torrovo.nxj.bpm.engine.requests.CloneInstanceResponse;
import com.torrovo.nxj.bpm.engine.requests.Create;
import com.torrovo.nxj.bpm.engine.requests.CreateResponse;
import com.torrovo.nxj.bpm.engine.requests.Delete;
import com.torrovo.nxj.bpm.engine.requests.DeleteResponse;
import com.torrovo.nxj.bpm.engine.requests.Get;
import com.torrovo.nxj.bpm.engine.requests.GetOperandIdsByLabelAndValue;
import com.torrovo.nxj.bpm.engine.requests.GetOperandIdsByLabelAndValueResponse;
import com.torrovo.nxj.bpm.engine.requests.GetProcessIdsForOperandsByLabelAndValue;
import com.torrovo.nxj.bpm.engine.requests.GetProcessIdsForOperandsByLabelAndValueResponse;
import com.torrovo.nxj.bpm.engine.requests.GetResponse;
import com.torrovo.nxj.bpm.engine.requests.GetUser;
import com.torrovo.nxj.bpm.engine.requests.GetUserResponse;
import com.torrovo.nxj.bpm.engine.requests.IsUserInGroup;
import com.torrovo.nxj.bpm.engine.requests.IsUserInGroupResponse;
import com.torrovo.nxj.bpm.engine.requests.Lock;
import com.torrovo.nxj.bpm.engine.requests.LockResponse;
import com.torrovo.nxj.bpm.engine.requests.Login;
import com.torrovo.nxj.bpm.engine.requests.LoginResponse;
import com.torrovo.nxj.bpm.engine.requests.Logout;
import com.torrovo.nxj.bpm.engine.requests.LogoutResponse;
import com.torrovo.nxj.bpm.engine.requests.QueryGeneral;
import com.torrovo.nxj.bpm.engine.requests.QueryRequest;
import com.torrovo.nxj.bpm.engine.requests.QueryResponse;
import com.torrovo.nxj.bpm.engine.requests.RemoveStatus;
import com.torrovo.nxj.bpm.engine.requests.RemoveStatusResponse;
import com.torrovo.nxj.bpm.engine.requests.SetACL;
import com.torrovo.nxj.bpm.engine.requests.SetACLResponse;
import com.torrovo.nxj.bpm.engine.requests.SetObjects;
import com.torrovo.nxj.bpm.engine.requests.SetObjectsResponse;
import com.torrovo.nxj.bpm.engine.requests.Start;
import com.torrovo.nxj.bpm.engine.requests.StartResponse;
import com.torrovo.nxj.bpm.engine.requests.Stop;
import com.torrovo.nxj.bpm.engine.requests.StopResponse;
import com.torrovo.nxj.bpm.engine.requests.Unlock;
import com.torrovo.nxj.bpm.engine.requests.UnlockResponse;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;
import com.torrovo.nxj.bpm.engine.requests.WorklistQueryResponse;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.authentication.SystemPrincipal;
import com.torrovo.nxj.bpm.engine.services.authentication.UserPrincipal;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.util.AssertionException;
import com.torrovo.nxj.security.BPMPrincipal;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.EJBContext;
import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles all of the requests sent to the front desk for overall
 * BPM.	Does the following things:
 * <ul>
 * <li>Ensures that the preconditions are met to fulfill the request.
 * <li>Ensures that the requests are authenticated.
 * <li>Gets the correct service, and passes along the ID of the user
 * authenticated for the request.  (In this way, the service doesn't
 * have to re-authenticate the request.)
 * </ul>
 */
public class FrontDeskRequestHandler {

	/****************************************************************************\
	 *	PRIVATE FIELDS
	\****************************************************************************/

	/** Logging. */
	private static Log log = LogFactory.getLog(FrontDeskRequestHandler.class);

	/** Mapping of the request type to the service name. */
	private static Hashtable handlers = new Hashtable();

	/**
	 * Startup error message.  If null, then the server is available to
	 * handle requests.  Starts non-null so that the first request starts
	 * the server.
	 */
	private static String startupErrorMessage = "";

	/** Service names. */
	private static final String AS = "AuthenticationService";
	/**
	 * These names are the keys passed to ServiceRequestObj.send to choose the target service.
	 */
	private static final String PCS = "ProcessCommandService";
	private static final String POS = "ProcessObjectService";
	private static final String TS = "TimerService";
	private static final String DS = "DirectoryService";



	/****************************************************************************\
	 *	STATIC INITIALIZER
	\****************************************************************************/

	/**
	 * Static initializer. PUT THE MAPPINGS OF REQUEST TYPE TO SERVICE NAMES
	 * HERE.
	 */
	static {
		// Keys must match BPMRequest.getRequestType exactly; a type not listed here is rejected
		// with 405.
		handlers.put("authentication_login",						AS);
		handlers.put("authentication_logout",					AS);
		handlers.put("authentication_get_user",					AS);
		handlers.put("directory_is_user_in_group",				DS);
		handlers.put("process_command_create",					PCS);
		handlers.put("process_command_delete",					PCS);
		handlers.put("process_command_set",						PCS);
		handlers.put("process_command_clone_instance",			PCS);
		handlers.put("process_command_add_status",				PCS);
		handlers.put("process_command_remove_status",			PCS);
		handlers.put("process_command_start",					PCS);
		handlers.put("process_command_stop",					PCS);
		handlers.put("process_command_lock",					PCS);
		handlers.put("process_command_unlock",					PCS);
		handlers.put("process_object_set_app_package",			POS);
		handlers.put("process_object_set_acl",					POS);
		handlers.put("process_object_get",						POS);
		handlers.put("process_object_query",					POS);
		handlers.put("process_object_get_operand_ids_by_label_and_value", POS);
		handlers.put("process_object_get_process_ids_for_operands_by_label_and_value", POS);
		handlers.put("timer_ping", TS);
	}





	/****************************************************************************\
	 *	PROTECTED FIELDS
	\****************************************************************************/

	/**
	 * EJB context of this request handler.
	 */
	protected EJBContext ejbContext;




	/****************************************************************************\
	 *	CONSTRUCTOR
	\****************************************************************************/

	/**
	 * Default constructor.
	 */
	public FrontDeskRequestHandler() {
	}


	/**
	 * Method to set the EJB context for this request handler.
	 */
	public void setEJBContext(EJBContext context) {
		// The handler keeps the context but makes no use of it in the code shown here.
		this.ejbContext = context;
	}



	/****************************************************************************\
	 *	PUBLIC METHODS
	\****************************************************************************/

	/**
	 * Handles the request sent in.  This method will not throw any exception,
	 * but will instead return a response object indicating what happened;
	 * errors are logged and rethrown.
	 * Services to talk to:
	 * <ul>
	 * <li>AuthenticationService - To login/logout users, and get the user.
	 * <li>DirectoryService - To find out if a user is in a group.
	 * <li>ProcessCommandService - To create, delete, set, etc.
	 * <li>ProcessObjectService - To set app packages, ACL's, etc.
	 * <li>TimerService - To ping the timer.
	 * </ul>
	 */
	public BPMResponse handleRequest(BPMRequest request) {

		// Every Exception ends up as a response object, so callers never see one; an Error is
		// logged and then rethrown, so it is the only thing that escapes.
		try {

			// Ensure preconditions
			checkPreconditions(request);

			// Do authentication
			String userID = null;

			// A login request carries no token yet, so it skips authentication and userID stays
			// null when it is passed to the service.
			if (request.getRequestType().equals("authentication_login")) {

				// Check the server license (only when logging in)
				checkLicense();

			} else {

				// All other requests (including logging out) must be
				// explicitly authenticated.
				userID = checkAuthentication( request.getAuthToken() );

			}

			// Fulfill the request.
			if (log.isDebugEnabled())
				log.debug(
					"Handling request '" + request.getRequestType() + "'.");
			// This step is reached only once preconditions and authentication (or, for login, the
			// license check) have passed.
			BPMResponse response = fulfillRequest(request, userID);
			Assert.check(response != null, "response is null");
			if (log.isDebugEnabled())
				log.debug(
					"Done handling request '" + request.getRequestType() + "'.");
			return response;

		} catch (FailedRequestException e) {
			// This means that the request failed, but not the server. The failure is answered
			// with the response type of the request, as callers cast to it.
			BPMResponse r = createResponse(request, e.getResponseObj().getCodeNumber(), e.getResponseObj().getDebugInfo());
			log.error("Failed request: " + r);
			return r;

		} catch (AssertionException a) {
			// Code 505 sets failed internal assertions apart from all other exceptions, which get
			// 500 below.
			BPMResponse r = new BPMResponse(505, a);
			log.error(EngineMsg.getMessage("error_failedAssertion_txt"), a);
			return r;

		} catch (Exception ex) {
			// This catch must come after AssertionException and FailedRequestException, or it
			// would swallow them with a plain 500.
			BPMResponse r = new BPMResponse(500, ex);
			log.error(EngineMsg.getMessage("error_uncaughtException_txt"), ex);
			return r;

		} catch (Error er) {
			BPMResponse r = new BPMResponse(500, er);
			log.error(EngineMsg.getMessage("error_errorToRequestHandler_txt"), er);
			// The Error is rethrown rather than turned into a response; the response built above
			// is never returned.
			throw (Error)er.fillInStackTrace();

		}
	}



	/****************************************************************************\
	 *	PRIVATE/PROTECTED METHODS
	\****************************************************************************/

	/**
	 * Checks to see that the preconditions for handling the request passed
	 * in are met:
	 * <ol>
	 * <li>The request and request type cannot be empty/null
	 * <li>The server must be started.
	 * </ol>
	 * @throws FailedRequestException	If preconditions aren't met.
	 */
	private void checkPreconditions(BPMRequest request)
		throws FailedRequestException
	{
		// 1.
		Assert.check(request != null, "request to FrontDeskRequestHandler was null");
		// A null or empty type fails with 405 here, before any startup attempt or service call.
		String requestType = request.getRequestType();
		if (requestType == null || requestType.equals(""))
			fail(405, "empty request type");

		// 2.
		if (startupErrorMessage != null) {
			// The check outside the lock lets the common path skip synchronization; startServer
			// checks again under its lock.
			startServer();
			// If startup failed, every request tries again and fails with 502 until a start
			// succeeds.
			if (startupErrorMessage != null) {
				fail(502, "BPM Server startup failed: " + startupErrorMessage);
			}
		}
	}

	/**
	 * Checks the license (only called when the user logs in) to see that it
	 * is a valid license (not corrupt, or invalid, etc.).
	 */
	private void checkLicense() throws FailedRequestException {
		ServiceRequestObj request =
			new ServiceRequestObj("admin_check_license", null);
		// A failed check passes the AdminService code through as the request's failure code.
		ServiceResponseObj response = request.send("AdminService");
		if (response.failed()) {
			log.error(EngineMsg.getMessage(
				"error_lincenseCheckFail_fmt", new Object[] { response }));
			fail(response.getCodeNumber(),
				"License check failed: " + response.getDebugInfo());
		}
	}


	/**
	 * Goes and authenticates the request, so that the user who sent the
	 * request can be found out.  This method will at least ensure that the
	 * return value comes from a BPMPrincipal, a UserPrincipal or a
	 * SystemPrincipal.
	 *
	 * @param token			The authentication token associated with the
	 *						request
	 * @return				The name of the principal doing the request
	 * @throws FailedRequestException
	 *						If authentication failed.
	 */
	private String checkAuthentication(String token)
		throws FailedRequestException
	{

		// First, ensure there is a token you can use to authenticate.
		if (token == null || token.equals(""))
			fail(410, "Request did not include an authentication token.");

		// Now get the name of the user who logged in to get that token.
		ServiceRequestObj req =
			new ServiceRequestObj("authentication_get_login_info", null);
		req.setParameter("authentication_token", token);
		ServiceResponseObj res = req.send( AS );
		if ( res.failed() ) {
			// A service-side error (500 or above) is reported as 412, and any other failure as
			// 410.
			if (res.getCodeNumber() >= 500)
				fail(412, res.getDebugInfo());
			else
				fail(410, res.getDebugInfo());
			// fail always throws, so this return is never reached; it only satisfies the compiler.
			return null;
		}

		// Get the subject.
		Subject subject =
			(Subject)res.getReturnValue("subject", Subject.class);
		Set principals = null;
		if (subject != null)
			principals = subject.getPrincipals();
		int size = 0;
		if (principals != null)
			size = principals.size();
		// A null subject, null principals and an empty set are all treated alike as "no identity"
		// (410).
		if (size == 0)
			fail(410, "no identity was found for the token");

		// Figure out which principal identifies the requester and return it.
		String userID = null;
		// The first matching principal in iteration order wins, and the set's order is not fixed,
		// so a subject holding more than one kind may yield either name.
		Iterator i = principals.iterator();
		while (i.hasNext()) {
			Principal p = (Principal)i.next();
			if (p instanceof BPMPrincipal) {
				userID = ((BPMPrincipal)p).getName();
				if (log.isDebugEnabled())
					log.debug(
						"Authenticated request from user: " + userID);
				return userID;
			} else if (p instanceof UserPrincipal) {
				userID = ((UserPrincipal)p).getName();
				if (log.isDebugEnabled())
					log.debug(
						"Authenticated request from user: " + userID);
				return userID;
			} else if (p instanceof SystemPrincipal) {
				userID = ((SystemPrincipal)p).getName();
				if (log.isDebugEnabled())
					log.debug(
						"Authenticated request from BPM System.");
				return userID;
			}
		}
		// This is reached when the subject has principals but none of them is one of the three
		// accepted types.
		fail(410, "no UserPrincipals or SystemPrincipals " +
			"were found for the authentication token");
		return null; // If fail(...) doesn't already dump out.
	}

	/**
	 * Passes the request on to the service that's going to handle it,
	 * if such a service exists.
	 *
	 * @param	originalRequest	The request.
	 * @param	userID			The user who is doing the request.
	 * @return					The response from the request.
	 */
	private BPMResponse fulfillRequest(
		BPMRequest originalRequest, String userID)
		throws FailedRequestException
	{
		// Get the service name.
		String rt = originalRequest.getRequestType();
		Assert.check(rt != null, "Request type was null");
		// Only request types registered in the static initializer may reach a service; adding a
		// type means adding it to the map.
		String sn = (String)handlers.get(rt);
		if (sn == null) {
			// The message lists the whole handler map, so the caller can see every exposed request
			// type.
			fail(405, "Request type '" + rt + "' is not " +
				"an exposed request type." + " [" + handlers + "]");
		}

		// Create the request object to pass to the service.
		ServiceRequestObj request = new ServiceRequestObj(rt, userID);

		// Now transfer all of the parameters over.
		Iterator i = originalRequest.getParameterNames().iterator();
		// Parameters are copied one name at a time; the service receives the authenticated userID
		// separately instead of a token.
		while (i.hasNext()) {
			String name = (String)i.next();
			request.setParameter(name, originalRequest.getParameter(name));
		}

		// Get the response back from the service.
		ServiceResponseObj response = request.send(sn);

		// Now wrap up the response so that the caller will know everything
		// that they need to know.
		BPMResponse finalResponse =
			createResponse(originalRequest, // determines what response to create
				response.getCodeNumber(),
				response.getDebugInfo());

		// Setting all of the response values.
		finalResponse.setReturnValues(response.getReturnValues());

		// A failed service code is returned inside the response, not thrown, so the caller must
		// check the code.
		return finalResponse;
	}


	/**
	 * Returns a response based on the original request type.
	 */
	protected BPMResponse createResponse(BPMRequest request, int codeNumber, String debugInfo) {
		// The first instanceof match wins; if one request class extends another, the subclass must
		// be tested before its parent.
		if (request instanceof WorklistQuery) return new WorklistQueryResponse(codeNumber, debugInfo);
		if (request instanceof AddStatus) return new AddStatusResponse(codeNumber, debugInfo);
		if (request instanceof CloneInstance) return new CloneInstanceResponse(codeNumber, debugInfo);
		if (request instanceof Create) return new CreateResponse(codeNumber, debugInfo);
		if (request instanceof Delete) return new DeleteResponse(codeNumber, debugInfo);
		if (request instanceof Get) return new GetResponse(codeNumber, debugInfo);
		if (request instanceof GetOperandIdsByLabelAndValue) return new GetOperandIdsByLabelAndValueResponse(codeNumber, debugInfo);
		if (request instanceof GetProcessIdsForOperandsByLabelAndValue) return new GetProcessIdsForOperandsByLabelAndValueResponse(codeNumber, debugInfo);
		if (request instanceof GetUser) return new GetUserResponse(codeNumber, debugInfo);
		if (request instanceof IsUserInGroup) return new IsUserInGroupResponse(codeNumber, debugInfo);
		if (request instanceof Lock) return new LockResponse(codeNumber, debugInfo);
		if (request instanceof Login) return new LoginResponse(codeNumber, debugInfo);
		if (request instanceof Logout) return new LogoutResponse(codeNumber, debugInfo);
		// QueryRequest and QueryGeneral both produce a QueryResponse.
		if (request instanceof QueryRequest) return new QueryResponse(codeNumber, debugInfo);
		if (request instanceof QueryGeneral) return new QueryResponse(codeNumber, debugInfo);
		if (request instanceof RemoveStatus) return new RemoveStatusResponse(codeNumber, debugInfo);
		if (request instanceof SetACL) return new SetACLResponse(codeNumber, debugInfo);
		if (request instanceof SetObjects) return new SetObjectsResponse(codeNumber, debugInfo);
		if (request instanceof Start) return new StartResponse(codeNumber, debugInfo);
		if (request instanceof Stop) return new StopResponse(codeNumber, debugInfo);
		if (request instanceof Unlock) return new UnlockResponse(codeNumber, debugInfo);
		// Any request class not listed here gets a plain BPMResponse.
		return new BPMResponse(codeNumber, debugInfo);
	}


	/**
	 * Starts up the server through Startup.start(), recording any failure
	 * in the startup error message.
	 */
	private static synchronized void startServer() {

		// Someone else may have started the server right before we did, but
		// this instance of the server won't know.
		if (startupErrorMessage == null)
			return;

		// Start the server.
		log.info("Starting BPM Server...");
		// This method is synchronized, so only one thread at a time runs Startup.start.
		try {
			Startup.start();
		} catch (StartupException e) {
			log.error(EngineMsg.getMessage("error_serverStartup_txt"), e);
			startupErrorMessage =
				"BPM Server startup failed " + e.getMessage();
			return;
		} catch (Exception e) {
			log.error(EngineMsg.getMessage("error_sendStartupRequest_txt"), e);
			startupErrorMessage =
				"Exception sending Server startup request " + e.getMessage();
			return;
		} catch (Error er) {
			log.error(EngineMsg.getMessage("error_serverStartup_txt"), er);
			startupErrorMessage =
				"Error starting server: " + er;
			// After an Error the message stays non-null, so a later request will try to start
			// again.
			throw (Error)er.fillInStackTrace();
		}
		log.info("BPM Server started");
		// Clearing the message last means a failed start never marks the server as available.
		startupErrorMessage = null;
	}

	/**
	 * Throws the specified request-failed response.
	 */
	private void fail(int code, String details)
		throws FailedRequestException
	{
		// This method never returns normally; callers add a return after it only to satisfy the
		// compiler.
		throw new FailedRequestException(code, details);
	}


}
