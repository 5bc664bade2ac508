package com.torrovo.nxj.debugger;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;
import com.torrovo.nxj.compiler.smap.NoSuchMappedLineException;
import com.torrovo.nxj.ide.DebuggerTreeConstants;
import com.torrovo.nxj.ide.IDEMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/*
 * Handles fields of a forms variables, fields and private fields. 
 */

class FormStack implements DebuggerTreeConstants
{
	/**
	 * Session object whose form stack is read; it may be null, in which case the stack is empty.
	 */
	private ObjectReference session; // parent
	private List executionStack;
	private List formStack;
	private List nxjFormStack;

	FormStack(List executionStack)
	{
		this.executionStack = executionStack;
		session = NameTranslator.getNXJSessionObject(executionStack);
		formStack = getFormStack();
	}
	
	FormStack(List executionStack, ObjectReference session)
	{
		this.executionStack = executionStack;
		this.session = session;
		formStack = getFormStack();
	}

	// Returns child list for this object
	// Used so that we can re-evaluate for every move into a tree node 
	// as it is only at this point that the values become inspectable.
	
	String getChildren(int[] name,HashMap cache)
		throws ClassNotLoadedException, InvocationException
	{

		// Each ref corresponds to the text from appendChildren
		// It adds dependents on the text refs
		StringBuilder ref = new  StringBuilder();
		String s;
		// cache dependents
		
		// name[1] == 0 short cut for root level : We know our fixed  members from execution stack trace.
		String keyName = DebuggerUtil.makeHashKey(name);
		if(DebuggerUtil.SHOW_TREEHASH)
		{
				System.out.println("Get form stack children for " + keyName);
				System.out.println("form stack size is " + formStack.size());
		}
		// Root of the form stack: the session attributes come first, then one entry per form.
		// Forms are keyed from index attributesSz() upward, so with 3 attributes and 2 forms the
		// keys use 3 and 4.
		if((name.length == 2) && name[1] == 0)	// we know all children of the form stack
		{
			NXJSessionInfo sinfo = new NXJSessionInfo(session);
			sinfo.appendChildren(keyName,ref,cache);
			int index = sinfo.attributesSz();	// keep this index
			ListIterator it = formStack.listIterator();
			while(it.hasNext())
			{
				ObjectReference formRef = (ObjectReference) it.next();
				NXJFormInfo finfo = new NXJFormInfo(formRef);
				finfo.appendThis(ref);
				keyName = DebuggerUtil.makeHashKey(name,index);
				if(DebuggerUtil.SHOW_TREEHASH)
					System.out.println("FormStack: put hash key>" + keyName + "< value>" + 
							finfo.hashCode());
				cache.put(keyName,finfo);
				index++;	// the key depends on the formStack whatever their type
			} 	
			s = ref.toString();
			return s;
		}
		int lastIndex = name.length;
		Object obj = cache.get(keyName);
		if(DebuggerUtil.SHOW_TREEHASH)
		{
			String hashValue = (obj == null) ? "null" : Integer.toString(obj.hashCode());
			System.out.println("get hash key>" + keyName + "< value>" + 
					hashValue);			
		}
		// A leaf has no entry of its own, so its parent's entry is looked up and the last index of
		// name selects the child.
		if(obj == null) // leaf node or intermediate object
		{
			// to get the finfo of the form - do parent lookup again
			keyName = DebuggerUtil.makeHashKey(0,name.length - 1,name);
			obj = cache.get(keyName);
			if(DebuggerUtil.SHOW_TREEHASH)
			{
				String hashValue = (obj == null) ? "null" : Integer.toString(obj.hashCode());
				System.out.println("get hash key>" + keyName + "< value>" + 
						hashValue);			
			}
			
			if(obj == null)
			{
				return "";
			}
			NXJObjectInfo finfo =  (NXJObjectInfo)obj;
			lastIndex = name[name.length - 1];
			// now append the children
			if(DebuggerUtil.SHOW_FORM_TREE)
				System.out.println("look for this index " + lastIndex);
			finfo.appendChildren(lastIndex,ref);
			s = ref.toString();
			return s;
		}
		if(obj instanceof NXJObjectInfo)
		{
			NXJObjectInfo finfo =  (NXJObjectInfo)obj;
			finfo.appendChildren(keyName,ref,cache);
			s = ref.toString();
		}
		else if(obj instanceof Value)
		{
			s = CallStack.getObjectTree((Value)obj,keyName,cache);	// tree or value
		}			
		else
		{
			if(DebuggerUtil.SHOW_FORM_TREE)
			{
				System.out.println("UNKNOWN OBJECT???? at this index " +
					keyName);
				System.out.println("UNKNOWN OBJECT value>" +
						obj.toString());
			}
			s = ref.toString();
		}
		return s;
	}

