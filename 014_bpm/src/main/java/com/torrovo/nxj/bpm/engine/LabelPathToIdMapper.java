package com.torrovo.nxj.bpm.engine;

import java.util.Set;

/**
 * Maps label paths to object identifiers.
 */
public interface LabelPathToIdMapper {

	/**
	 * Locates all identifiers matching the given LabelPath and
	 * returns the set of them.
	 */
	public Set getIdSet(LabelPath path);

	/**
	 * Locates all identifiers matching the given LabelPath under the
	 * selected root and returns the set of them.
	 */
	public Set getIdSet(LabelPath path, com.torrovo.nxj.bpm.engine.BPMObjectId selectedRoot);

	/**
	 * Locates all identifiers of the given type matching the given
	 * LabelPath and returns the set of them.
	 */
	public Set getIdSet(LabelPath path, Class type);

	/**
	 * Locates all identifiers of the given type matching the given
	 * LabelPath and returns the set of them.
	 */
	public Set getIdSet(LabelPath path, Class type, boolean recordAccess);

	/**
	 * Locates all identifiers of the given type matching the given
	 * LabelPath under the selected root and returns the set of them.
	 */
	public Set getIdSet(LabelPath path, Class type,
								 com.torrovo.nxj.bpm.engine.BPMObjectId selectedRoot);

	/**
	 * Locates the id for the given LabelPath.
	 */
	public BPMObjectId getId(LabelPath path);

	/**
	 * Locates the id for the given LabelPath under the selected root.
	 */
	public BPMObjectId getId(LabelPath path,
									com.torrovo.nxj.bpm.engine.BPMObjectId selectedRoot);

	/**
	 * Locates the id of the given type for the given LabelPath.
	 */
	public BPMObjectId getId(LabelPath path, Class type);

	/**
	 * Locates the id of the given type for the given LabelPath under
	 * the selected root.
	 */
	public BPMObjectId getId(LabelPath path, Class type,
									com.torrovo.nxj.bpm.engine.BPMObjectId selectedRoot);

	/**
	 * Locates the unique identifier for the specified LabelPath.
	 * Throws an IdentifierMappingException if it cannot be mapped.
	 */
	public BPMObjectId getIdForUniqueLabelPath(LabelPath path)
		throws IdentifierMappingException;

	/**
	 * Locates the unique identifier for the specified LabelPath under
	 * the selected root. Throws an IdentifierMappingException if it
	 * cannot be mapped.
	 */
	public BPMObjectId getIdForUniqueLabelPath(LabelPath path,
													  com.torrovo.nxj.bpm.engine.BPMObjectId selectedRoot)
		throws IdentifierMappingException;

	/**
	 * Locates the unique identifier of the given type for the
	 * specified LabelPath. Throws an IdentifierMappingException if it
	 * cannot be mapped.
	 */
	public BPMObjectId getIdForUniqueLabelPath(LabelPath path,
													  Class type)
		throws IdentifierMappingException;

	/**
	 * Locates the unique identifier of the given type for the
	 * specified LabelPath under the selected root. Throws an
	 * IdentifierMappingException if it cannot be mapped.
	 */
	public BPMObjectId getIdForUniqueLabelPath(LabelPath path, Class type,
													  com.torrovo.nxj.bpm.engine.BPMObjectId selectedRoot)
		throws IdentifierMappingException;

}
