package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.ACL;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.WorklistQueryResponse;

import java.util.Set;

/**
 * The classes that implement this interface allow BPM objects to be manipulated or queried.
 * <P>
 * While not all implementations may allow access to every operation supported by the BPM
 * engine, the specific complexity of communicating with the BPM server is hidden away by
 * the implementing class(es) in an attempt to make manipulation of, and access to the BPM
 * server as simple as possible.
 */
public interface BPMProxy {

  /*****************************************************************************
   * Accessors for the login parameter(s)
   ****************************************************************************/
  /**
   * Sets a token indicating the user for which requests are being sent.
   * 
   * @param token A string representation of the authorization token (contains user and group token)
   */
  void setAuthToken(String token);

  /**
   * Returns the current token set by this proxy or a derived one based on internal info.
   * 
   * @return A string representation of the authorization token (contains user and group token)
   */
  String getAuthToken();

  /*****************************************************************************
   * Request Handler methods
   ****************************************************************************/
  /**
   * Submit an arbitrary request to the BPM Server.
   * <P>
   * This is a low level method that is provided to allow clients of a BPM Proxy the
   * ability to access any functionality of the server. It accepts a BPMRequest
   * object, although a client can simply create a BPMRequest based on the data
   * involved in the operation and also on how they wish to use the results. This
   * method is not the simplest or optimal way to do this, however it is available
   * for such cases.
   * @see BPMRequest
   * 
   * @return The BPMResponse returned for the request
   * @param request A BPMRequest object representing the request that the user
   *          wants submitted to the server.
   * @exception BPMProxyException for problems during the operation
   */
  BPMResponse handleRequest(BPMRequest request) throws BPMProxyException;

  /*****************************************************************************
   * Session methods
   ****************************************************************************/
  /**
   * Performs a login on the BPM server with the supplied username and password.
   * 
   * @param userName The userName with which to perform the login.
   * @param password The password to use for the login.
   * @return A String containing the XML representation of the authorization params
   *         (aka, token) object which contains an updated authorization token.
   * @exception BPMProxyException for problems during the login
   */
  String login(String userName, String password) throws BPMProxyException;

  /**
   * Performs a logout on the BPM server with the current login param/token.
   * <P>
   * A login should be performed before calling this method to set the authorization token.
   * <P>
   * This method is different from setAuthToken in that it performs a logout for the
   * current token and not just a set the token to a new one.
   * @see #setAuthToken(String token)
   * 
   * @exception BPMProxyException for problems during the operation
   */
  void logout() throws BPMProxyException;

  /*****************************************************************************
   * Create methods
   ****************************************************************************/
  /**
   * Creates a collection of process mediation objects.
   * 
   * @param objs A collection of ProcessMediationObjects of any Class implementations (e.g.,
   *          Process or Event) which are to be created
   * @return A collection of BPMObjectId objects that can be used in other requests
   *         (containing the IDs of the new / persistent BPM Objects.
   * @exception BPMProxyException If a problem occurred during the operation
   */
  Set createObjects(Set objs) throws BPMProxyException;

  /**
   * Creates a collection of process mediation objects and places the resulting response
   * (with returned ids) in the BPM Objects collection that is passed.
   * 
   * @param request The collection of ProcessMediationObjects of any Class implementations
   *          (e.g., Process or Event) which are to be created
   * @param bpms The BPMObjects instance in which the response is to be placed. If the returned
   *          value for the create request is not important, this may be set to null.
   * @exception BPMProxyException if a problem occurs during the operation.
   */
  void createObjects(Set request, BPMObjects bpms) throws BPMProxyException;

  /*****************************************************************************
   * Set Methods
   ****************************************************************************/
  /**
   * Updates a collection of process mediation objects. The objects should have parent
   * ids that agree with the object ids on the server. See the "createObjects" method
   * for related information.
   * 
   * @param objs A collection of ProcessMediationObjects of any Class implementations (e.g.,
   *          Process or Event) which are to be updated
   * @return A collection of BPMObjectId objects that can be used in other requests
   *         (containing the IDs of the new / persistent BPM Objects.
   * @see #createObjects(Set)
   * @exception BPMProxyException If a problem occurred during the operation
   */
  Set setObjects(Set objs) throws BPMProxyException;

