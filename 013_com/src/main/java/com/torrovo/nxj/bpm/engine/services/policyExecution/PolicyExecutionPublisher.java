/*
 * Publishes one fixed text message to a JMS topic. The connection factory and topic are both
 * looked up by JNDI name. sendMessage opens a non-transacted, auto-acknowledge session, creates a
 * publisher, sends the text, and then closes the session before the connection. main calls it with
 * default names.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**

<p>
A simple topic publisher

*/

public class PolicyExecutionPublisher {

	public static void sendMessage (String factoryJNDI, String topicJNDI) throws JMSException, NamingException {

	Context context = null;
	Topic topic = null;
	TopicConnectionFactory topicFactory = null;
	TopicConnection topicConnection = null;
	TopicSession topicSession  = null;
	TopicPublisher topicPublisher  = null;
	TextMessage message  = null;

	context = new InitialContext();
	topicFactory = (TopicConnectionFactory) context.lookup(factoryJNDI);
	topicConnection = topicFactory.createTopicConnection();
	topicSession =
		topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	topic = (Topic) context.lookup(topicJNDI);
	topicPublisher = topicSession.createPublisher(topic);
	message = topicSession.createTextMessage();
	message.setText("Hello, Message-Driven Bean!");
	// The message is a TextMessage, which PolicyExecutionMessageBean's onMessage logs and drops if
	// it receives it.
	topicPublisher.publish(topic, message);
	topicSession.close();
	topicConnection.close();
  }
  
  public static void main(String[] args) {
	try {
	  sendMessage("TopicConnectionFactory", "topic/PolicyExecution");
	} catch(Exception e) {
	  // Naming and JMS errors are printed here, not rethrown, so main exits normally either way.
	  e.printStackTrace();
	}
  }	
}
