/*
 * Adapts the user store interface to SecurityProxy: user lists come from
 * SecurityProxy.getWaspUsernames. hasUser either checks a password or, when the password is null
 * or empty, uses an anonymous cookie that is fetched once and kept in static fields shared by
 * every instance. When hasUser succeeds, it writes the resolved username and session cookie back
 * into the caller's credentials map under "username" and "ssoCookie". Property storage and user
 * deletion are not supported: mutators throw UserStoreException and readers return empty or null
 * results. A checked NXJSecurityException from the proxy is rethrown wrapped in a
 * RuntimeException.
 */
package com.torrovo.nxj.security.wasp;

import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.idoox.security.Config;
import org.idoox.security.pstore.AbstractUserStore;
import org.idoox.security.pstore.PropertySerializer;
import org.idoox.security.pstore.UserEntry;
import org.idoox.security.pstore.UserIterator;
import org.idoox.security.pstore.UserStoreException;
import org.idoox.security.pstore.UserStoreSource;

/**
 * An implementation of UserStore which looks up users using our
 * existing security infrastructure.
 */
public class NXJUserStore extends AbstractUserStore {
	private static final String NXJ_AUTH_TOKEN = "unify.nxj.wasp.auth";
	
	private Properties props;

	protected static Map propertySerializers = Collections.synchronizedMap(new HashMap());

	public NXJUserStore() throws Exception {
		this((Properties)null);
	}

	/**
	 * Configures the store the same way as the no-argument constructor, from Config.
	 */
	public NXJUserStore(String name) throws Exception {
		this((Properties)null);
	}

	/**
	 * With a null argument, properties are loaded from Config.getProperties(); any Exception or
	 * Error from that call is printed and rethrown, so construction fails.
	 */
	public NXJUserStore(Properties p) throws Exception {
		super();

		if (p==null){
			try{
				p = Config.getProperties();
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}catch(Error e){
				e.printStackTrace();
				throw e;
			}
		}

		props=p;
	}
	
	public void deleteUser(String userId) throws UserStoreException {
		throw new UserStoreException("UserStore.deleteUser() not supported");
	}

	public PropertySerializer getPropertySerializer(String attribute)
		throws UserStoreException {
	
		//Not supported yet 
		return null;
	}

	public Iterator getSupportedAttributes() {
		//Not supported yet
		List l = new ArrayList();
		return l.iterator();
	}

	public String[] getUserIds() {
		try {
			// A null filter asks for the full username list, which is then copied into a String
			// array of the same size.
			List x = SecurityProxy.getWaspUsernames(null);
			return (String[])x.toArray(new String[x.size()]);
		}
		catch (NXJSecurityException ex) {
			throw new RuntimeException(ex);
		}
	}

	public Map getUserProperties(String user) throws UserStoreException {
		//Not supported yet
		return new HashMap();
	}

	public Object getUserProperty(String user, String key)
		throws UserStoreException {
		//Not supported yet
		return null;
	}

	public UserIterator getUsers() {
		return getUsers(null);
	}

	public UserIterator getUsers(Map filter) {
		try {
			// Only the FILTER_STRING entry of the filter map is used, and its value is cast to
			// String; a null map means no filter.
			List x = SecurityProxy.getWaspUsernames((String)(filter == null ? 
				null : filter.get("FILTER_STRING")));
			// Usernames are wrapped lazily: each next() call on the returned iterator builds a new
			// NXJUserEntry.
			return new NXJUserIterator(x.iterator());
		}
		catch (NXJSecurityException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public boolean hasUser(String user, Map credentials){
		// The credentials map must be non-null and mutable, because results are written back into
		// it below.
		String password = (String)credentials.get("password");
		
		String username = null;
		String cookie = null;
		
		// A null or empty password selects the anonymous path, and the user argument is then
		// ignored.
		if (password == null || password.length() == 0) {
			// Anonymous login: the cookie is fetched once and reused
			if (anonymousCookie == null) {
				// The username is derived from the cookie, and both statics are set together so
				// later anonymous calls reuse the same pair.
				cookie = SecurityProxy.getAnonymousCookie();
				username = SecurityProxy.getQualifiedUsername(cookie);
				anonymousUsername = username;
				anonymousCookie = cookie;
			}
			else {
				username = anonymousUsername;
				cookie = anonymousCookie;
			}
		}
		else {
			try {
				String s = SecurityProxy.waspAuthenticate(user, password);
				
				// A null result means the credentials were rejected; the credentials map is then
				// left untouched.
				if (s==null){
					return false;
				}
	
				// Result has the form "username:cookie"
				int pos = s.indexOf(':');
	
				// Splits at the first colon: for "u1:c1" the username is u1 and the cookie is c1,
				// and any further colons stay in the cookie.
				username = s.substring(0, pos);
				cookie = s.substring(pos + 1);
			}
			catch (NXJSecurityException ex) {
				throw new RuntimeException(ex);
			}
		}
		
		// These two entries are how the caller receives the resolved name and session cookie.
		credentials.put("username", username);
		credentials.put("ssoCookie", cookie);
	
		return true;
	}

	public void removeUserProperty(String user, String key)
		throws UserStoreException {
		
		throw new UserStoreException("UserStore.removeUserProperty() not supported");
	}

	public void setPropertySerializer(
		String attribute,
		PropertySerializer serializer)
		throws UserStoreException {
		
		throw new UserStoreException("UserStore.setPropertySerializer() not supported");
	}

	public void setUserProperties(String user, Map properties)
		throws UserStoreException {
		
		throw new UserStoreException("UserStore.setUserProperties() not supported");
	}

	public void setUserProperty(String user, String key, Object value)
		throws UserStoreException {
		
		throw new UserStoreException("UserStore.setUserProperty() not supported");
	}

	public void setUserStoreSource(UserStoreSource source) {
		//Not supported yet
	}
	
	private static class NXJUserIterator implements UserIterator {
		private final Iterator nameIterator;
		
		NXJUserIterator(Iterator nameIterator) {
			this.nameIterator = nameIterator;
		}
		
		public boolean hasNext() {
			return nameIterator.hasNext();
		}
		
		public UserEntry next() {
			Object name = nameIterator.next();
			return new NXJUserEntry((String)name);
		}
	}
	
	/**
	 * Entries carry only the id: getProperties returns an empty map of their own and getProperty
	 * always returns null.
	 */
	private static class NXJUserEntry implements UserEntry {
		private final String userId;
		private final HashMap map;
		
		NXJUserEntry(String userId) {
			this.map = new HashMap();
			this.userId = userId;
		}
		
		public String getUserId() {
			return userId;
		}
		
		public Map getProperties() {
			return map;
		}
		public Object getProperty(String key){
			return null;
		}
	}
	
	/**
	 * Static, so shared by all store instances for the life of the class; set by the first
	 * anonymous login.
	 */
	private static String anonymousCookie;
	private static String anonymousUsername;
}