  /**
   * Updates a collection of process mediation objects and places the resulting
   * response (with returned ids) in the BPM Objects collection that is passed.
   * 
   * @param request The collection of ProcessMediationObjects of any Class
   *          implementations (e.g., Process or Event) which are to be updated
   * @param bpms The BPMObjects instance in which the response is to be placed.
   *          If the returned value for the update request is not important, this
   *          may be set to null.
   * @exception BPMProxyException if a problem occurs during the operation.
   */
  void setObjects(Set request, BPMObjects bpms) throws BPMProxyException;

  /*****************************************************************************
   * Delete Methods
   ****************************************************************************/
  /**
   * Delete object.
   * Delete the object corresponding to the object id of the specified type.
   * 
   * @param id BPMObjectId of the object.
   * @param klass Type of the process mediation Object.
   * @exception BPMProxyException for problems during the operation
   */
  void delete(BPMObjectId id, Class klass) throws BPMProxyException;

  /**
   * Delete object. Delete the object corresponding to object id and type
   * specified and place the resulting response in the
   * BPM Objects collection that is passed.
   * 
   * @param id BPMObjectId of the object.
   * @param klass Type of the process mediation Object.
   * @param bpms The BPMObjects instance in which the response is to be placed.
   *          If the returned value for the delete request is not important, this
   *          may be set to null.
   * @exception BPMProxyException for problems during the operation
   */
  void delete(BPMObjectId id, Class klass, BPMObjects bpms) throws BPMProxyException;

  /**
   * Delete Objects. Delete the object corrresponding to a LabelPath and type specified.
   * 
   * @param path LabelPath to the object
   * @param klass Type of the process mediation Object
   * @exception BPMProxyException for problems during the operation
   */
  public void delete(LabelPath path, Class klass) throws BPMProxyException;

  /**
   * Delete Objects. Delete the object corrresponding to a LabelPath and type
   * specified and place the resulting response in the BPM Objects collection
   * that is passed.
   * 
   * @param path LabelPath to the object
   * @param klass Type of the Process Mediation Objects
   * @param bpms The BPMObjects instance in which the response is to be placed.
   *          If the returned value for the delete request is not important, this
   *          may be set to null.
   * @exception BPMProxyException If a problem occurs during the operation
   */
  void delete(LabelPath path, Class klass, BPMObjects bpms) throws BPMProxyException;