	// List of forms cached
	List getFormStack()
	{
		ObjectReference next;
		List formStack = new ArrayList();
		if(DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("form stack: session object is " + session);

		if(session == null)	// no form stack cannot have forms
			return formStack;
		next = NameTranslator.getTopOfFormStack(session);
		if(DebuggerUtil.SHOW_FORM_TREE)
			System.out.println("form stack: top of stack is " + 
					next);
		if(next == null)	// no forms yet
			return formStack;
		formStack.add(next);
		while((next =  NameTranslator.getPreviousForm(next)) != null)
		{
			if(DebuggerUtil.SHOW_FORM_TREE)
			{
				System.out.println("form stack: next entry is " +
					next);
			}
			formStack.add(next);
		}
		return DebuggerUtil.reverse(formStack);
	}
	
	// true if index points to the last token
	private static boolean isLeaf(String[] tok, int index)
	{
		return index == tok.length - 1;
	}
	
	/**
	 * Returns the first form whose runtime type name equals name exactly, or null if none matches.
	 */
	ObjectReference findForm(String name)
	{
		ListIterator it = formStack.listIterator();
		while(it.hasNext())
		{
			ObjectReference or = (ObjectReference)it.next();
			if(name.equals(or.referenceType().name()))
				return or;
		}
		return null;
	}
	// called when we know the stack frame 
	void setValue(int[] name, String varName, String val,HashMap cache)
		throws NoSuchVariableException, NoSuchMappedLineException, InvocationException
	{
		try
		{
		String[] tok = DebuggerUtil.tokenize(varName);	
								// points to next token 
		int len = tok.length;
		// Strips array references from each token of varName.
		while(--len >= 0)
			tok[len] = DebuggerUtil.stripName(tok[len]);
								// strip away array refs
		int index = name.length - 1;	// 0 for {static,attribs} 1 for out... 
										// point to next token
		int tokenIndex = tok.length - 1;
		
		String keyName = DebuggerUtil.makeHashKey(0,index,name);
		Object obj = cache.get(keyName);
		if(DebuggerUtil.SHOW_TREEHASH)
		{
			int hashValue = (obj == null) ? 0 : obj.hashCode();
			System.out.println("get hash key>" + keyName + "< value>" + 
					hashValue);			
		}
		
		// Walks up to two levels toward the root until a cached owner is found. Only the first
		// step moves tokenIndex back as well.
		if((obj == null) && (name.length > 2))
		{
			// may be a form or one of its members. 
			index--;
			tokenIndex--;
			keyName = DebuggerUtil.makeHashKey(0,index,name);
			obj = cache.get(keyName);
			if(DebuggerUtil.SHOW_TREEHASH)
			{
				int hashValue = (obj == null) ? 0 : obj.hashCode();
				System.out.println("get hash key>" + keyName + "< value>" + 
						hashValue);			
			}			
			
			if((obj == null) && (name.length > 3))
			{
				index--;
				keyName = DebuggerUtil.makeHashKey(0,index,name);
				obj = cache.get(keyName);
				
				if(DebuggerUtil.SHOW_TREEHASH)
				{
					int hashValue = (obj == null) ? 0 : obj.hashCode();
					System.out.println("get hash key>" + keyName + "< value>" + 
							hashValue);			
				}
			}
		}

		if(obj != null)
		{
			if(obj instanceof NXJObjectInfo)	// only form objects for now
			{
				((NXJObjectInfo)obj).setMemberValue(tok,name,tokenIndex,
						index,val,cache);
			}
			else
			{
				// An owner that is not an NXJObjectInfo is taken to be an ObjectReference, and its
				// field named by the last token is set.
				CallStack.setJavaFieldValue((ObjectReference)obj,tok[tok.length - 1],val);
			}
		}
		else
			return ;
		}
		catch(InvalidTypeException e)
		{
			throw new NoSuchVariableException(IDEMsg.getMessage("TYPE_INCOMPAT"));
		}
		catch(ClassNotLoadedException e)
		{
			throw new NoSuchVariableException(IDEMsg.getMessage("CLASS_NOT_LOADED"));
		}
	}
	
}
