package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.Register;

/**
 * Where the values a zoom form returns go (generated from the field's RETURN INTO list):
 * the zooming field, or the variables the list names, in order.
 */
public interface NXJZoomReturnValuesInto {
	/**
	 * values[i] goes to the i-th target of the RETURN INTO list, or to the zooming field.
	 */
	void assign(Register[] values) throws Exception;
}