  /*****************************************************************************
   * Clone/Instantiate Methods
   ****************************************************************************/
  /**
   * Clones a process mediation object.
   * 
   * @param sourceId A bpmObjectId object specifying an object to be cloned
   * @return A BPMObjectId for the cloned object or null if the clone failed. If the
   *         clone failed, a BPMProxy exception will contain a BPMResponse object
   *         on which the BPMResponse.failed() method will return true.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  BPMObjectId cloneInstance(BPMObjectId sourceId) throws BPMProxyException;

  /**
   * Clones a process mediation object.
   * 
   * @param path A LabelPath specifying the object to be cloned
   * @return A BPMObjectId for the cloned object or null if the clone failed. If the
   *         clone failed, a BPMProxy exception will contain a BPMResponse object
   *         on which the BPMResponse.failed() method will return true.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  BPMObjectId cloneInstance(LabelPath path) throws BPMProxyException;

  /**
   * Clones a process.
   * 
   * @param source Process to clone.
   * @return A BPMObjectId for the cloned object or null if the clone failed. If the
   *         clone failed, a BPMProxy exception will contain a BPMResponse object
   *         on which the BPMResponse.failed() method will return true.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  BPMObjectId cloneInstance(com.torrovo.nxj.bpm.engine.processMediation.Process source) throws BPMProxyException;

  /**
   * Clones a process mediation object with the specified name.
   * 
   * @param source A BPMObjectId specifying the object to be cloned
   * @param name name for the newly cloned process instance
   * @return A BPMObjectId for the cloned object or null if the clone failed. If the
   *         clone failed, a BPMProxy exception will contain a BPMResponse object
   *         on which the BPMResponse.failed() method will return true.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  BPMObjectId cloneInstance(BPMObjectId source, String name) throws BPMProxyException;

  /**
   * Clones a process mediation object with the specified name.
   * 
   * @param sourceStr A LabelPath specifying the object to be cloned
   * @param name name for the newly cloned process instance
   * @return A BPMObjectId for the cloned object or null if the clone failed. If the
   *         clone failed, a BPMProxy exception will contain a BPMResponse object
   *         on which the BPMResponse.failed() method will return true.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  BPMObjectId cloneInstance(LabelPath sourceStr, String name) throws BPMProxyException;

  /**
   * Clones a process as a running instance with the specified name.
   * 
   * @param source Process to clone.
   * @param name name for the newly cloned process instance
   * @return A BPMObjectId for the cloned object or null if the clone failed. If the
   *         clone failed, a BPMProxy exception will contain a BPMResponse object
   *         on which the BPMResponse.failed() method will return true.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  BPMObjectId cloneInstance(com.torrovo.nxj.bpm.engine.processMediation.Process source, String name) throws BPMProxyException;

  /**
   * Starts a process eligible for starting. The process should be an instance
   * residing in the proper subcabinet.
   * 
   * @param bpmObjectId A BPMObjectId of the process instance
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void startProcess(BPMObjectId bpmObjectId) throws BPMProxyException;

  /**
   * Starts a process eligible for starting. The process should be an instance
   * residing in the proper subcabinet.
   * 
   * @param path A LabelPath to the process instance
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void startProcess(LabelPath path) throws BPMProxyException;

  /**
   * Starts a process eligible for starting
   * 
   * @param process A Process to be started.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void startProcess(com.torrovo.nxj.bpm.engine.processMediation.Process process) throws BPMProxyException;

  /**
   * Stops a process eligible for stopping. The process should be an instance
   * residing in the proper subcabinet.
   * 
   * @param bpmObjectId A BPMObjectId of the process instance
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void stopProcess(BPMObjectId bpmObjectId) throws BPMProxyException;

  /**
   * Stops a process eligible for stopping. The process should be an instance
   * residing in the proper subcabinet.
   * 
   * @param path A LabelPath to the process instance
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void stopProcess(LabelPath path) throws BPMProxyException;

  /**
   * Stops a process eligible for stopping
   * 
   * @param process A Process to be stopped.
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void stopProcess(com.torrovo.nxj.bpm.engine.processMediation.Process process) throws BPMProxyException;

  /**
   * Adds a property based status to a Process
   * 
   * @param processId A BPMObjectId for the target process
   * @param statusId A BPMObjectId for the status object to add
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void addStatusToProcess(BPMObjectId processId, BPMObjectId statusId) throws BPMProxyException;

  /**
   * Adds a property based status to a Process
   * 
   * @param processPath A LabelPath for the target process
   * @param statusPath A LabelPath for the status object to add
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void addStatusToProcess(LabelPath processPath, LabelPath statusPath) throws BPMProxyException;

  /**
   * Adds a property based status to a Process
   * 
   * @param process A Process object ot add the status to
   * @param status A Status object to add to the Process
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void addStatusToProcess(com.torrovo.nxj.bpm.engine.processMediation.Process process, Status status) throws BPMProxyException;

  /**
   * Removes a property based status from a Process
   * 
   * @param processId A BPMObjectId for the target process
   * @param statusId A BPMObjectId for the status object to remove
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void removeStatusFromProcess(BPMObjectId processId, BPMObjectId statusId) throws BPMProxyException;

  /**
   * Removes a property based status from a Process
   * 
   * @param processPath A LabelPath for the target process
   * @param statusPath A LabelPath for the status object to remove
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void removeStatusFromProcess(LabelPath processPath, LabelPath statusPath) throws BPMProxyException;

  /**
   * Removes a property based status from a Process
   * 
   * @param process A Process object ot remove the status from
   * @param status A Status object to remove from the Process
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void removeStatusFromProcess(com.torrovo.nxj.bpm.engine.processMediation.Process process, Status status) throws BPMProxyException;

  /**
   * Gets the object defined for the specified id.
   * 
   * @param bpmObjectId BPMObjectId with the id of the object to be gotten
   * @return A ProcessMediationObject read from the server which resembles the object
   *         corresponding to the actual object with respect to containers (e.g.,
   *         cabinet, labels, folder, activities, etc.)
   * @exception BPMProxyException if a problem occurs during the operation
   */
  ProcessMediationObject get(BPMObjectId bpmObjectId) throws BPMProxyException;

