package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.engine.requests.AddStatus;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.CloneInstance;
import com.torrovo.nxj.bpm.engine.requests.CloneInstanceResponse;
import com.torrovo.nxj.bpm.engine.requests.Create;
import com.torrovo.nxj.bpm.engine.requests.Delete;
import com.torrovo.nxj.bpm.engine.requests.Get;
import com.torrovo.nxj.bpm.engine.requests.GetResponse;
import com.torrovo.nxj.bpm.engine.requests.GetUser;
import com.torrovo.nxj.bpm.engine.requests.GetUserResponse;
import com.torrovo.nxj.bpm.engine.requests.IsUserInGroup;
import com.torrovo.nxj.bpm.engine.requests.IsUserInGroupResponse;
import com.torrovo.nxj.bpm.engine.requests.Lock;
import com.torrovo.nxj.bpm.engine.requests.Login;
import com.torrovo.nxj.bpm.engine.requests.LoginResponse;
import com.torrovo.nxj.bpm.engine.requests.Logout;
import com.torrovo.nxj.bpm.engine.requests.QueryGeneral;
import com.torrovo.nxj.bpm.engine.requests.QueryResponse;
import com.torrovo.nxj.bpm.engine.requests.RemoveStatus;
import com.torrovo.nxj.bpm.engine.requests.SetACL;
import com.torrovo.nxj.bpm.engine.requests.SetObjects;
import com.torrovo.nxj.bpm.engine.requests.SetObjectsResponse;
import com.torrovo.nxj.bpm.engine.requests.Start;
import com.torrovo.nxj.bpm.engine.requests.Stop;
import com.torrovo.nxj.bpm.engine.requests.Unlock;
import com.torrovo.nxj.bpm.engine.requests.UpdateAppPackages;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;
import com.torrovo.nxj.bpm.engine.requests.WorklistQueryResponse;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Implements the {@link BPMProxy} interface by handling the creation and review of 
 * common types of BPMRequest classes. Inheriting classes vary in how they
 * actually send a request and receive a response -- however.
 */
public abstract class AbstractBPMProxy implements BPMProxy
{	
	/** The auth token to put in the requests. */
	protected String authToken;

	/**
	 * Sets the auth token to send in requests.
	 * @param newToken The auth token to send in requests.
	 */
	public void setAuthToken( String newToken )
	{
		// Set it.
		this.authToken = newToken;
	}

	/**
	 * Gets the auth token to send in requests (if any).
	 * @return The auth token to send in requests.
	 */
	public String getAuthToken()
	{
		// Return it.
		return this.authToken;
	}
	
	/**
	 * Handles the given request and returns the response.
	 * 
	 * @param request the request
	 * @return the response.
	 * @throws BPMProxyException 
	 */
	public BPMResponse handleRequest( BPMRequest request )
	throws BPMProxyException
	{
		// Simply delegate to send.
		return this.sendRequest( request );
	}
	
