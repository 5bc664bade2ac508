package com.torrovo.nxj.mgr.dataConnection;

/**
 * The relationship (foreign key) that joins the target table of a detail data view to the
 * target table of its master.
 */
public class NXJMasterRelationshipMethod {

	/**
	 * Names are stored as given; a null is not rejected.
	 */
	public NXJMasterRelationshipMethod(String theMasterTableName, String theRelationshipName, String theDetailTableName) {
		masterTableName = theMasterTableName;
		relationshipName = theRelationshipName;
		detailTableName = theDetailTableName;
	}

	public String getMasterTableName() { return masterTableName; }

	public String getRelationshipName() { return relationshipName; }

	public String getDetailTableName() { return detailTableName; }

	/**
	 * For example, "ORDERS", "FK_ITEMS" and "ITEMS" give "ORDERS.FK_ITEMS -> ITEMS"; a null name
	 * prints as "null".
	 */
	public String toString() { return masterTableName + "." + relationshipName + " -> " + detailTableName; }

	private final String masterTableName;

	private final String relationshipName;

	private final String detailTableName;
}