  /**
   * Gets the object defined for the specified id and places the associated
   * BPMResponse in the BPMObjects result object.
   * 
   * @param bpmObjectId BPMObjectId with the id of the object to be gotten.
   * @param result BPMObjects instance into which the current BPMResponse from
   *          the underlying request should be placed. If not null, the instance
   *          should be empty upon subsequent calls to this (or other) proxy
   *          methods.
   * @return A ProcessMediationObject read from the server which resembles the object
   *         corresponding to the actual object with respect to containers (e.g.,
   *         cabinet, labels, folder, activities, etc.).
   * @exception BPMProxyException if a problem occurs during the operation
   */
  ProcessMediationObject get(BPMObjectId bpmObjectId, BPMObjects result) throws BPMProxyException;

  /**
   * Gets the object defined for the specified LabelPath.
   * 
   * @param path LabellPath to the object. May not take to the containing process
   *          if the object is a process (expected), however, it definitely should
   *          for all other objects that derive from Process MediationObject.
   * @return A ProcessMediationObject read from the server which resembles the object
   *         corresponding to the actual object with respect to containers (e.g.,
   *         cabinet, labels, folder, activities, etc.)
   * @exception BPMProxyException if a problem occurs during the operation
   * @see LabelPath
   */
  ProcessMediationObject get(LabelPath path) throws BPMProxyException;

  /**
   * Gets the object defined for the specified LabelPath and places the associated
   * BPMResponse in the BPMObjects result object.
   * 
   * @param path LabelPath to the object.  May not take to the containing process
   *          if the object is a process (expected), however, it definitely should
   *          for all other objects that derive from Process MediationObject.
   * @param result BPMObjects instance into which the current BPMResponse from the
   *          underlying request should be placed. If not null, the instance should
   *          be empty upon subsequent calls to this (or other) proxy methods.
   * @return A ProcessMediationObject read from the server which resembles the object
   *         corresponding to the actual object with respect to containers (e.g.,
   *         cabinet, labels, folder, activities, etc.).
   * @exception BPMProxyException if a problem occurs during the operation
   * @see LabelPath
   */
  ProcessMediationObject get(LabelPath path, BPMObjects result) throws BPMProxyException;

  /**
   * Get the name of the user currently logged in.
   * 
   * @return Name of the current user
   * @exception BPMProxyException if a problem occurs during the operation
   */
  String getUser() throws BPMProxyException;

  /**
   * Get whether a user is a member of the current or specified group.
   * 
   * @param group Group to test membership in (if null, test with current group)
   * @return boolean indicating whether the current user is a member of the group
   * @exception BPMProxyException if a problem occurs during the operation
   */
  boolean isUserInGroup(String group) throws BPMProxyException;

  /**
   * Query the underlying BPM context utilizing the specified criteria and return the
   * results as a BPMObjects instance.
   * 
   * @param crit Criteria for the query
   * @param result BPMObjects instance into which the current BPMResponse from the
   *          underlying request should be placed. If not null, the instance should
   *          be empty upon subsequent calls to this (or other) proxy methods.
   * @return contains the outcome of the operation (BPMResponse) and any found data
   * @exception BPMProxyException if a problem occurs during the operation
   * @see QueryCriteria
   * @see BPMObjects
   * @see BPMResponse
   */
  BPMObjects query(QueryCriteria crit, BPMObjects result) throws BPMProxyException;

  /**
   * Sets the Access Control List (ACL) on an Object.
   * If any such ACL already existed, it is replaced with the
   * specified instance.
   * 
   * @param objectId The object identifier for the Process Mediation Object
   * @param acl The ACL to be set.
   * @param objectType The type of PMO to set the ACL on.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   */
  public void setACLOnObject(BPMObjectId objectId, ACL acl, Class objectType) throws BPMProxyException;

  /**
   * Sets the Access Control List (ACL) on an Object.
   * If any such ACL already existed, it is replaced with the
   * specified instance.
   * 
   * @param path LabelPath to the object
   * @param acl The ACL to be set.
   * @param objectType The type of PMO to set the ACL on.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   */
  public void setACLOnObject(LabelPath path, ACL acl, Class objectType) throws BPMProxyException;

