/*
 * Holds a token string, user name, password, start and end times, a system flag and a JAAS
 * Subject, and acts as a Hibernate Lifecycle object. onSave serializes the Subject into the
 * serialSubject byte array, and onLoad rebuilds the Subject from those bytes. The bytes are
 * therefore only current after a save.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.security.auth.Subject;

import net.sf.hibernate.CallbackException;
import net.sf.hibernate.Lifecycle;
import net.sf.hibernate.Session;

public class AuthToken implements Serializable, Lifecycle {
	private String token;
	private String userName;
	private String password;
	private long startTime;
	private long endTime;
	private Subject subject;
	private boolean isSystem;
	private byte [] serialSubject;

	public AuthToken() {
	}; 

	public AuthToken(String token, String userName, String password,
			long startTime, long endTime) {
		this.token = token;
		this.userName = userName;
		this.password = password;
		this.startTime = startTime;
		this.endTime = endTime;
		this.isSystem = false;
		// The Subject starts empty, so getSubject returns non-null and onSave has an object to
		// write.
		this.subject = new Subject();
	};

	public AuthToken(String token, String userName, String password,
					 long startTime, long endTime, boolean isSystem) {
		this.token = token;
		this.userName = userName;
		this.password = password;
		this.startTime = startTime;
		this.endTime = endTime;
		// This constructor takes isSystem from its argument, while the five-argument one always
		// sets it to false.
		this.isSystem = isSystem;
		this.subject = new Subject();
	};

	public String getToken() {
		return token;
	}

	private void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	private void setUserName(String userName) {
		this.userName = userName;
	}

	public long getStartTime() {
		return startTime;
	}

	private void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	private void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	private byte [] getSerialSubject() {
		return this.serialSubject;
	}

	private void setSerialSubject(byte [] serialSubject) {
		this.serialSubject = serialSubject;
	}

	/**
	 * Uses standard Java serialization of the Subject object and wraps an IOException in a
	 * CallbackException. Returning false lets Hibernate go on with the save rather than veto it.
	 */
	public boolean onSave(Session s) throws CallbackException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this.subject);
			this.setSerialSubject(baos.toByteArray());
		} catch (IOException e) {
			throw new CallbackException(e);
		}
		return false;
	}

	public void onLoad(Session s, Serializable id) {
	try {
		// serialSubject must be set before this runs. A null array makes the ByteArrayInputStream
		// constructor throw a NullPointerException, which neither catch block handles.
		ByteArrayInputStream bais = new ByteArrayInputStream(this.getSerialSubject());
		ObjectInputStream ois = new ObjectInputStream(bais);
		this.setSubject((Subject) ois.readObject());
	} catch (IOException e) {
		;
	} catch (ClassNotFoundException e) {
	};
	}

	/**
	 * This returns false without rewriting serialSubject, because only onSave refreshes those
	 * bytes.
	 */
	public boolean onUpdate(Session s) throws CallbackException {
		return false;
	}

	public boolean onDelete(Session s) throws CallbackException {
		return false;
	}
}