	/**
	 * Logs into the BPM engine with the given credentials. The auth token sent
	 * back from the engine is stored for future use.
	 *   
	 * @param username The username to log in with.
	 * @param password The password to log in with.
	 * @return The auth token returned by the BPM engine.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public String login( String username, String password )
	throws BPMProxyException
	{
		// Check for null username.
		if ( username == null )
			throw new BPMProxyException( "Argument username was null" );
		
		// Check for null password.
		if ( password == null )
			throw new BPMProxyException( "Argument password was null" );
		
		// Create the login request object.
		Login request = new Login();
		// Null arguments are rejected before a request is built, so a null credential never
		// reaches the engine.
		request.setUsername( username );
		request.setPassword( password );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during login request", response );
		}
		
		// Set and return the auth token for convenience.
		this.authToken = ( (LoginResponse)response ).getAuthToken();
		// The new token replaces any previous one. On failure the exception is thrown first, so
		// the old token is kept.
		return this.authToken;
	}
	
	/**
	 * Logs out of the BPM engine.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void logout()
	throws BPMProxyException
	{
		// Create the logout request.
		Logout request = new Logout( this.authToken );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during logout request", response );
		}
	}
	
	/**
	 * Creates the given ProcessMediationObjects in the bpm engine and returns them
	 * with their assigned ids.
	 * @param set A set of instances of ProcessMediationObjects to create.
	 * @return The set of created instances of ProcessMediationObjects.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public Set createObjects( Set set )
	throws BPMProxyException
	{
		// Validate this argument.
		if ( set == null )
			throw new BPMProxyException( "Argument set was null" );
		
		// Create the Create request.
		Create request = new Create( this.authToken );
		// The caller's set is handed to the request as is. A null set is rejected above, while an
		// empty set is sent unchanged.
		request.setObjects( set );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during createObjects request", response );
		}
		
		// Return the set of created objects.
		Set objs = (Set)response.getReturnValue( "objects", Set.class );
		// The created objects come back under the "objects" return value and are cast to Set. They
		// are the engine's copies, not the instances passed in.
		return objs;
	}

	/**
	 * Creates the given ProcessMediationObjects in the bpm engine and populate
	 * a BPMObject with them.
	 * @param inputSet The set of ProcessMediationObjects to create.
	 * @param outputObjects If non-null, the created BPMObjects are added here.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void createObjects( Set inputSet, BPMObjects outputObjects )
	throws BPMProxyException
	{
		// Process the set of objects.
		Set outputSet = this.createObjects( inputSet );
		
		// If no BPMObjects was provided, no need to go any further.
		if ( outputObjects == null )
			return;
		
		// Loop through each object.
		Iterator iterator = outputSet.iterator();
		while ( iterator.hasNext() )
		{
			// Get this as a ProcessMediationObject.
			ProcessMediationObject pmo = (ProcessMediationObject)iterator.next();
			
			// Add it to the result BPMObjects.
			outputObjects.add( pmo );
		}
	}

	/**
	 * Sets (updates) the given ProcessMediationObjects in the bpm engine and
	 * returns them in their final state.
	 * @param set A set of instances of ProcessMediationObjects to update.
	 * @return The set of modified instances of ProcessMediationObjects.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public Set setObjects( Set set )
	throws BPMProxyException
	{
		// Validate the argument.
		if ( set == null )
			throw new BPMProxyException( "Argument set was null" );
		
		// Create the set of objects request.
		SetObjects request = new SetObjects( this.authToken );
		// The objects go into the update field of the request, so existing objects are updated
		// rather than created.
		request.setObjectsToUpdate( set );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during setObjects request", response );
		}
		
		// Get the response.
		SetObjectsResponse sResp = (SetObjectsResponse)response;
		
		// Return the set of modified objects.
		return sResp.getModifiedObjects();
	}

	/**
	 * Sets (updates) the given ProcessMediationObjects in the bpm engine and
	 * returns them in their final state.
	 * @param inputSet The set of ProcessMediationObjects to update.
	 * @param outputObjects The BPMObjects to update.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void setObjects( Set inputSet, BPMObjects outputObjects )
	throws BPMProxyException
	{
		// Process the set of objects.
		Set outputSet = this.setObjects( inputSet );
		
		// If no BPMObjects was provided, no need to go any further.
		if ( outputObjects == null )
			return;
		
		// Loop through each object.
		Iterator iterator = outputSet.iterator();
		while ( iterator.hasNext() )
		{
			// Get this as a ProcessMediationObject.
			ProcessMediationObject pmo = (ProcessMediationObject)iterator.next();
			
			// Add it to the result BPMObjects.
			outputObjects.add( pmo );
		}
	}

	/**
	 * Deletes the BPM object with the given id from the engine.
	 * @param id The id of the BPM object to delete.
	 * @param type The type of this object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void delete( BPMObjectId id, Class type )
	throws BPMProxyException
	{
		// Validate the arguments.
		if ( id == null )
		{
			// Bail.
			throw new BPMProxyException( "Argument id was null" );
		}
		
		// Validate the type.
		if ( type == null )
			throw new BPMProxyException( "Argument type was null" );
		
		// Create the delete request.
		Delete request = new Delete( this.authToken );
		// The delete is keyed by id. The type is sent alongside so the engine knows which kind of
		// object to remove.
		request.setId( id );
		request.setType( type );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during delete request", response );
		}
	}

	/**
	 * Deletes the BPM object with the given id from the engine.
	 * @param id The id of the BPM object to delete.
	 * @param type The type of this object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void delete( BPMObjectId id, Class type, BPMObjects objects )
	throws BPMProxyException
	{
		// Do the delete.
		this.delete( id, type );
		
		// Remove it from the input BPMObjects.
		if ( objects != null )
			objects.remove( id );
	}
	
	/**
	 * Deletes the BPM object with the given labelPath from the engine.
	 * @param labelPath The labelPath of the BPM object to delete.
	 * @param type The type of this object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void delete( LabelPath labelPath, Class type )
	throws BPMProxyException
	{
		// Validate the arguments.
		if ( labelPath == null )
		{
			// Bail.
			throw new BPMProxyException( "Argument labelPath was null" );
		}
		
		// Validate the type.
		if ( type == null )
			throw new BPMProxyException( "Argument type was null" );
		
		// Create the delete request.
		Delete request = new Delete( this.authToken );
		// The delete is keyed by label path. Only the engine resolves it to an object.
		request.setLabelPath( labelPath );
		request.setType( type );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during delete request", response );
		}
	}

	/**
	 * Deletes the BPM object with the given labelPath from the engine.
	 * @param labelPath The labelPath of the BPM object to delete.
	 * @param type The type of this object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void delete( LabelPath labelPath, Class type, BPMObjects objects )
	throws BPMProxyException
	{
		// Do the delete.
		this.delete( labelPath, type );
		
		// Remove it from the input BPMObjects.
		if ( objects != null )
			objects.remove( labelPath );
	}
	
	/**
	 * Clones the process with the given objectId and returns the object id of 
	 * the clone. 
	 * @param id The objectId of the process to clone.
	 * @return The objectId of the clone.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjectId cloneInstance( BPMObjectId id )
	throws BPMProxyException
	{
		// Verify input.
		if ( id == null )
			throw new BPMProxyException( "Argument id was null" );
		
		// Create the CloneInstance object.
		CloneInstance request = new CloneInstance( this.authToken );
		request.setProcessId( id );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during cloneInstance request", response );
		}
		
		// Return the id.
		return new BPMObjectId( ( (CloneInstanceResponse)response ).getInstanceId() );
	}

	/**
	 * Clones the process with the given labelPath and returns the object id of 
	 * the clone. 
	 * @param labelPath The labelPath of the process to clone.
	 * @return The ObjectId of the clone.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjectId cloneInstance( LabelPath labelPath )
	throws BPMProxyException
	{
		// Verify input.
		if ( labelPath == null )
			throw new BPMProxyException( "Argument labelPath was null" );
		
		// Create the CloneInstance object.
		CloneInstance request = new CloneInstance( this.authToken );
		request.setProcessLabelPath( labelPath );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during cloneInstance request", response );
		}
		
		// Return the id.
		return new BPMObjectId( ( (CloneInstanceResponse)response ).getInstanceId() );
	}

	/**
	 * Clones the given process and returns the object id of the clone. 
	 * @param process The process to clone.
	 * @return The object id of the clone.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjectId cloneInstance( com.torrovo.nxj.bpm.engine.processMediation.Process process )
	throws BPMProxyException
	{
		// Verify the process.
		if ( process == null )
			throw new BPMProxyException( "Argument process was null" );
		
		// Delegate.
		return this.cloneInstance( new BPMObjectId( process.getId() ) );
	}

	/**
	 * Clones the process with the given objectId and returns the object id of 
	 * the clone.
	 * @param id The objectId of the process to clone.
	 * @param cloneLabel If non-null and not blank, the label to set on the clone.
	 * @return The objectId of the clone.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjectId cloneInstance( BPMObjectId id, String cloneLabel )
	throws BPMProxyException
	{
		// Verify input.
		if ( id == null )
			throw new BPMProxyException( "Argument id was null" );
		
		// Create the CloneInstance object.
		CloneInstance request = new CloneInstance( this.authToken );
		// The clone label is sent only when it has non-whitespace content. A blank or null label
		// leaves the engine to choose.
		request.setProcessId( id );
		
		// If non-null and not blank, set the clone label.
		if ( cloneLabel != null && cloneLabel.trim().length() > 0 )
			request.setCloneLabel( cloneLabel );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during cloneInstance request", response );
		}
		
		// Return the id.
		return new BPMObjectId( ( (CloneInstanceResponse)response ).getInstanceId() );
	}
	
	/**
	 * Clones the process with the given labelPath and returns the object id of 
	 * the clone. 
	 * @param labelPath The labelPath of the process to clone.
	 * @param cloneLabel If non-null and not blank, the label to set on the clone.
	 * @return The ObjectId of the clone.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjectId cloneInstance( LabelPath labelPath, String cloneLabel )
	throws BPMProxyException
	{
		// Verify input.
		if ( labelPath == null )
			throw new BPMProxyException( "Argument labelPath was null" );
		
		// Create the CloneInstance object.
		CloneInstance request = new CloneInstance( this.authToken );
		// Same rule as the id-based variant. A blank or null clone label is not sent.
		request.setProcessLabelPath( labelPath );
		
		// If non-null and not blank, set the clone label.
		if ( cloneLabel != null && cloneLabel.trim().length() > 0 )
			request.setCloneLabel( cloneLabel );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during cloneInstance request", response );
		}
		
		// Return the id.
		return new BPMObjectId( ( (CloneInstanceResponse)response ).getInstanceId() );
	}
	
	/**
	 * Clones the given process and returns the object id of the clone. 
	 * @param process The process to clone.
	 * @param cloneLabel If non-null and not blank, the label to set on the clone.
	 * @return The object id of the clone.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjectId cloneInstance( com.torrovo.nxj.bpm.engine.processMediation.Process process, String cloneLabel )
	throws BPMProxyException
	{
		// Verify the process.
		if ( process == null )
			throw new BPMProxyException( "Argument process was null" );
		
		// Delegate.
		return this.cloneInstance( new BPMObjectId( process.getId() ), cloneLabel );
	}
	
	/**
	 * Starts a process with the given object id.
	 * @param id The objectId of the process to start.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void startProcess( BPMObjectId id )
	throws BPMProxyException
	{
		// Validate input.
		if ( id == null )
			throw new BPMProxyException( "Argument id was null" );
		
		// Create the start request.
		Start request = new Start( this.authToken );
		request.setProcessId( id );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during startProcess request", response );
		}
	}

	/**
	 * Starts a process with the given labelPath.
	 * @param labelPath The label path to the process to start.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void startProcess( LabelPath labelPath )
	throws BPMProxyException
	{
		// Validate input.
		if ( labelPath == null )
			throw new BPMProxyException( "Argument labelPath was null" );
		
		// Create the start request.
		Start request = new Start( this.authToken );
		request.setProcessLabelPath( labelPath );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during startProcess request", response );
		}
	}

	/**
	 * Starts the given process.
	 * @param process The process to start.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void startProcess( com.torrovo.nxj.bpm.engine.processMediation.Process process )
	throws BPMProxyException
	{
		// Validate input.
		if ( process == null )
			throw new BPMProxyException( "Argument process was null" );
		else
		{
			// Delegate.
			this.startProcess( new BPMObjectId( process.getId() ) );
		}
	}

	/**
	 * Stops a process with the given object id.
	 * @param id The objectId of the process to stop.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void stopProcess( BPMObjectId id )
	throws BPMProxyException
	{
		// Validate input.
		if ( id == null )
			throw new BPMProxyException( "Argument id was null" );
		
		// Create the stop request.
		Stop request = new Stop( this.authToken );
		request.setProcessId( id );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during stopProcess request", response );
		}
	}

	/**
	 * Stops a process with the given labelPath.
	 * @param labelPath The label path to the process to stop.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void stopProcess( LabelPath labelPath )
	throws BPMProxyException
	{
		// Validate input.
		if ( labelPath == null )
			throw new BPMProxyException( "Argument labelPath was null" );
		
		// Create the stop request.
		Stop request = new Stop( this.authToken );
		request.setProcessLabelPath( labelPath );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during stopProcess request", response );
		}
	}

	/**
	 * Stops the given process.
	 * @param process The process to stop.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void stopProcess( com.torrovo.nxj.bpm.engine.processMediation.Process process )
	throws BPMProxyException
	{
		// Validate input.
		if ( process == null )
			throw new BPMProxyException( "Argument process was null" );
		else
		{
			// Delegate.
			this.stopProcess( new BPMObjectId( process.getId() ) );
		}
	}

	
	/**
	 * Sets the ACL on the object with the given objectId.
	 * @param objectId The id of the object to set the ACL on.
	 * @param newACL The ACL to set.
	 * @param type The type of the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void setACLOnObject( BPMObjectId objectId, ACL newACL, Class type )
	throws BPMProxyException
	{
		// Validate the objectId.
		if ( objectId == null )
			throw new BPMProxyException( "Argument objectId was null" );

		// Validate the newACL.
		if ( newACL == null )
			throw new BPMProxyException( "Argument newACL was null" );

		// Validate the type.
		if ( type == null )
			throw new BPMProxyException( "Argument type was null" );
		
		// Create the SetACL object.
		SetACL request = new SetACL( this.authToken );
		// Object id, ACL and type are all required. The ACL is sent as given.
		request.setObjectId( objectId );
		request.setNewACL( newACL );
		request.setType( type );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during setACLOnObject request", response );
		}
	}
	
	/**
	 * Sets the ACL on the object with the given labelPath.
	 * @param objectLabelPath The labelPath of the object to set the ACL on.
	 * @param newACL The ACL to set.
	 * @param type The type of the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void setACLOnObject( LabelPath objectLabelPath, ACL newACL, Class type )
	throws BPMProxyException
	{
		// Validate the objectLabelPath.
		if ( objectLabelPath == null )
			throw new BPMProxyException( "Argument objectLabelPath was null" );

		// Validate the newACL.
		if ( newACL == null )
			throw new BPMProxyException( "Argument newACL was null" );

		// Validate the type.
		if ( type == null )
			throw new BPMProxyException( "Argument type was null" );
		
		// Create the SetACL object.
		SetACL request = new SetACL( this.authToken );
		request.setObjectLabelPath( objectLabelPath );
		request.setNewACL( newACL );
		request.setType( type );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during setACLOnObject request", response );
		}
	}
	
	/**
	 * Adds the status with the given statusId to the process with the given
	 * processId.
	 * @param processId The BPMProcessId.
	 * @param statusId The id of the status.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void addStatusToProcess( BPMObjectId processId, BPMObjectId statusId )
	throws BPMProxyException
	{
		// Validate the processId.
		if ( processId == null )
			throw new BPMProxyException( "Argument processId was null" );
		
		// Validate the statusId.
		if ( statusId == null )
			throw new BPMProxyException( "Argument statusId was null" );
		
		// Create the AddStatus object.
		AddStatus request = new AddStatus( this.authToken );
		request.setProcessId( processId );
		request.setStatusId( statusId );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during addStatusToProcess request", response );
		}
	}
	
	/**
	 * Adds the status with the given labelPath to the process with the given
	 * labelPath.
	 * @param processLabelPath The LabelPath to the process.
	 * @param statusLabelPath The LabelPath to the status.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void addStatusToProcess( LabelPath processLabelPath, LabelPath statusLabelPath )
	throws BPMProxyException
	{
		// Validate the processLabelPath.
		if ( processLabelPath == null )
			throw new BPMProxyException( "Argument processLabelPath was null" );
		
		// Validate the statusLabelPath.
		if ( statusLabelPath == null )
			throw new BPMProxyException( "Argument statusLabelPath was null" );
		
		// Create the AddStatus object.
		AddStatus request = new AddStatus( this.authToken );
		request.setProcessLabelPath( processLabelPath );
		request.setStatusLabelPath( statusLabelPath );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during addStatusToProcess request", response );
		}
	}
	
	/**
	 * Adds the given status to the given process.
	 * @param process The process.
	 * @param status The status.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void addStatusToProcess( com.torrovo.nxj.bpm.engine.processMediation.Process process, Status status )
	throws BPMProxyException
	{
		// Validate the process.
		if ( process == null )
			throw new BPMProxyException( "Argument process was null" );
		
		// Validate the status.
		if ( status == null )
			throw new BPMProxyException( "Argument status was null" );
		
		// Delegate.
		this.addStatusToProcess( new BPMObjectId( process.getId() ), new BPMObjectId( status.getId() ) );
	}
	
	/**
	 * Removes the status with the given statusId from the process with the 
	 * given processId.
	 * @param processId The BPMProcessId.
	 * @param statusId The id of the status.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void removeStatusFromProcess( BPMObjectId processId, BPMObjectId statusId )
	throws BPMProxyException
	{
		// Validate the processId.
		if ( processId == null )
			throw new BPMProxyException( "Argument processId was null" );
		
		// Validate the statusId.
		if ( statusId == null )
			throw new BPMProxyException( "Argument statusId was null" );
		
		// Create the RemoveStatus object.
		RemoveStatus request = new RemoveStatus( this.authToken );
		request.setProcessId( processId );
		request.setStatusId( statusId );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during removeStatusFromProcess request", response );
		}
	}

	/**
	 * Removes the status with the given labelPath from the process with the 
	 * given labelPath.
	 * @param processLabelPath The LabelPath to the Process Definition.
	 * @param statusLabelPath The LabelPath of the status.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void removeStatusFromProcess( LabelPath processLabelPath, LabelPath statusLabelPath )
	throws BPMProxyException
	{
		// Validate the processLabelPath.
		if ( processLabelPath == null )
			throw new BPMProxyException( "Argument processLabelPath was null" );
		
		// Validate the statusLabelPath.
		if ( statusLabelPath == null )
			throw new BPMProxyException( "Argument statusLabelPath was null" );
		
		// Create the RemoveStatus object.
		RemoveStatus request = new RemoveStatus( this.authToken );
		request.setProcessLabelPath( processLabelPath );
		request.setStatusLabelPath( statusLabelPath );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during removeStatusFromProcess request", response );
		}
	}

	/**
	 * Removes the given status from the given process.
	 * @param process The Process Definition.
	 * @param status The status.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void removeStatusFromProcess( com.torrovo.nxj.bpm.engine.processMediation.Process process, Status status )
	throws BPMProxyException
	{
		// Validate the process.
		if ( process == null )
			throw new BPMProxyException( "Argument process was null" );
		
		// Validate the status.
		if ( status == null )
			throw new BPMProxyException( "Argument status was null" );
		
		// Delegate.
		this.removeStatusFromProcess( new BPMObjectId( process.getId() ), new BPMObjectId( status.getId() ) );
	}

	/**
	 * Retrieves the ProcessMediationObject with the given id from the member
	 * BPM engine.
	 * @param id Uniquely identifies the object to retrieve.
	 * @return The retrieved object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public ProcessMediationObject get( BPMObjectId id )
	throws BPMProxyException
	{
		// Verify input.
		if ( id == null )
			throw new BPMProxyException( "Argument id was null" );
		
		// Create the Get request.
		Get request = new Get( this.authToken );
		request.setId( id );
		// A lookup by id always asks for the generic type, whatever the object is.
		request.setType( ProcessMediationObject.class );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during get request", response );
		}
		
		// Return the returned object.
		ProcessMediationObject pmo = ( (GetResponse)response ).getObject();
		// The engine's object is returned as given. Any null check is left to the caller.
		return pmo;
	}
	
	/**
	 * Retrieves the ProcessMediationObject with the given id from the member
	 * BPM engine and adds it to the input BPMObjects.
	 * @param id Uniquely identifies the object to retrieve.
	 * @param objects A BPMObjects instance to which the retrieved object is added.
	 * @return The retrieved object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public ProcessMediationObject get( BPMObjectId id, BPMObjects objects )
	throws BPMProxyException
	{
		// Do it.
		ProcessMediationObject pmo = this.get( id );
		
		// Add it to the input.
		if ( objects != null )
			objects.add( pmo );
		
		// Return the object.
		return pmo;
	}

	/**
	 * Retrieves the ProcessMediationObject with the given labelPath from the
	 * member BPM Engine.
	 * @param labelPath The requested object's labelPath.
	 * @return The ProcessMediationObject with the given labelPath.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public ProcessMediationObject get( LabelPath labelPath )
	throws BPMProxyException
	{
		// Verify input.
		if ( labelPath == null )
			throw new BPMProxyException( "Argument labelPath was null" );
		
		// Create the Get request.
		Get request = new Get( this.authToken );
		request.setLabelPath( labelPath );
		
		// Set the type based on the LabelPath type.
		switch ( labelPath.getType() )
		{
			// The label path's type code picks the concrete class for the Get request. Codes 1, 2
			// and 3 all fetch a Process, and 4, 5 and 6 fetch Operand, Status and Policy.
			case 1:
			case 2:
			case 3:
				request.setType( com.torrovo.nxj.bpm.engine.processMediation.Process.class );
				break;
			case 4:
				request.setType( Operand.class );
				break;
			case 5:
				request.setType( Status.class );
				break;
			case 6:
				request.setType( Policy.class );
				break;
			// Any other code falls back to the generic ProcessMediationObject type, the same type
			// the id-based get always uses.
			default:
				// Unknown, just leave the type at the generic ProcessMediationObject.
				request.setType( ProcessMediationObject.class );
				break;
		}
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during get request", response );
		}
		
		// Return the returned object.
		ProcessMediationObject pmo = ( (GetResponse)response ).getObject();
		// Returned as given by the engine, typed according to the switch above.
		return pmo;
	}
	
	/**
	 * Retrieves the ProcessMediationObject with the given labelPath from the member
	 * BPM engine and adds it to the input BPMObjects.
	 * @param labelPath The labelPath of the requested ProcessMediationObject.
	 * @param objects A BPMObjects instance to which the returned object is added.
	 * @return The retrieved object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public ProcessMediationObject get( LabelPath labelPath, BPMObjects objects )
	throws BPMProxyException
	{
		// Do it.
		ProcessMediationObject pmo = this.get( labelPath );
		
		// Add it to the input.
		if ( objects != null )
			objects.add( pmo );
		
		// Return the object.
		return pmo;
	}

	/**
	 * Retrieves the user the proxy is currently logged in as.
	 * @return The BPM username of the user.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public String getUser()
	throws BPMProxyException
	{
		// Create the GetUser object.
		GetUser request = new GetUser( this.authToken );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during GetUser request", response );
		}
		
		// Get the username (userId, whatever..)
		String username = ( (GetUserResponse)response ).getUserId();
		
		// Return it.
		return username;
	}
	
	/**
	 * Determines whether or not the user belongs to the given group or role.
	 * @param group The group or role to check membership for.
	 * @return True if the current user is a member of the given group or role.
	 * @throws BPMProxyException Thrown for some types of errors.
	 */
	public boolean isUserInGroup( String group )
	throws BPMProxyException
	{
		// Create the IsUserInGroup object.
		IsUserInGroup request = new IsUserInGroup( this.authToken );
		// The group is passed through without a null check. Any rejection of a null group comes
		// from the engine as a failed response.
		request.setGroup( group );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during IsUserInGroup request", response );
		}
		