  /**
   * Lock a process and/or associated objects via a lock on the process
   * itself.
   * 
   * @param id BPMObjectId of the object to lock
   * @param ace The ACE to be used in the lock operation.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #lock(LabelPath, ACE, String, String, BPMObjectId)
   */
  void lock(BPMObjectId id, ACE ace) throws BPMProxyException;

  /**
   * Lock a process using the internal BPM lock mechansim.
   * 
   * @param id BPMObjectId of the object to lock
   * @param ace The ACE to be used in the lock operation.
   * @param lockEntryType String representation of the entry type to be used
   *                 in the lock operation.
   * @param lockType String containing the lock type.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #lock(LabelPath, ACE, String, String, BPMObjectId)
   */
  void lock(BPMObjectId id, ACE ace, String lockEntryType, String lockType) throws BPMProxyException;
  
  /**
   * Lock a process using the internal BPM lock mechansim.
   * 
   * @param id BPMObjectId of the object to lock
   * @param ace The ACE to be used in the lock operation.
   * @param lockEntryType String representation of the entry type to be used
   *                 in the lock operation.
   * @param lockType String containing the lock type.
   * @param stream BPMObjectId containing the id of the stream to which
   * the lock requester should be added.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #lock(LabelPath, ACE, String, String, BPMObjectId)
   */
  void lock(BPMObjectId id, ACE ace, String lockEntryType, String lockType, BPMObjectId stream) throws BPMProxyException;
  
  /**
   * Lock a process using the internal BPM lock mechansim.
   * 
   * @param id BPMObjectId of the object to lock
   * @param ace The ACE to be used in the lock operation.
   * @param lockEntryType String representation of the entry type to be used
   *                 in the lock operation.
   * @param lockType String containing the lock type.
   * @param streamPath LabelPath to the stream to which
   * the lock requester should be added.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #lock(LabelPath, ACE, String, String, LabelPath)
   */
  void lock(BPMObjectId id, ACE ace, String lockEntryType, String lockType, LabelPath streamPath) throws BPMProxyException;
  
  /**
   * Lock a process using the internal BPM lock mechansim.
   * 
   * @param path extended LabelPath
   * @param ace The ACE to be used in the lock operation.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #lock(LabelPath, ACE, String, String, BPMObjectId)
   */
  void lock(LabelPath path, ACE ace) throws BPMProxyException;

