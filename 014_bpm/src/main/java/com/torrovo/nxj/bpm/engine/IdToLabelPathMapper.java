package com.torrovo.nxj.bpm.engine;

/**
 * Maps object identifiers to their label paths.
 */
public interface IdToLabelPathMapper {

	/**
	 * Two overloads, taking the id as a string or as a BPMObjectId.
	 */
	public LabelPath getLabelPath(String id)
		throws IdentifierMappingException;
	public LabelPath getLabelPath(BPMObjectId id)
		throws IdentifierMappingException;

}
