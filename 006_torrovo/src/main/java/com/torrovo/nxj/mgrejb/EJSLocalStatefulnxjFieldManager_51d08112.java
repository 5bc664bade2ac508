/*
 * Forwards each NXJFieldManager call to an NXJFieldManagerBean instance that the inherited
 * container supplies, wrapping every call in the same bracket. A method first takes an
 * EJSDeployedSupport record s from the container and passes it with a fixed method index to
 * preInvoke, which returns the bean. It then calls the bean with the arguments unchanged, records
 * any failure on s, and in finally passes the same index and s to postInvoke before handing s back
 * with putEJSDeployedSupport. The container field is the only state the methods share; s lives for
 * one call. Declared checked exceptions are recorded and rethrown. Other exceptions are recorded
 * on s and not rethrown by the wrapper itself.
 */
package com.torrovo.nxj.mgrejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.torrovo.nxj.security.NXJSecurityException;

/** 
 * Local wrapper for the field manager bean: each call is passed through the
 * container's preInvoke/postInvoke handling to the NXJFieldManagerBean instance.
 */                                                                            
public class EJSLocalStatefulnxjFieldManager_51d08112 extends com.ibm.ejs.container.EJSLocalWrapper implements NXJFieldManager
{
/**
 * Adds no state of its own and relies on the superclass constructor. It is declared to throw
 * RemoteException, so code that creates the wrapper must handle that checked exception.
 */
public EJSLocalStatefulnxjFieldManager_51d08112() throws java.rmi.RemoteException {
	super();
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public boolean isMultiValued(java.lang.String fieldName, java.lang.String fieldID) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Starts as false because Java needs the variable assigned on every path to the return. If the
	// bean call fails and nothing escapes, this default is what the caller gets.
	boolean _EJS_result = false;
	
	// preInvoke sits inside the try together with the bean call. If preInvoke itself fails, the
	// finally block still runs postInvoke and returns s to the container.
	try {
		// Index 0 identifies this method to the container. The same number is passed to postInvoke
		// below, and no other method in this class uses it. A new wrapper method needs its own
		// unused index, used in both places.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 0, s);
		// Forwards both strings unchanged and in order. The wrapper does no null or content
		// checks; any validation happens in the bean.
		_EJS_result = locBean.isMultiValued(fieldName,fieldID);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		// Records the checked manager exception on s, then rethrows the same object so the caller
		// sees the original exception. This catch must come before the Throwable catch: Java
		// rejects a narrower catch placed after a broader one, and if it were removed the
		// exception would fall into the unchecked path and be swallowed here.
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		// A RemoteException can come from preInvoke or from the bean call. It is recorded as an
		// unchecked local exception and not rethrown here, so control moves on to finally.
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		// Catches runtime exceptions and errors from the bean. After recording, execution reaches
		// the return statement with the default value unless setUncheckedLocalException or
		// postInvoke throws.
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		// The nested try keeps a failing postInvoke from skipping the putEJSDeployedSupport call
		// in the inner finally.
		try {
			// Runs on success, after a rethrown checked exception and after a recorded unchecked
			// one, so the container sees the end of each call that reached the try.
			container.postInvoke(this, 0, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			// A RemoteException from postInvoke is recorded on the same s as any earlier failure
			// of this call. It is not rethrown here.
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			// Hands s back on every path, including the rethrow of a checked exception. After this
			// line s must not be used again.
			container.putEJSDeployedSupport(s);
		}
	}
	// Returns the bean's answer, or false when the call failed and nothing was thrown out of the
	// method. The caller cannot tell those two cases apart from the value alone.
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public byte[] getValueInRecordToByteArray(java.lang.String fieldName, java.lang.String fieldID, java.lang.String columnName, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// A null default means a failed call that throws nothing gives the caller a null array.
	// Callers should test for null before reading its length.
	byte[] _EJS_result = (byte []) null;
	
	try {
		// Index 1 is this method's slot. The four arguments, including the zero-based or one-based
		// row (whichever the bean expects), reach the bean exactly as given.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 1, s);
		_EJS_result = locBean.getValueInRecordToByteArray(fieldName,fieldID,columnName,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		// Rethrowing the caught object, rather than a new one, keeps the bean's message and stack
		// trace intact for the caller.
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 1, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.mgr.datatypes.MultiValuedControlData getMVControlDataInRecord(java.lang.String fieldName, java.lang.String fieldID, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Defaults to null for the same reason as the other results. A caller that dereferences the
	// returned object without a null check fails after a recorded bean failure.
	com.torrovo.nxj.mgr.datatypes.MultiValuedControlData _EJS_result = (com.torrovo.nxj.mgr.datatypes.MultiValuedControlData) null;
	
	try {
		// Index 2. The field name, field ID and row go to the bean unchanged.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 2, s);
		_EJS_result = locBean.getMVControlDataInRecord(fieldName,fieldID,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 2, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.mgr.datatypes.MultiValuedData getMultiValuedDataInRecord(java.lang.String fieldName, java.lang.String fieldID, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null default. It is returned both when the bean returns null and when the call fails without
	// escaping.
	com.torrovo.nxj.mgr.datatypes.MultiValuedData _EJS_result = (com.torrovo.nxj.mgr.datatypes.MultiValuedData) null;
	
	try {
		// Index 3, with the same three-argument shape as index 2.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 3, s);
		_EJS_result = locBean.getMultiValuedDataInRecord(fieldName,fieldID,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 3, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel getMVFieldDataModelInRecord(java.lang.String fieldName, java.lang.String fieldID, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null default, matching the other object-returning methods.
	com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel _EJS_result = (com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel) null;
	
	try {
		// Index 4. The row number is passed unchecked, so an out-of-range row is the bean's
		// concern.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 4, s);
		_EJS_result = locBean.getMVFieldDataModelInRecord(fieldName,fieldID,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 4, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent clickOnField(com.torrovo.nxj.model.BatchedEdits edits, java.lang.String fieldName, int index) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null default. This method declares no checked exception, so every failure takes the
	// recorded-unchecked path and the caller sees null.
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 5. The two clickOnField overloads share a name but use indexes 5 and 6, so within
		// these calls the index, not the name, tells them apart.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 5, s);
		// The BatchedEdits object is passed by reference, so any changes the bean makes to it are
		// visible to the caller.
		_EJS_result = locBean.clickOnField(edits,fieldName,index);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 5, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent clickOnField(com.torrovo.nxj.model.BatchedEdits edits, java.lang.String fieldName, int index, java.lang.String subField, int item) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 6 belongs to the five-argument overload. Swapping it with 5 would label each call
		// with the other overload's index.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 6, s);
		_EJS_result = locBean.clickOnField(edits,fieldName,index,subField,item);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 6, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent closeWindow(com.torrovo.nxj.model.BatchedEdits edits, int formsIndex) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 7. formsIndex is forwarded with no range check.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 7, s);
		_EJS_result = locBean.closeWindow(edits,formsIndex);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 7, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent expandTreeNode(com.torrovo.nxj.model.BatchedEdits edits, java.lang.String prevValue, java.lang.String nodeID, int row) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 8. Its argument list matches selectTreeNode at index 16, but the two keep separate
		// indexes.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 8, s);
		_EJS_result = locBean.expandTreeNode(edits,prevValue,nodeID,row);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 8, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent formTraversalInfo(com.torrovo.nxj.model.FormTraversalInfo info) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 9, s);
		// Index 9. The single info object is forwarded as given; a null reaches the bean
		// unchanged.
		_EJS_result = locBean.formTraversalInfo(info);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 9, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent handleCommand(com.torrovo.nxj.model.BatchedEdits edits, java.lang.String fieldname, java.lang.String currvalue, int null_parameter) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 10, s);
		// Index 10. The int named null_parameter is forwarded like any other argument; the wrapper
		// gives it no special meaning.
		_EJS_result = locBean.handleCommand(edits,fieldname,currvalue,null_parameter);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 10, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent handleMultiCommand(com.torrovo.nxj.model.BatchedEdits[] edits, java.lang.String[] fieldname, java.lang.String currvalue, int null_parameter) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 11, s);
		// Index 11. Both arrays are passed by reference. The wrapper does not compare their
		// lengths or check them for null.
		_EJS_result = locBean.handleMultiCommand(edits,fieldname,currvalue,null_parameter);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 11, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent menuCancelled() {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 12. The call takes no arguments, so only the bean's own state can affect its
		// result.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 12, s);
		_EJS_result = locBean.menuCancelled();
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 12, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent menuItemChosen(int itemNo) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 13, for the one-argument overload of menuItemChosen.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 13, s);
		_EJS_result = locBean.menuItemChosen(itemNo);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 13, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent menuItemChosen(int nullparam, int itemNo) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 14, for the two-argument overload. Both ints go to the bean in the given order.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 14, s);
		_EJS_result = locBean.menuItemChosen(nullparam,itemNo);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 14, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent messageBoxResponse(int response) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 15. The response code is forwarded without interpretation.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 15, s);
		_EJS_result = locBean.messageBoxResponse(response);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 15, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent selectTreeNode(com.torrovo.nxj.model.BatchedEdits edits, java.lang.String prevValue, java.lang.String nodeID, int row) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 16. Same four arguments as expandTreeNode, under a different index.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 16, s);
		_EJS_result = locBean.selectTreeNode(edits,prevValue,nodeID,row);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 16, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent startup(java.util.Locale locale, java.lang.String menuBarServletPath, com.torrovo.nxj.model.FormTraversalInfo formTraversalInfo, java.lang.String fieldname, int null_param, java.util.Properties p, java.lang.String sourceUrl, java.lang.String referer) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 17, s);
		// Index 17. All eight arguments, including the Locale, the Properties and the two strings
		// at the end, reach the bean in the declared order.
		_EJS_result = locBean.startup(locale,menuBarServletPath,formTraversalInfo,fieldname,null_param,p,sourceUrl,referer);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 17, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent uploadFile(java.lang.String contents, com.torrovo.nxj.model.FileUploadStream fileStream, java.lang.String format, int filesize, java.lang.String fieldname, java.lang.String value, boolean forceURL, int forceDataClass) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 18, s);
		// Index 18. The stream object and filesize are forwarded as given; the wrapper neither
		// reads the stream nor compares its length with filesize.
		_EJS_result = locBean.uploadFile(contents,fileStream,format,filesize,fieldname,value,forceURL,forceDataClass);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 18, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent windowClosed() {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 19. The result is null if the bean fails without anything escaping.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 19, s);
		_EJS_result = locBean.windowClosed();
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 19, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public com.torrovo.nxj.model.InputEvent windowOpened() {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	com.torrovo.nxj.model.InputEvent _EJS_result = (com.torrovo.nxj.model.InputEvent) null;
	
	try {
		// Index 20, the next unused slot after windowClosed.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 20, s);
		_EJS_result = locBean.windowOpened();
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 20, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public java.lang.String getValueInRecord(java.lang.String fieldName, java.lang.String fieldID, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null default. Unlike the event methods, this one can also end by rethrowing
	// NXJManagerException.
	java.lang.String _EJS_result = (java.lang.String) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 21, s);
		// Index 21. It returns a String where getValueInRecordToByteArray at index 1 returns
		// bytes.
		_EJS_result = locBean.getValueInRecord(fieldName,fieldID,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		// Same object rethrown after it is recorded on s, so postInvoke in finally still runs
		// before the exception leaves.
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 21, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public java.lang.String getValueInRecordMimeType(java.lang.String fieldName, java.lang.String fieldID, java.lang.String columnName, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	java.lang.String _EJS_result = (java.lang.String) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 22, s);
		// Index 22. It takes the same four arguments as index 1.
		_EJS_result = locBean.getValueInRecordMimeType(fieldName,fieldID,columnName,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 22, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public java.lang.String[] getRecordValues(java.lang.String fieldName, java.lang.String fieldID, int flags, int row) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null array default. A caller iterating the result must handle null after a recorded failure.
	java.lang.String[] _EJS_result = (java.lang.String [])null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 23, s);
		// Index 23. flags is passed as a plain int; its bits are read only by the bean.
		_EJS_result = locBean.getRecordValues(fieldName,fieldID,flags,row);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 23, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public java.util.List getAutoCompleteOptions(java.lang.String formName, java.lang.String fieldName) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null list default. This method declares no checked exception, so a failed call yields null
	// rather than an empty list.
	java.util.List _EJS_result = (java.util.List) null;
	
	try {
		// Index 24. Takes a form name and field name, with no record index.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 24, s);
		_EJS_result = locBean.getAutoCompleteOptions(formName,fieldName);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 24, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public java.util.List getOptionsInRecord(java.lang.String formName, java.lang.String fieldName, int recordIndex) throws com.torrovo.nxj.mgr.NXJManagerException {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	java.util.List _EJS_result = (java.util.List) null;
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 25, s);
		// Index 25. recordIndex is forwarded without bounds checks.
		_EJS_result = locBean.getOptionsInRecord(formName,fieldName,recordIndex);
	} catch(com.torrovo.nxj.mgr.NXJManagerException ex) {
		s.setCheckedException(ex);
		// Rethrows the manager exception after recording it, so the caller must handle
		// NXJManagerException here, unlike getAutoCompleteOptions.
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 25, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public java.util.List getUsers(String field1, String field2) throws NXJSecurityException{

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	// Null default returned if the lookup fails without escaping.
	java.util.List _EJS_result = (java.util.List) null;
	
	try {
		// Index 26. The two string arguments are forwarded in order.
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 26, s);
		_EJS_result = locBean.getUsers(field1, field2);
	} catch(NXJSecurityException ex) {
		s.setCheckedException(ex);
		throw ex;
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 26, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	return _EJS_result;

}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public void systemShutdown() {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	
	// No result variable exists because the method is void. A failure is recorded on s, and the
	// caller gets no value to inspect.
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 27, s);
		// Index 27. The bean's shutdown runs inside the same pre- and post-invoke bracket as the
		// other calls.
		locBean.systemShutdown();
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 27, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			container.putEJSDeployedSupport(s);
		}
	}
	
}
/**		
 * This method was generated for supporting the associated EJBObject.		
 */		
public void updateSSOCookie(java.lang.String cookie) {

	//local variable declarations
	EJSDeployedSupport s = container.getEJSDeployedSupport(this);
	
	try {
		NXJFieldManagerBean locBean = (NXJFieldManagerBean) container.preInvoke(this, 28, s);
		// Index 28, the last slot in use. The cookie string is passed unchanged; a caller that
		// needs to know whether it failed has no return value or checked exception to look at.
		locBean.updateSSOCookie(cookie);
	} catch(java.rmi.RemoteException  _EJS_ex0) {
		s.setUncheckedLocalException(_EJS_ex0);
	} catch(Throwable _EJS_ex1) {
		s.setUncheckedLocalException(_EJS_ex1);
	} finally {
		try {
			container.postInvoke(this, 28, s);
		} catch(java.rmi.RemoteException  _EJS_ex2) {
			s.setUncheckedLocalException(_EJS_ex2);
		} finally {
			// As in every method here, s goes back to the container last, after postInvoke.
			container.putEJSDeployedSupport(s);
		}
	}
	
}
}
