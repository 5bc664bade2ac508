/*
 * Serializable holder for a token, user name, password, start and end times and a JAAS Subject. It
 * also has a ByteArrayOutputStream field that is set only through its setter. Apart from subject
 * and byteArraySubject, the fields are read-only once constructed.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import javax.security.auth.Subject;

public class AuthTokens implements Serializable {
  
	protected String token;
	protected String userName;
	protected String password;
	protected long startTime;
	protected long endTime;
	protected Subject subject;
	protected ByteArrayOutputStream byteArraySubject;
	
	public AuthTokens() {
	}; 

	/**
	 * Starts with an empty Subject. The no-argument constructor leaves subject and every other
	 * field null or zero.
	 */
	public AuthTokens(String token, String userName, String password, long startTime, long endTime) {
		this.token = token;
		this.userName = userName;
		this.password = password;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subject = new Subject();
	};
  
  public String getToken() {
		return token;
	} 
  public String getUserName() {
		return userName;
	} 
  public String getPassword() {
		return password;
	} 
  public long getStartTime() {
		return startTime;
  } 
  public long getEndTime() {
		return endTime;
	} 
  public ByteArrayOutputStream getByteArraySubject() {
		return byteArraySubject;
	} 
  public void setByteArraySubject(ByteArrayOutputStream byteArraySubject) {
		this.byteArraySubject = byteArraySubject;
	} 
  public Subject getSubject() {
		return subject;
	} 
  public void setSubject(Subject subject) {
		this.subject = subject;
	} 

}
