package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.Register;

/**
 * The values a zoom form returns to the field that zoomed to it (generated from the form's
 * RETURN expressions); without them a zoom form returns the primary key of its current record.
 */
public interface NXJZoomReturnExpressions {
	/**
	 * Returns one value per RETURN expression; any failure goes to the caller unchanged.
	 */
	Register[] evaluate() throws Exception;
}
