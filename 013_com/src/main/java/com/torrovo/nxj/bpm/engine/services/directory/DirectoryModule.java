package com.torrovo.nxj.bpm.engine.services.directory;

import java.util.List;

/**
 * A Plug in Module for the Directory Service for Nxj.
 *
 */
public interface DirectoryModule {

    /**
     *  Initialize the Directory Module from <var>configFilename</var>.
     *  @param configFilename the fully qualified name of the Directory Module configuration properties file
     *  @throws DirectoryException if an error occures.
     */
    public void init(String configFilename) throws DirectoryException;
    
    /**
     * Returns the email address for the login id user; the service maps a null result to a
     * not-found response.
     */
    public String lookupEmail(String user) throws DirectoryException;
    /**
     * Returns a <i>user</i> instance from the directory specified by the
     * instantiation of this class.  If <var>user</var> does not exist in the
     * directory, <code>null</code> should be returned.
     *
     * @param user a string to insert.  It should match the login id of the user
     */
    public User lookupUser(String user) throws DirectoryException;

    /**
     * A null list is read by the service as "no such user", so return an empty list for a user who
     * has no titles.
     */
    public List getTitlesForUser(String username) throws DirectoryException;

    public List getGroupsForUser(String username) throws DirectoryException;

    public List getUsersWithTitle(String title) throws DirectoryException;

    /**
     * The parameter is a group name despite being called title.
     */
    public List getUsersInGroup(String title) throws DirectoryException;
}
