package com.torrovo.nxj.mgr.datatypes;

/**
 * A detail table of a data service's table: the rows of the detail table whose key column
 * (detailKeyName) equals the master row's key column (masterKeyName) go into the master row's
 * field of the result column (resultFieldName).
 */
public class NXJServiceDetailDescriptor {

	public final String masterKeyName;

	public final String detailKeyName;

	public final String resultFieldName;

	public final NXJServiceTableDescriptor detailTable;

	public NXJServiceDetailDescriptor(String theMasterKeyName, String theDetailKeyName, String theResultFieldName, NXJServiceTableDescriptor theDetailTable) {
		masterKeyName = theMasterKeyName;
		detailKeyName = theDetailKeyName;
		resultFieldName = theResultFieldName;
		detailTable = theDetailTable;
	}

	/** @return the Java expression that makes this descriptor, for the data service the IDE generates */
	public String getConstructorSource(int indent, int shiftWidth) {
		final String pad = NXJServiceTableDescriptor.pad(indent * shiftWidth);
		// The detail table goes on its own lines, one level deeper, eg with indent 2 and shift
		// width 4 its "new" follows 12 spaces. Each name is quoted, and a null name becomes the
		// literal null.
		return new StringBuffer().append(pad).append("new com.torrovo.nxj.mgr.datatypes.NXJServiceDetailDescriptor(")
			.append(NXJServiceTableDescriptor.quote(masterKeyName)).append(", ").append(NXJServiceTableDescriptor.quote(detailKeyName)).append(", ")
			.append(NXJServiceTableDescriptor.quote(resultFieldName)).append(",\n")
			.append(detailTable.getConstructorSource(indent + 1, shiftWidth)).append(")").toString();
	}
}