		// Get the result.
		return ( (IsUserInGroupResponse)response ).getResult();
	}
	
	/**
	 * Executes a query based on the given QueryCriteria and stores the result
	 * in the given BPMObjects and returns the BPMObjects.
	 * @param criteria The QueryCriteria.
	 * @param objects The BPMObjects instance to store the result in or null
	 * 				  to cause this method to instantiate a new one.
	 * @return The BPMObjects instance.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public BPMObjects query( QueryCriteria criteria, BPMObjects objects )
	throws BPMProxyException
	{
		// Validate the QueryCriteria.
		if ( criteria == null )
		{
			// A null criteria is rejected, while a null objects argument is allowed and replaced
			// with a fresh BPMObjects.
			throw new BPMProxyException( "Argument criteria was null" );
		}
		
		// If no BPMObjects was provided, instantiate a new one.
		if ( objects == null )
		{
			// Instantiate a new one.
			objects = new BPMObjects();
		}
		
		// Create the QueryGeneral object.
		QueryGeneral request = new QueryGeneral( this.authToken );
		// Every criteria field is copied across unchanged, including nulls and defaults. Adding a
		// field to QueryCriteria requires a matching line here, or it is silently not sent.
		request.setProcessId( criteria.getProcessId() );
		request.setProcessLabelPath( criteria.getProcessLabelPath() );
		request.setInAppPackage( criteria.getInAppPackage() );
		request.setACE( criteria.getACE() );
		request.setExpandUser( criteria.getExpandUser() );
		request.setMustBeDefinition( criteria.getMustBeDefinition() );
		request.setMustBeInstance( criteria.getMustBeInstance() );
		request.setStateEquals( criteria.getStateEquals() );
		request.setHasStatusId( criteria.getHasStatusId() );
		request.setHasStatusLabel( criteria.getHasStatusLabel() );
		request.setHasAssociatedOperandId( criteria.getHasAssociatedOperandId() );
		request.setHasAssociatedOperandLabel( criteria.getHasAssociatedOperandLabel() );
		request.setHasAssociatedOperandValue( criteria.getHasAssociatedOperandValue() );
		request.setHasAssociatedStatusId( criteria.getHasAssociatedStatusId() );
		request.setHasAssociatedStatusLabel( criteria.getHasAssociatedStatusLabel() );
		request.setHasAssociatedPolicyId( criteria.getHasAssociatedPolicyId() );
		request.setHasAssociatedPolicyLabel( criteria.getHasAssociatedPolicyLabel() );	
		request.setHasAssociatedSubprocessId( criteria.getHasAssociatedSubprocessId() );
		request.setHasAssociatedSubprocessLabel( criteria.getHasAssociatedSubprocessLabel() );
		request.setHasParentId( criteria.getHasParentId() );
		request.setHasDefinitionId( criteria.getHasDefinitionId() );
		request.setHasDefinitionLabel( criteria.getHasDefinitionLabel() );
		request.setHasParentLabel( criteria.getHasParentLabel() );
		request.setMustBeRoot( criteria.getMustBeRoot() );
		request.setDepth( criteria.getDepth() );
		request.setIncludeOperands( criteria.getIncludeOperands() );
		request.setIncludeStatuses( criteria.getIncludeStatuses() );
		request.setIncludePolicies( criteria.getIncludePolicies() );
		request.setIncludeParent( criteria.getIncludeParent() );
		request.setMaxItems( criteria.getMaxItems() );
		request.setFirstItem( criteria.getFirstItem() );
		request.setGetThinProcesses( criteria.getGetThinProcesses() );
		request.setSortOrder( criteria.getSortOrder() );
		request.setSortDirection( criteria.getSortDirection() );
		request.setWorkList( criteria.getWorkList() );
		request.setIncludeCount( criteria.getIncludeCount() );
	
		// Send the request.
		BPMResponse response = this.sendRequest( request );
	
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during query request", response );
		}
		
		// Get the list of returned objects.
		List objs = ( (QueryResponse)response ).getObjectList();
		
		// Loop through each object.
		Iterator iterator = objs.iterator();
		// Results are appended to the given or new BPMObjects, and anything already in a
		// caller-supplied instance is kept. Each element must be a ProcessMediationObject, or the
		// cast throws ClassCastException.
		while ( iterator.hasNext() )
		{
			// Get this as a ProcessMediationObject.
			ProcessMediationObject pmo = (ProcessMediationObject)iterator.next();
			
			// Add it to the result BPMObjects.
			objects.add( pmo );
		}
		
		// Return the BPMObjects instance.
		return objects;
	}

	/**
	 * Locks the given BPM object in the BPM database.
	 * @param id The id of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( BPMObjectId id, ACE ace )
	throws BPMProxyException
	{
		// Delegate.
		this.lock( id, (LabelPath)null, ace, (String)null, (String)null, (BPMObjectId)null, (LabelPath)null );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * 
	 * @param id The id of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @param eligibleRole The eligible role to send with the lock request.
	 * @param standbyRole The standby role to send with the lock request.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( BPMObjectId id, ACE ace, String eligibleRole, String standbyRole )
	throws BPMProxyException
	{
		// Delegate.
		this.lock( id, (LabelPath)null, ace, eligibleRole, standbyRole, (BPMObjectId)null, (LabelPath)null );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * If a role is specified, the object's role(s) will be updated after the
	 * lock operation completes.
	 * 
	 * @param id The id of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @param eligibleRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of locking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( BPMObjectId id, ACE ace,
					  String eligibleRole,
					  String standbyRole,
					  BPMObjectId newState )
	throws BPMProxyException
	{
		// Delegate here.
		this.lock( id, (LabelPath)null, ace, eligibleRole, standbyRole, newState, (LabelPath)null );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * If a role is specified, the object's role(s) will be updated after the
	 * lock operation completes.
	 * 
	 * @param id The id of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @param eligibleRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of locking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( BPMObjectId id, ACE ace,
					  String eligibleRole,
					  String standbyRole,
					  LabelPath newState )
	throws BPMProxyException
	{
		// Delegate here.
		this.lock( id, (LabelPath)null, ace, eligibleRole, standbyRole, (BPMObjectId)null, newState );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * 
	 * @param labelPath The label path of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( LabelPath labelPath, ACE ace )
	throws BPMProxyException
	{
		// Delegate.
		this.lock( (BPMObjectId)null, labelPath, ace, (String)null, (String)null, (BPMObjectId)null, (LabelPath)null );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a result
	 * of the lock operation. Otherwise the object will remain in its current 
	 * state.
	 * 
	 * @param labelPath The label path of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @param eligibleRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of locking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( LabelPath labelPath, ACE ace, String eligibleRole,
					  String standbyRole, BPMObjectId newState )
	throws BPMProxyException
	{
		// Delegate.
		this.lock( (BPMObjectId)null, labelPath, ace, eligibleRole, standbyRole, newState, (LabelPath)null );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a result
	 * of the lock operation. Otherwise the object will remain in its current 
	 * state.
	 * 
	 * @param labelPath The label path of the BPM object to lock.
	 * @param ace The ACE under which the lock is performed.
	 * @param eligibleRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the lock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of locking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void lock( LabelPath labelPath, ACE ace, String eligibleRole,
					  String standbyRole, LabelPath newState )
	throws BPMProxyException
	{
		// Delegate.
		this.lock( (BPMObjectId)null, labelPath, ace, eligibleRole, standbyRole, (BPMObjectId)null, newState );
	}


	/**
	 * Unlocks the given BPM object in the BPM database.
	 * 
	 * @param id The id of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( BPMObjectId id, ACE ace )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( id, (LabelPath)null, ace, (String)null, (String)null, (BPMObjectId)null, (LabelPath)null );
	}

	/**
	 * Unlocks the given BPM object in the BPM database.
	 * 
	 * @param id The id of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @param eligibleRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( BPMObjectId id, ACE ace, String eligibleRole, String standbyRole )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( id, (LabelPath)null, ace, eligibleRole, standbyRole, (BPMObjectId)null, (LabelPath)null );
	}

	/**
	 * Unlocks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a 
	 * result of the unlock operation. Otherwise the object will remain in 
	 * its current state.
	 *  
	 * @param id The id of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @param eligibleRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of unlocking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( BPMObjectId id, ACE ace, String eligibleRole, String standbyRole, BPMObjectId newState )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( id, (LabelPath)null, ace, eligibleRole, standbyRole, newState, (LabelPath)null );
	}


	/**
	 * Unlocks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a 
	 * result of the unlock operation. Otherwise the object will remain in 
	 * its current state.
	 *  
	 * @param id The id of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @param eligibleRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of unlocking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( BPMObjectId id, ACE ace, String eligibleRole, String standbyRole, LabelPath newState )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( id, (LabelPath)null, ace, eligibleRole, standbyRole, null, newState );
	}
	

	/**
	 * Unlocks the given BPM object in the BPM database.
	 * 
	 * @param labelPath The label path of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( LabelPath labelPath, ACE ace )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( (BPMObjectId)null, labelPath, ace, (String)null, (String)null, (BPMObjectId)null, (LabelPath)null );
	}


	/**
	 * Unlocks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a 
	 * result of the unlock operation. Otherwise the object will remain in 
	 * its current state.
	 *  
	 * @param labelPath The label path of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @param eligibleRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of unlocking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( LabelPath labelPath, ACE ace, String eligibleRole,
						String standbyRole, BPMObjectId newState )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( (BPMObjectId)null, labelPath, ace, eligibleRole, standbyRole, newState, (LabelPath)null );
	}


	/**
	 * Unlocks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a 
	 * result of the unlock operation. Otherwise the object will remain in 
	 * its current state.
	 *  
	 * @param labelPath The label path of the BPM object to unlock.
	 * @param ace The ACE under which the unlock is performed.
	 * @param eligibleRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param standbyRole The role(s) to set on the object after the unlock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of unlocking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void unlock( LabelPath labelPath, ACE ace, String eligibleRole,
						String standbyRole, LabelPath newState )
	throws BPMProxyException
	{
		// Delegate.
		this.unlock( (BPMObjectId)null, labelPath, ace, eligibleRole, standbyRole, null, newState );
	}


	/**
	 * Locks the given BPM object in the BPM database.
	 * If a role is specified, the object's role(s) will be updated after the
	 * lock operation completes.
	 *
	 * @param id This or labelPath uniquely identifies the object
	 * @param labelPath This or id uniquely identifies the object
	 * @param ace The ACE under which the lock is performed.
	 * @param eligibleRole The role to set on the object after the lock 
	 * 				 operation completes.
	 * @param standbyRole The role to set on the object after the lock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of locking the object.
	 * @param newLabelPathState If a state is specified, the object will be put in this
	 * 				   state as a side effect of locking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	protected void lock( BPMObjectId id, LabelPath labelPath, ACE ace,
						 String eligibleRole, String standbyRole, 
						 BPMObjectId newState, LabelPath newLabelPathState )
	throws BPMProxyException
	{
		// Create the Lock object.
		Lock request = new Lock( this.authToken );
		// Each field is set only when its argument is non-null, so absent values are left unset on
		// the request. The public overloads pass exactly one of id or labelPath, and at most one
		// of newState or newLabelPathState. A subclass calling this directly could set both.
		if ( id != null )
			request.setObjectId( id );
		if ( labelPath != null )
			request.setObjectLabelPath( labelPath );
		if ( ace != null )
			request.setLockACE( ace );
		if ( eligibleRole != null )
			request.setEligibleRole( eligibleRole );
		if ( standbyRole != null )
			request.setStandbyRole( standbyRole );
		if ( newState != null )
			request.setStatusId( newState );
		if ( newLabelPathState != null )
			request.setStatusLabelPath( newLabelPathState );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during Lock request", response );
		}
	}


	/**
	 * Unlocks the given BPM object in the BPM database.
	 * If a state is specified, the object will be put in that state as a 
	 * result of the unlock operation. Otherwise the object will remain in 
	 * its current state.
	 *  
	 * @param id This or labelPath uniquely identifies the object.
	 * @param labelPath This or id uniquely identifies the object.
	 * @param ace The ACE under which the unlock is performed.
	 * @param eligibleRole The role to set on the object after the unlock 
	 * 				 operation completes. 
	 * @param standbyRole The role to set on the object after the unlock 
	 * 				 operation completes.
	 * @param newState If a state is specified, the object will be put in this
	 * 				   state as a side effect of unlocking the object.
	 * @param newLabelPathState If a state is specified, the object will be put in this
	 * 				   state as a side effect of unlocking the object.
	 * @throws BPMProxyException Thrown for any error.
	 */
	protected void unlock( BPMObjectId id, LabelPath labelPath, ACE ace,
						   String eligibleRole, String standbyRole,
						   BPMObjectId newState, LabelPath newLabelPathState )
	throws BPMProxyException
	{
		// Create the Unlock object.
		Unlock request = new Unlock( this.authToken );
		// Same rule as lock. Only non-null arguments are copied into the request, and the public
		// overloads supply exactly one object identifier and at most one target state.
		if ( id != null )
			request.setObjectId( id );
		if ( labelPath != null )
			request.setObjectLabelPath( labelPath );
		if ( ace != null )
			request.setLockACE( ace );
		if ( eligibleRole != null )
			request.setEligibleRole( eligibleRole );
		if ( standbyRole != null )
			request.setStandbyRole( standbyRole );
		if ( newState != null )
			request.setStatusId( newState );
		if ( newLabelPathState != null )
			request.setStatusLabelPath( newLabelPathState );
		
		// Send the request.
		BPMResponse response = this.sendRequest( request );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during Unlock request", response );
		}
	}

	/**
	 * Deploys the specified process files to the BPM engine in the context of
	 * a particular AppPackage.
	 * @param appPackageName The AppPackage in which to deploy the processes.
	 * @param processDirectory The directory of the given process files.
	 * @param processNames The names of the process files in the input directory
	 * 					   to deploy.
	 * @throws BPMProxyException Thrown for any error.
	 */
	public void deploy( String appPackageName, String processDirectory, String[] processNames )
	throws BPMProxyException
	{
		// Validate processDirectory.
		if ( processDirectory == null )
			throw new IllegalArgumentException( "processDirectory" );
		
		// Open the directory specified.
		File processDirFile = new File( processDirectory );
		
		// Instantiate the Set of objects.
		Set objSet = new HashSet();
		
		// Loop over each one.
		for ( int procIndex = 0; procIndex < processNames.length; procIndex++ )
		{
			// Extract this.
			String processName = processNames[ procIndex ];
			
			// Open the file.
			File processFile = new File( processDirFile, processName );
			
			// Any failure while reading or building one file aborts the whole deploy. This happens
			// before setObjects runs, so the engine receives none of the objects from any file
			// when one file is bad.
			try
			{
				// Append objs from this file.
				appendProcessMediationObjectsFromFile( objSet, appPackageName, processFile );
			}
			catch ( Exception exc )
			{
				// Throw an exception.
				BPMProxyException proxyEx = 
					new BPMProxyException( "Error trying to deploy process from file \"" + processFile.toString() + "\"" );
				// The original exception is kept as the cause, and the message names the failing
				// file, so both the file and the parse or IO error are reported.
				proxyEx.initCause( exc );
				throw proxyEx;
			}
		}
		
		// Set the modifications to the BPM engine.
		this.setObjects( objSet );
		
		// If an AppPackage was given, update the AppPackages information.
		if ( appPackageName != null )
		{
			// Remove the AppPackage information, then add it again.
			this.updateAppPackages( appPackageName, true );
			// The AppPackage entry is removed first and then added again, so the engine's record
			// reflects the processes just deployed rather than an earlier deploy. Swapping these
			// two calls would leave the package deleted.
			this.updateAppPackages( appPackageName, false );
		}
	}

	/**
	 * Appends ProcessMediationObjects from the given file to the given Set.
	 * 
	 * @param objSet The Set of ProcessMediationObjects to append to.
	 * @param appPackageName The AppPackage name to set on any Processes or null.
	 * @param theFile The java.io.File to load.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ProcessMediationObjectConstructionException Thrown for any
	 * 				error.
	 */
	private static void appendProcessMediationObjectsFromFile( Set objSet, String appPackageName, File theFile )
	throws FileNotFoundException, IOException, ProcessMediationObjectConstructionException
	{
		// Load the given file to a string.
		String processXml = loadFile( theFile );
		
		// Create a ClientLabelPathToIdMapperAndCreator to help build objects.
		ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
		
		// Create the XML builders..
		com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder processBuilder =
			new com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder();
		// All four builders share one mapper, created fresh for each file, so they resolve label
		// paths through the same instance while that file is built.
		processBuilder.setMapper( mapper );
		OperandBuilder operandBuilder = new OperandBuilder();
		operandBuilder.setMapper( mapper );
		StatusBuilder statusBuilder = new StatusBuilder();
		statusBuilder.setMapper( mapper );
		PolicyBuilder policyBuilder = new PolicyBuilder();
		policyBuilder.setMapper( mapper );
		
		// Create the root element.
		Element rootElem = new XMLObject( processXml ).toElement();
		// A document with no root element fails the whole file rather than producing an empty set.
		if ( rootElem == null )
		{
			throw new ProcessMediationObjectConstructionException( "could not get root element" );
		}
				
		// Loop through the list of child elements processing each one.
		List children = rootElem.getChildren();
		Iterator iter = children.iterator();
		while ( iter.hasNext() )
		{
			Element childElem = (Element)iter.next();
			Object pmObject = null;
			
			// Null children are skipped.
			if ( childElem == null )
				continue;
			
			// Process each known type.
			String childElemName = childElem.getName();
			// Only process, operand, status and policy elements are built. Any other element name
			// is ignored without error.
			if ( "process".equals( childElemName ) )
			{
				// Process it.
				com.torrovo.nxj.bpm.engine.processMediation.Process process = processBuilder.build( childElem );
				
				// If the AppPackageName was provided on the arguments, make sure
				// it is set on the result Process.
				if ( appPackageName != null )
					process.setAppPackage( appPackageName );
				
				// Store it.
				pmObject = process;
			}
			else if ( "operand".equals( childElemName ) )
			{
				// Process it.
				Operand operand = operandBuilder.build( childElem );
				
				// Store it.
				pmObject = operand;
			}
			else if ( "status".equals( childElemName ) )
			{
				// Process it.
				Status status = statusBuilder.build( childElem );
				
				// Store it.
				pmObject = status;
			}
			else if ( "policy".equals( childElemName ) )
			{
				// Process it.
				Policy policy = policyBuilder.build( childElem );
				
				// Store it.
				pmObject = policy;
			}
			
			// If we got a valid object, add it to the set.
			if ( pmObject != null )
			{
				// objSet is a HashSet, so objects that are equal, including ones from different
				// files, are kept only once.
				objSet.add( pmObject );
			}
		}
	}

	/**
	 * Loads the contents of the given text file to a String and returns it.
	 * @param fileToOpen The File to load.
	 * @return The contents of the provided text file as a String.
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	private static String loadFile( File fileToOpen )
	throws FileNotFoundException, IOException
	{
		// Instantiate a character buffer with an arbitrary size.
		int bufSize = 8192;
		// Only the chunk size depends on this value. Files of any length are read in full.
		char[] charBuff = new char[ bufSize ];
		
		// Open the file.
		FileInputStream fileIn = new FileInputStream( fileToOpen );
		// The file is always decoded as UTF-8, whatever the platform's default charset.
		BufferedReader in =
			new BufferedReader( new InputStreamReader( fileIn, "UTF8" ) );
		
		// Instantiate a result buffer.
		StringBuffer buf = new StringBuffer();
		
		// Read some data.
		int chars = in.read( charBuff, 0, bufSize );
		// Reads in chunks of up to 8192 characters until end of stream (-1). For example, a
		// 20000-character file is read as 8192, 8192 and 3616 characters.
		while ( chars != -1 )
		{
			// Append it.
			buf.append( charBuff, 0, chars );
			
			// Read some more.
			chars = in.read( charBuff, 0, bufSize );
		}
		
		// Close the reader.
		in.close();
		
		// Return as a string.
		return buf.toString();
	}
	
	/**
	 * Retrieves the user's WCL.
	 * 
	 * @return The WorklistQueryResponse with the WCL processes, unmarshalled
	 * into ProcessMediationObjects.
	 * @throws BPMProxyException Thrown for error.
	 */
	public WorklistQueryResponse getWorkList()
	throws BPMProxyException
	{
		// Delegate.
		return this.getWorkList( null );
	}
	
	/**
	 * Retrieves the users WCL in the given AppPackage.
	 * 
	 * @param appPackageName The AppPackage to retrieve the WCL for, or null
	 * to not limit to any AppPackage.
	 * @return The WorklistQueryResponse with the WCL processes, unmarshalled
	 * into ProcessMediationObjects.
	 * @throws BPMProxyException Thrown for error.
	 */
	public WorklistQueryResponse getWorkList( String appPackageName )
	throws BPMProxyException
	{
		// Create the WorklistQuery object.
		WorklistQuery workListQuery = new WorklistQuery();
		// The token is set through a setter here rather than the constructor, and is the token
		// held at call time, null if not logged in.
		workListQuery.setAuthToken( this.authToken );
		workListQuery.setExpandUser( true );
		// The query is sent with expandUser on and maxItems 0. An AppPackage filter is added only
		// when a name is given.
		workListQuery.setMaxItems( 0 );
		if ( appPackageName != null )
			workListQuery.setInAppPackage( appPackageName );
		
		// Build an ACE for each participant role of the current user.
		String userName = this.getUser();
		// One ACE is built for each participant role, all for the same user and all with code 3.
		// getUser is a separate round trip made first, so a failing GetUser throws before the
		// worklist query is sent.
		ACE[] aces = new ACE[]
		{
			new ACE( ACE.USER_TYPE, userName, "Initiative Participant" ),
			new ACE( ACE.USER_TYPE, userName, "Eligible Participant" ),
			new ACE( ACE.USER_TYPE, userName, "Transferee Participant" ),
			new ACE( ACE.USER_TYPE, userName, "Transferor Participant" ),
			new ACE( ACE.USER_TYPE, userName, "Delegator Participant" ),
			new ACE( ACE.USER_TYPE, userName, "Delegatee Participant" )
		};
		
		// Set the ACE's on the query request.
		workListQuery.setACEs( aces );
		
		// Get the result.
		WorklistQueryResponse qryResponse = 
			(WorklistQueryResponse)this.handleRequest( workListQuery );
		// Unlike the other calls, this failure carries only the response message and not the
		// response itself. The request also goes through handleRequest, not straight to
		// sendRequest.
		if ( qryResponse.failed() )
		{
			// Throw it up.
			throw new BPMProxyException( qryResponse.getMessage() );
		}
		
		// Return it.
		return qryResponse;
	}

	/**
	 * Undeploys (deletes) the definitions in the given AppPackage from the 
	 * BPM engine.
	 * @param appPackageName The AppPackage to undeploy.
	 */
	public void undeploy( String appPackageName )
	throws BPMProxyException
	{
		// Validate input.
		if ( appPackageName == null )
			throw new NullPointerException( "appPackageName" );
		
		// Query the root process definitions of the AppPackage.
		QueryCriteria crit = new QueryCriteria();
		// Only root process definitions in the package are selected. The delete of each is left to
		// the engine.
		crit.setInAppPackage( appPackageName );
		crit.setMustBeDefinition( true );
		crit.setMustBeRoot( true );
		
		// Execute the query.
		BPMObjects pkgProcessDefs = this.query( crit, null );
		
		// Loop over the results deleting them.
		Iterator iter = pkgProcessDefs.getObjects().iterator();
		// Each root definition is deleted with its own request. If one delete fails, the earlier
		// ones stay deleted and the AppPackage entry is not removed.
		while ( iter.hasNext() )
		{
			// Cast properly.
			com.torrovo.nxj.bpm.engine.processMediation.Process proc =
				(com.torrovo.nxj.bpm.engine.processMediation.Process)iter.next();
			
			// Delete it.
			this.delete( new BPMObjectId( proc.getId() ),
						 com.torrovo.nxj.bpm.engine.processMediation.Process.class );
		}
		
		// Now take care of the App Package table.
		this.updateAppPackages( appPackageName, true );
	}

	
	/**
	 * Undeploys (deletes) the specified processes within the given AppPackage.
	 * @param appPackageName The AppPackage to undeploy processes from.
	 * @param processList The list of processes to undeploy.
	 */
	public void undeploy( String appPackageName, String[] processList )
	throws BPMProxyException
	{
		// Validate input.
		if ( appPackageName == null )
			throw new NullPointerException( "appPackageName" );
		// Each name is turned into a LabelPath of type 1 under the package, and deleted as a
		// Process. The package entry is removed only after all deletes succeed.
		if ( processList == null )
			throw new NullPointerException( "processList" );
		
		// Loop over the given processes deleting them.
		for ( int procIndex = 0; procIndex < processList.length; procIndex++ )
		{
			// Get this one.
			String processName = processList[ procIndex ];
			
			// Call delete on these processes.
			this.delete( new LabelPath( appPackageName,
										processName,
										1 ),
						 com.torrovo.nxj.bpm.engine.processMediation.Process.class );
		}
		
		// Now take care of the App Package table.
		this.updateAppPackages( appPackageName, true );
	}
	
	/**
	 * Called to update the notion of what is in an application package. 
	 * @param appPackageName The AppPackage to add or delete.
	 * @param isDelete If true, removes the given AppPackage information.
	 * @throws BPMProxyException
	 */
	private void updateAppPackages( String appPackageName, boolean isDelete )
	throws BPMProxyException
	{
		// Call UpdateAppPackages.
		UpdateAppPackages updateRequest = new UpdateAppPackages( this.authToken );
		// The flag is sent as the string "true" or "false", not a boolean.
		updateRequest.setAppPackageName( appPackageName );
		updateRequest.setIsDelete( isDelete ? "true" : "false" );
		
		// Send the request.
		BPMResponse response = this.sendRequest( updateRequest );
		
		// Check for failure.
		if ( response.failed() )
		{
			// Throw an exception.
			throw new BPMProxyException( "Error occurred during updateAppPackages request", response );
		}
	}

	/**
	 * Sends the given BPMRequest to the bpm engine and returns the response.
	 * 
	 * @param request The BPMRequest to send.
	 * @return The response returned by the BPM engine.
	 * @throws BPMProxyException Thrown for any error.
	 */
	abstract protected BPMResponse sendRequest( BPMRequest request )
	throws BPMProxyException;
}