  /**
   * Locks a process using the internal BPM lock mechansim
   * specified by the ACE, entry type and lock type.
   * 
   * @param path extended LabelPath
   * @param ace The ACE to be used in the lock operation.
   * @param lockEntryType String representation of the entry type to be used
   *                 in the lock operation.
   * @param lockType String containing the lock type.
   * @param stream BPMObjectId containing the id of the stream to which
   * the lock requester should be added.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void lock(LabelPath path, ACE ace, String lockEntryType, String lockType, BPMObjectId stream) throws BPMProxyException;
  
  /**
   * Locks a process using the internal BPM lock mechansim
   * specified by the ACE, entry type and lock type.
   * 
   * @param path extended LabelPath
   * @param ace The ACE to be used in the lock operation.
   * @param lockEntryType String representation of the entry type to be used
   *                 in the lock operation.
   * @param lockType String containing the lock type.
   * @param stream LabelPath containing the path to the stream where
   * the lock requester should be added.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void lock(LabelPath path, ACE ace, String lockEntryType, String lockType, LabelPath stream) throws BPMProxyException;

  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param id BPMObjectId
   * @param ace The ACE to be used in the unlock operation.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #unlock(com.torrovo.nxj.bpm.engine.LabelPath, ACE, String, String, BPMObjectId)
   */
  void unlock(BPMObjectId id, ACE ace) throws BPMProxyException;

  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param id BPMObjectId
   * @param ace The ACE to be used in the unlock operation.
   * @param lockEntryType String containing the name of the entrytype
   *                      to be used in the unlock operation.
   * @param lockType String containing the lock type used for the lock operation.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #unlock(com.torrovo.nxj.bpm.engine.LabelPath, ACE, String, String, BPMObjectId)
   */
  void unlock(BPMObjectId id, ACE ace, String lockEntryType, String lockType) throws BPMProxyException;

  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param id BPMObjectId
   * @param ace The ACE to be used in the unlock operation.
   * @param lockEntryType String containing the name of the entrytype
   *                      to be used in the unlock operation.
   * @param lockType String containing the lock type used for the lock operation.
   * @param stream BPMObjectId containing the id of the stream
   * associated with the lock.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #unlock(com.torrovo.nxj.bpm.engine.LabelPath, ACE, String, String, BPMObjectId)
   */
  void unlock(BPMObjectId id, ACE ace, String lockEntryType, String lockType, BPMObjectId stream) throws BPMProxyException;
  
  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param id BPMObjectId
   * @param ace The ACE to be used in the unlock operation.
   * @param lockEntryType String containing the name of the entrytype
   *                      to be used in the unlock operation.
   * @param lockType String containing the lock type used for the lock operation.
   * @param streamPath LabelPath containing the path to the stream
   * associated with the lock.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #unlock(com.torrovo.nxj.bpm.engine.LabelPath, ACE, String, String, com.torrovo.nxj.bpm.engine.LabelPath)
   */
  void unlock(BPMObjectId id, ACE ace, String lockEntryType, String lockType, LabelPath streamPath) throws BPMProxyException;

  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param path extended LabelPath
   * @param ace The ACE to be used in the unlock operation.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   * @see #unlock(com.torrovo.nxj.bpm.engine.LabelPath, ACE, String, String, BPMObjectId)
   */
  void unlock(LabelPath path, ACE ace) throws BPMProxyException;

  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param path extended LabelPath
   * @param ace The ACE to be used in the unlock operation.
   * @param lockEntryType String containing the name of the entrytype
   *                      to be used in the unlock operation.
   * @param lockType String containting the lock type used for the lock operation.
   * @param stream BPMObjectId containing the id of the stream
   * associated with the lock.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void unlock(LabelPath path, ACE ace, String lockEntryType, String lockType, BPMObjectId stream) throws BPMProxyException;
  
  /**
   * Unlocks a process using the internal BPM lock mechanisms.
   * 
   * @param path extended LabelPath
   * @param ace The ACE to be used in the unlock operation.
   * @param lockEntryType String containing the name of the entrytype
   *                      to be used in the unlock operation.
   * @param lockType String containting the lock type used for the lock operation.
   * @param streamPath LabelPath containing the path to the stream
   * associated with the lock.
   * 
   * @exception BPMProxyException if a problem occurs during the operation
   */
  void unlock(LabelPath path, ACE ace, String lockEntryType, String lockType, LabelPath streamPath) throws BPMProxyException;

  /**
   * Get a worklist for the current (logged in user)
   * 
   * @return A worklist
   * @exception BPMProxyException if a problem occurs during the operation
   * @see WorklistQueryResponse
   */
  WorklistQueryResponse getWorkList() throws BPMProxyException;

  /**
   * Get a worklist for the specfied user
   * 
   * @param userName Name of the user for which to get the worklist
   * @return A worklist
   * @exception BPMProxyException if a problem occurs during the operation
   * @see WorklistQueryResponse
   */
  WorklistQueryResponse getWorkList(String userName) throws BPMProxyException;
  
  /**
   * Deploys a process definition to the context serviced
   * by the underlying implementing class of this
   * proxy by converting the specified resources into a
   * deployment package.
   * 
   * <P>
   * 
   * The value for the name, version, and resources will depend on the
   * implementation specific package used when deploying the resources.
   * 
   * @param name String used to represent the definition
   * within the context of the BPM engine.
   * @param version String containing the version number of
   *                the definition.
   * @param resources Array String URLs for the resources to combine
   *                into the package specific to the BPM engine.
   * 
   * @throws BPMProxyException if a problem occurs during the operation
   */
  public void deploy(String name, String version, String[] resources) throws BPMProxyException;
  
  /**
   * Undeploys the specified definition name
   * from the engine context
   * 
   * @param name String containing the deployment name.
   * @throws BPMProxyException if a problem occurs during the operation
   */
  public void undeploy(String name) throws BPMProxyException;
  
}
