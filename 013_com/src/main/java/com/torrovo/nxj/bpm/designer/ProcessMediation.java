package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.ClipManagerAdapter;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ProcessMediation {

	/**
	 * This method will return labelpath of specified id.
	 * @param id id of processmediationobject.
	 * @param processMediationMap process mediation map.
	 * @return labelpath for the id else null.
	 */
	public static LabelPath getLabelPath( BPMObjectId id, Map processMediationMap ) {
		if ( id == null ) {
			return null;
		}
		ClientIdToLabelPathMapper idToLabelPathMapper = new ClientIdToLabelPathMapper(processMediationMap);
		LabelPath lp = null;
                
		try {
	    	lp = idToLabelPathMapper.getLabelPath(id);
		} catch (IdentifierMappingException ime ) {
                           // If we ever encounter this error, we simply return null
			return null;
		}
		return lp;
	}
	
	/**
	 * This method will return labelpath of specified id.
	 * @param id id of processmediationobject.
	 * @param idToLabelPathMapper ClientIdToLabelPathMapper.
	 * @return labelpath for the id else null.
	 */
	public static LabelPath getLabelPath( BPMObjectId id, ClientIdToLabelPathMapper idToLabelPathMapper ) {
		if ( id == null ) {
			return null;
		}
		LabelPath lp = null;
                
		try {
	    	lp = idToLabelPathMapper.getLabelPath(id);
		} catch (IdentifierMappingException ime ) {
                           // If we ever encounter this error, we simply return null
			return null;
		}
		return lp;
	}
	
	/**
	 * 
	 * @param Id The Id of the object for which you need the relative label path.
	 * @param relativeToProcessId The Id of the process for which the Id's relative path is required.
	 * @param processMediationMap The processmediation map of the process.
	 * @return the path.
	 */
	public static LabelPath getRelativeLabelPath( BPMObjectId Id, BPMObjectId relativeToProcessId, Map processMediationMap ) {
		try {
			if ( Id == null ) {
				return null;
			}
			if ( relativeToProcessId == null ) {
				return null;
			}
			LabelPath lp = new LabelPath();
			
			Class typeOfId = null;
			Class typeOfProcess = null;
			BPMObjectId processId = null;
			
			Object id_val = Id.dereference(processMediationMap);
			typeOfId = ProcessMediation.getType(id_val);
			if ( typeOfId == null ) {
				return null;
			}
			Object process_val = relativeToProcessId.dereference(processMediationMap);
			typeOfProcess = ProcessMediation.getType(process_val);
			if ( typeOfProcess == null ) {
				return null;
			}
            // Type comparisons are by Class identity, so a subclass of Operand, Status, Policy or
            // Process is already mapped to its base type by getType before it gets here.
            if ( typeOfProcess == ( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass ) ) {
				Operand operand = (Operand)process_val;
				processId = operand.getProcess();
            } else if ( typeOfProcess == ( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass ) ) {
				Status status = (Status) process_val;
				processId = status.getProcess();
            } else if ( typeOfProcess == ( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass ) ) {
				Policy policy = (Policy) process_val;
				processId = policy.getProcess();
            } else if ( typeOfProcess == ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
				processId = relativeToProcessId; // process is relative to itself.
			}
			// The object is first searched in the owning process and all its descendants; only if
			// that fails are the ancestors searched, so a nearer match always wins over one found
			// higher up.
			boolean isFound = lookInProcess( lp, Id, processId, typeOfId, processMediationMap );
			if ( !isFound ) {
				isFound = lookInAncestors( lp, Id, processId, typeOfId, processMediationMap );
                        }
			if ( !isFound ) {
				return null;
			}
			// The leading "." marks the result as relative to the owning process, so a status "S"
			// in subprocess "A" comes out as "./A/S" if LabelPath joins with "/".
			lp.prepend(".");
			return lp;
		} catch ( ObjectDereferencingException ode ) {
                    // no error message while one of these edit or clipboard operations is running
                    if( DesignerCmdGenEdit.CURRENT_OPERATION != 1 && DesignerCmdGenEdit.CURRENT_OPERATION != 2 && DesignerCmdGenEdit.CURRENT_OPERATION != 5  &&  ClipManagerAdapter.CURRENT_OPERATION != 3 ) {
	        	Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt") + ode);
                    }
		}
		return null;
	}
	
	/**
	 * Depth-first search of processId and its subprocesses for Id; on success lp holds the labels
	 * from the level below processId down to the object, and true is returned.
	 */
	protected static boolean lookInProcess( LabelPath lp, BPMObjectId Id, BPMObjectId processId, Class typeOfId, Map processMediationMap ) throws ObjectDereferencingException {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = (com.torrovo.nxj.bpm.engine.processMediation.Process) processId.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
		if ( process == null ) {
			return false;
                }
		// A process is only found when it is processId itself; its own label is never appended
		// because the caller's "." or ".." prefixes already name it.
		if ( typeOfId == ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
			if ( Id.equals(processId) ) {
				return true;
                        }
        } else if ( typeOfId == ( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass ) ) {
			if ( process.hasStatus(Id) ) {
                            Status status = (Status) Id.dereference( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass, processMediationMap );
				lp.append( status.getLabel() );
				return true;
			}
        } else if ( typeOfId == ( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass ) ) {
			if ( process.hasOperand(Id) ) {
                            Operand operand = (Operand) Id.dereference( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass, processMediationMap );
				lp.append( operand.getLabel() );
				return true;
			}
        } else if ( typeOfId == ( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass ) ) {
			if ( process.hasPolicy(Id) ) {
                            Policy policy = (Policy) Id.dereference( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass, processMediationMap );
				lp.append( policy.getLabel() );
				return true;
			}
        }
		// Subprocesses are searched in set iteration order and the first match wins; labels are
		// prepended on the way back out of the recursion, so the outermost subprocess label ends
		// up first.
		for ( Iterator iterator = process.getSubprocesses().iterator(); iterator.hasNext(); ) {
			BPMObjectId subProcessId = (BPMObjectId)iterator.next();
			// This LabelPath is created and discarded; the recursion writes into the shared lp.
			new LabelPath();
			boolean isFound = lookInProcess( lp, Id, subProcessId, typeOfId, processMediationMap );
			if ( isFound ) {
                            com.torrovo.nxj.bpm.engine.processMediation.Process subProcess = (com.torrovo.nxj.bpm.engine.processMediation.Process) subProcessId.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
				// Prepending after the recursive call is what builds the path top-down: for A
				// containing B containing status S, S is appended first, then B, then A, giving
				// A/B/S.
				lp.prepend( subProcess.getLabel() );
				return isFound;
			}
		}
		return false;
	}
        
	/**
	 * Walks up one parent at a time, searching each ancestor's whole subtree; every step up adds
	 * one "..", so a match two levels above yields "../../" before the object's own path.
	 */
	protected static boolean lookInAncestors( LabelPath lp, BPMObjectId Id, BPMObjectId processId, Class typeOfId, Map processMediationMap ) throws ObjectDereferencingException {
        com.torrovo.nxj.bpm.engine.processMediation.Process processTmp = (com.torrovo.nxj.bpm.engine.processMediation.Process) processId.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
		if ( processTmp == null ) {
			return false;
                }
		BPMObjectId parentId = processTmp.getParent();
		LabelPath labelPathTmp = new LabelPath();
		while ( parentId != null ) {
			// lookInProcess searches the whole ancestor subtree again, including the branch
			// already searched, so a hit lower down in an ancestor is also reported with the
			// ancestor's ".." count.
			boolean found = lookInProcess( lp, Id, parentId, typeOfId, processMediationMap );
			// The ".." is appended before testing the result so that a match in the direct parent
			// already carries one "..".
			labelPathTmp.append( ".." );
			if ( found ) {
				lp.prepend( labelPathTmp.getPath() );
				return true;
			}
                        processTmp = (com.torrovo.nxj.bpm.engine.processMediation.Process) parentId.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
			// The loop ends when the root process, with a null parent, has been searched.
			parentId = processTmp.getParent();
		}
		return false;
	}
        
	/**
	 * Maps an object to one of the four cached engine classes, or null for anything else,
	 * including null; callers rely on that null to abort lookups.
	 */
	protected static Class getType( Object object ) {
		if ( object == null ) {
			return null;
                }
        if ( object instanceof com.torrovo.nxj.bpm.engine.processMediation.Process ) {
            return processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass;
        } else if ( object instanceof Operand ) {
            return operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass;
        } else if ( object instanceof Status ) {
            return statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass;
        } else if ( object instanceof Policy ) {
            return policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass;
		}
		return null;
	}
	
	/**
	 * Lazy caches for the engine types compared by identity throughout this class; they stay null
	 * until first needed and are filled by loadClass, so code must read them through the
	 * null-check idiom rather than directly.
	 */
	static Class operandClass;
    static Class statusClass;
    static Class policyClass;
    static Class processClass;

	/**
	 * Returns the BPMObjectId of the object specified by the labelpath. 
	 * Since labelpath is relative to process, the process's id is passed as an argument.
	 * @param LabelPath relative labelpath of the object you need to resolve 
	 * @param ClassType the class type of the object to find out
	 * @param relativeToProcessId The process id from which relative labelpath needs to be resolved.
	 * @param processMediationMap The processmediation hashmap containing all objects of the process.
	 * @return The Id of the object specified by LabelPath
	 */
	public static BPMObjectId dereferenceLabelPath(LabelPath LabelPath, Class ClassType, BPMObjectId relativeToProcessId, Map processMediationMap) {
		try{
			if ( LabelPath == null ) {
				return null;
			} else if ( ClassType == null ) {
				return null;
			} else if ( relativeToProcessId == null ) {
				return null;
			}
	
			Object object = relativeToProcessId.dereference( processMediationMap );
			if ( object == null ){ 
				return null;
			}
			Class typeOfProcess = getType( object );
			if ( typeOfProcess == null ) {
				return null;
			}
			String LabelPathString = LabelPath.getPath();
			if ( LabelPathString == null ) {
				return null;
			}
			String objectLabel = null;
			// The last segment is the object's own label; with no "/" at all, lastIndexOf returns
			// -1 and the whole string is taken.
			objectLabel = LabelPathString.substring( LabelPathString.lastIndexOf("/")+1 );
			String processPath = null;
			// For non-process targets the process path is everything before the last "/", or empty
			// when there is none; for a process target the whole string is treated as the process
			// path.
			if ( ClassType != ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
				if( LabelPathString.lastIndexOf("/") >=0) { 
					processPath = LabelPathString.substring( 0,LabelPathString.lastIndexOf("/") );
				} else {
					processPath = "";
				}
			} else {
				processPath = LabelPathString;
			}
			if ( processPath == null ) {
				return null;
			}
			BPMObjectId processId = null;
			if ( typeOfProcess == ( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass ) ) {
				Operand operand = (Operand)object;
				processId = operand.getProcess(); 
			} else if ( typeOfProcess == ( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass ) ) {
				Status status = (Status)object;
				processId = status.getProcess(); 
			} else if ( typeOfProcess == ( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass ) ) {
				Policy policy = (Policy)object;
				processId = policy.getProcess(); 
			} else if (typeOfProcess == ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
				processId = relativeToProcessId;
			}
			if ( processId == null ) {
				return null;
			}
			com.torrovo.nxj.bpm.engine.processMediation.Process process = null;
			// Each "/.." in the process path means one more parent to climb; the loop below runs
			// once more than that count, so with zero ".." it still dereferences the starting
			// process once.
			int numberOfLevels = ProcessMediation.getSubstringMatches( processPath, "/.." ); 
			for ( int i = 0; i <= numberOfLevels; i++ ) {
				if ( processId == null ) {
					return null;
				}
				process = (com.torrovo.nxj.bpm.engine.processMediation.Process) processId.dereference(processMediationMap);
				if ( process == null ) {
					return null;
				}
				// After the loop process holds the last dereferenced level, while processId has
				// already moved one level further up.
				processId = process.getParent();
			}
			if ( ClassType == ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) &&
					( objectLabel == null || objectLabel.equals("") || objectLabel.equals(".") || objectLabel.equals("..") ) ) {
				return new BPMObjectId( process.getId() ); // path is pointing to the same process, so return that.
			} else if ( ClassType == ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
				process = getProcessUsingLabel( process, objectLabel, processMediationMap );
				// getProcessUsingLabel can return null for an unknown label, in which case null
				// is returned.
				if ( process == null ) {
					return null;
				}
				return new BPMObjectId( process.getId() );
			}
			
			// The segments between the last "." or ".." segment and the last "/" name the subprocesses to walk
			// down from the climbed-to process before looking up the object.
			String relativeLP = retrieveAbsolutePath(LabelPathString);
			com.torrovo.nxj.bpm.engine.processMediation.Process returnProcess = process; // rootLevelProcess
			try{
				if((relativeLP != null) && (!relativeLP.trim().equals(""))){
					String[] arrLabel = relativeLP.split("/");
					for(int i=0;i<arrLabel.length;i++){					
						returnProcess = getProcessUsingLabel( returnProcess, arrLabel[i], processMediationMap );
					}
				}
			}catch(Exception exep){
				//Do nothing
			}
			if ( returnProcess == null ) {
				return null;
			}
			
			if ( ClassType == ( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass ) ) {
				return getOperand( returnProcess, objectLabel, processMediationMap );
			} else if ( ClassType == ( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass ) ) {
				return getPolicy( returnProcess, objectLabel, processMediationMap );
			} else if ( ClassType == ( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass ) ) {
				return getStatus( returnProcess, objectLabel, processMediationMap );
			}
			return null; // invalid class type.
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt") + ode);
		}
		return null;
	}
	
	/**
	 * 
	 * @param path The path to the process from its parent process.
	 * @param parentProcessId The process relative to which the path is there.
	 * @param processMediationMap - The process Mediation map containing all objects of the current process. (relative to which the path is passed)
	 * @return The Process Object (com.torrovo.nxj.bpm.engine.processMediation.Process) located at the path relative to the parent process
	 * @throws ObjectDereferencingException
	 */
	protected static com.torrovo.nxj.bpm.engine.processMediation.Process getProcess( String path, BPMObjectId parentProcessId, Map processMediationMap ) throws ObjectDereferencingException {
                com.torrovo.nxj.bpm.engine.processMediation.Process process = (com.torrovo.nxj.bpm.engine.processMediation.Process) parentProcessId.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
		// Tokens "." are skipped, ".." climbs to the parent, and any other token must match a
		// direct subprocess label; an unmatched label or climbing above the root returns null.
		StringTokenizer st = new StringTokenizer( path, "/" );
		BPMObjectId id = null;
		while ( st.hasMoreTokens() ) {
			String processLabel = st.nextToken();
			if ( processLabel.equals(".") ) {
				continue;
			} else if ( processLabel.equals("..") ) {
				id = process.getParent();
				if ( id == null ) {
					return null;
				}
                        process = (com.torrovo.nxj.bpm.engine.processMediation.Process) id.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
				continue;
			} else {
				Set subprocesses = process.getSubprocesses();
				Iterator iterator = subprocesses.iterator();
				boolean isFound = false;
				while ( iterator.hasNext() ) {
					// The loop overwrites process with each subprocess it tries, so after a miss
					// process no longer points at the parent; only the found case continues from a
					// valid level.
					id = (BPMObjectId)iterator.next();
                                        process = (com.torrovo.nxj.bpm.engine.processMediation.Process) id.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
					if ( process.getLabel().equals( processLabel ) ) {
						isFound = true;
						break;
					}
				}
				if ( !isFound ) {
					return null;
				}
			}
		}
		return process;
	}
	
	/**
	 * This method will return operand id.
	 * @param process com.torrovo.nxj.bpm.engine.processMediation.Process.
	 * @param operandLabel labelpath.
	 * @param processMediationMap process mediation map.
	 * @return BPMObjectId operand id.
	 * @throws ObjectDereferencingException ObjectDereferencingException.
	 */
	protected static BPMObjectId getOperand( com.torrovo.nxj.bpm.engine.processMediation.Process process, String operandLabel, Map processMediationMap ) throws ObjectDereferencingException {
		// Labels are compared with equals, so matching is case sensitive and the first operand
		// with the label wins; a null operandLabel never matches.
		Set operands = process.getOperands();
		for ( Iterator iterator = operands.iterator(); iterator.hasNext(); ) {
			BPMObjectId operandId = (BPMObjectId)iterator.next();
            Operand operand = (Operand) operandId.dereference( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass, processMediationMap );
			if ( operand.getLabel().equals( operandLabel ) ) {
				return new BPMObjectId( operand.getId() );
			}
		}
		return null;
	}
        	
	/**
	 * This method will return status id.
	 * @param process com.torrovo.nxj.bpm.engine.processMediation.Process.
	 * @param statusLabel labelpath.
	 * @param processMediationMap process mediation map.
	 * @return status id.
	 * @throws ObjectDereferencingException ObjectDereferencingException.
	 */
	protected static BPMObjectId getStatus( com.torrovo.nxj.bpm.engine.processMediation.Process process, String statusLabel, Map processMediationMap ) throws ObjectDereferencingException {
		Set statuses = process.getStatuses();
		for ( Iterator iterator = statuses.iterator(); iterator.hasNext(); ) {
			BPMObjectId statusId = (BPMObjectId)iterator.next();
            Status status = (Status) statusId.dereference( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass, processMediationMap );
			if ( status.getLabel().equals( statusLabel ) ) {
				return new BPMObjectId( status.getId() );
			}
		}
		return null; 
	}
	
	/**
	 * This method will return policy id.
	 * @param process com.torrovo.nxj.bpm.engine.processMediation.Process.
	 * @param policyLabel labelpath.
	 * @param processMediationMap process mediation map.
	 * @return policyId
	 * @throws ObjectDereferencingException
	 */
	protected static BPMObjectId getPolicy( com.torrovo.nxj.bpm.engine.processMediation.Process process, String policyLabel, Map processMediationMap ) throws ObjectDereferencingException {
		Set policies = process.getPolicies();
		for ( Iterator iterator = policies.iterator(); iterator.hasNext(); ) {
			BPMObjectId policyId = (BPMObjectId)iterator.next();
            Policy policy = (Policy) policyId.dereference( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass, processMediationMap );
			if ( policy.getLabel().equals( policyLabel ) ) {
				return new BPMObjectId( policy.getId() );
			}
		}
		return null; 
	}	
	
	/**
	 * Helper method to convert Map with Long key to Map with String key.
	 * @param map processMediationMap with Long key for pmo.
	 * @return Map with String key for pmo.
	 */
	protected static Map getStringMap( Map map ) {
		// Keys are converted with toString, so two distinct keys with the same string form
		// collapse to one entry, the later one winning.
		Map stringmap = new HashMap();
		Set s = map.entrySet();
		Iterator iterator = s.iterator();
		while ( iterator.hasNext() ) {
		    Map.Entry entry = (Map.Entry)iterator.next();
		    stringmap.put( entry.getKey().toString(), entry.getValue() );
		}
		return stringmap;
	}
	
	/**
	 * This method will return status corresponding to labelpath.
	 * @param labelPath labelpath of status.
	 * @param processMediationMap process mediation map.
	 * @return status corresponding to labelpath.
	 */		
	public static Status getStatusUsingLabelPath( LabelPath labelPath, Map processMediationMap ) {
		ClientLabelPathToIdMapper labelPathToIdMapper = null;
		try {
			Map stringBasedMap = getStringMap(processMediationMap);		
			// The engine mapper is built from a string-keyed copy, while dereferencing below still
			// uses the original map.
			labelPathToIdMapper = new ClientLabelPathToIdMapper(stringBasedMap); //engine api expects map with string key.
		} catch ( ProcessMediationException pme ) {
			Designer.logger.error(DesignerMsg.getMessage("CouldNotInitializeLabelpathToIdMapper_txt"), pme);
			return null;
		}
                BPMObjectId statusId = labelPathToIdMapper.getId(labelPath, ( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass ) );
		if ( statusId == null ) {
			return null;
		}
		Status status = null;
		try {
            status = (Status) statusId.dereference( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass, processMediationMap );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return status;
	}
	
	/**
	 * This method will return operand corresponding to labelpath.
	 * @param labelPath labelpath of operand.
	 * @param processMediationMap process mediation map.
	 * @return operand corresponding to labelpath.
	 */		
	public static Operand getOperandUsingLabelPath( LabelPath labelPath, Map processMediationMap ) {
		ClientLabelPathToIdMapper labelPathToIdMapper = null;
		try {
			Map stringBasedMap = getStringMap(processMediationMap);		
			labelPathToIdMapper = new ClientLabelPathToIdMapper(stringBasedMap); //engine api expects map with string key.
		} catch ( ProcessMediationException pme ) {
			Designer.logger.error(DesignerMsg.getMessage("CouldNotInitializeLabelpathToIdMapper_txt"), pme);
			return null;
		}
                BPMObjectId operandId = labelPathToIdMapper.getId(labelPath, ( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass ) );
		if ( operandId == null ) {
			return null;
		}
		Operand operand = null;
		try {
            operand = (Operand) operandId.dereference( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass, processMediationMap );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return operand;
	}
	
	/**
	 * This method will return policy corresponding to labelpath.
	 * @param labelPath labelpath of policy.
	 * @param processMediationMap process mediation map.
	 * @return policy corresponding to labelpath.
	 */		
	public static Policy getPolicyUsingLabelPath( LabelPath labelPath, Map processMediationMap ) {
		ClientLabelPathToIdMapper labelPathToIdMapper = null;
		try {
			Map stringBasedMap = getStringMap(processMediationMap);		
			labelPathToIdMapper = new ClientLabelPathToIdMapper(stringBasedMap); //engine api expects map with string key.
		} catch ( ProcessMediationException pme ) {
			Designer.logger.error(DesignerMsg.getMessage("CouldNotInitializeLabelpathToIdMapper_txt"), pme);
			return null;
		}
                BPMObjectId policyId = labelPathToIdMapper.getId( labelPath, ( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass ) );
		if ( policyId == null ) {
			return null;
		}
		Policy policy = null;
		try {
            policy = (Policy) policyId.dereference( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass, processMediationMap );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return policy;
	}
	
	/**
	 * This method will return process corresponding to labelpath.
	 * @param labelPath labelpath of process.
	 * @param processMediationMap process mediation map.
	 * @return process corresponding to labelpath.
	 */		
	public static com.torrovo.nxj.bpm.engine.processMediation.Process getProcessUsingLabelPath( LabelPath labelPath, Map processMediationMap ) {
		ClientLabelPathToIdMapper labelPathToIdMapper = null;
		try {
			Map stringBasedMap = getStringMap(processMediationMap);		
			labelPathToIdMapper = new ClientLabelPathToIdMapper(stringBasedMap); //engine api expects map with string key.
		} catch ( ProcessMediationException pme ) {
			Designer.logger.error(DesignerMsg.getMessage("CouldNotInitializeLabelpathToIdMapper_txt"), pme);
			return null;
		}
        BPMObjectId processId = labelPathToIdMapper.getId( labelPath, ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) );
		if ( processId == null ) {
			return null;
		}
		com.torrovo.nxj.bpm.engine.processMediation.Process process = null;
		try {
            process = (com.torrovo.nxj.bpm.engine.processMediation.Process) processId.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, processMediationMap );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return process;
	}
	
	/**
	 * Tell wether the given label is a valid object name or not.
	 * @param label process, operand, policy, status label.
	 * @return an error message if label is not valid, else return null.
	 */
	public static String isValidLabel( String label ) {
		// A label of only spaces counts as empty; labels are checked as given, without trimming,
		// for "/" and for being exactly "." or "..".
		if ( label != null && label.trim().length() > 0 ) {
			if ( label.indexOf("/") >= 0 ) {
				return DesignerMsg.getMessage("LabelCannotContainCharacter_fmt",new Object[]{"/"});
			} else if ( label.equals(".") || label.equals("..") ) {
				return DesignerMsg.getMessage("LabelCannotBe_fmt", new Object[]{ ".", ".." });
			}
			return null; // valid label.
		}
		return DesignerMsg.getMessage("LabelCannotBeEmpty_txt");
	}
	
	/**
	 * Tell whether the "parent" process contains an object of the same type as proposedLabel.
	 * There cannot be 2 object with same name inside a process.
	 * @param parent The parent process
	 * @param other The subprocess, which is called other because we want to exclude this subprocess
	 *  from checking whether duplicatation exists among "parent" process' subprocesses
	 * @param proposedLabel The proposed label.
	 * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */
	public static boolean containsSubprocess( com.torrovo.nxj.bpm.engine.processMediation.Process parent, com.torrovo.nxj.bpm.engine.processMediation.Process other, String proposedLabel, Map processMediationMap ) {
		if ( other == null ) {
			return false;
                }
		if ( parent == null ) {
			return false;
		}
		if ( proposedLabel == null ) {
			return false;
		}
		// These four checks make the method report no duplicate, rather than fail, when any
		// argument is missing or there are no subprocesses.
		if ( parent.getSubprocesses().size() <= 0 ) {
			return false;
		}
		Iterator i = parent.getSubprocesses().iterator();
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
                }
                com.torrovo.nxj.bpm.engine.processMediation.Process current = null;
			try {
                        current = (com.torrovo.nxj.bpm.engine.processMediation.Process) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			} 
			// The subprocess being renamed is skipped by id so that keeping its own current label
			// is not reported as a clash.
			if ( current.getId().equals( other.getId() ) ) {
				continue; // if both ids are equal, no duplication, ie no need to check!
                }
			if ( proposedLabel.equals(current.getLabel()) ) {
				return true;
			}
		} 
		return false;
	}
	
	/**
	 * Tell whether the "process" contains an object of the same type as proposedLabel.
	 * There cannot be 2 object with same name inside a process.
	 * @param process The process
	 * @param other The operand, which is called other because we want to exclude this operand
	 * from checking whether duplicatation exists among process' operands
	 * @param proposedLabel The proposed label.
	 * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */	
	public static boolean containsOperand( com.torrovo.nxj.bpm.engine.processMediation.Process process, Operand other, String proposedLabel, Map processMediationMap ) {
		if ( other == null ) {
			return false;
                }
		if ( process == null ) {
			return false;
		}
		if ( proposedLabel == null ) {
			return false;
		}
		if ( process.getOperands().size() <= 0 ) {
			return false;
		}
		Iterator i = process.getOperands().iterator(); // check if any operands of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
                }
			Operand current = null;
			try {
                        // The dereferenced object is assumed to be non-null here, unlike
                        // containsStatus and containsPolicy, which check current for null.
                        current = (Operand) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			}
			if ( current.getId().equals( other.getId() ) ) {
				continue; // if both ids are equal, no duplication, ie no need to check!
                }
			if ( proposedLabel.equals( current.getLabel() ) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets the unique name for a policy, status, subprocess or operand
	 * Returns a default name followed by a number appended in ()
	 * eg: Operand1 (1), Operand1 (2), Operand1 (3) and so on
	 * @param parent The parent process
	 * @param pmo  The ProcessMediationObject
	 * @param processMediationMap The ProcessMediationMap
	 * @return A unique String name of the ProcessMediationObjects
	 */	
	public static String getUniqueNameForPMO(com.torrovo.nxj.bpm.engine.processMediation.Process parent, com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject pmo, Map processMediationMap) {
		String type="";
		if (pmo instanceof Operand)
			type = "operand";
		else if (pmo instanceof Status)
			type = "status";
		else if (pmo instanceof Policy)
			type = "policy";
		else if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) {
			// A process with no "Type" attribute would fail here if getAttribute returns null.
			if (((com.torrovo.nxj.bpm.engine.processMediation.Process)pmo).getAttribute("Type").compareTo("decision") == 0)
				type = "decision";
			else
				type = "activity";
		}
		// A null label falls back to the type word, for example "operand", as the base name.
		String baseName = (pmo.getLabel()==null) ? type : pmo.getLabel();
		String preferredName = baseName; // we start off with the base name
		// The parent check comes after the type and base name are computed, so a null pmo fails
		// before this check is reached.
		if (parent == null)
			return "";
		ProcessMediationObject aPMO = null;
		boolean iGotAName = false;
		int count = 1;
		while (!iGotAName) {
			if (pmo instanceof Operand) 
				iGotAName = !ProcessMediation.containsOperand(parent, preferredName, processMediationMap);
			else if (pmo instanceof Status) 
				iGotAName = !ProcessMediation.containsStatus(parent, (Status) pmo, preferredName, processMediationMap);
			else if (pmo instanceof Policy) 
				iGotAName = !ProcessMediation.containsPolicy(parent, preferredName, processMediationMap);
			else if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) 
				iGotAName = !ProcessMediation.containsSubprocess(parent, (com.torrovo.nxj.bpm.engine.processMediation.Process) pmo, preferredName, processMediationMap);
			else
				return "";
			if (!iGotAName)
				preferredName = baseName + " (" + String.valueOf(count) + ")"; // Need to append the new un-taken "basename (i)"
			count++; // increment count so that when nxt used, basename (i+1) will be formed
		}
		return preferredName;
	}

	/** Tell whether the ProcessMediationMap contains an object of the same type as proposedLabel.
	 * There cannot be 2 object with same name inside a process.
	 * @param process Parent Process.
	 * @param other The status, which is called other because we want to exclude this status from checking whether duplicatation exists among process' statuses.
	 * @param proposedLabel The proposed label.
	 * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */
	public static boolean containsStatus( com.torrovo.nxj.bpm.engine.processMediation.Process process, Status other, String proposedLabel, Map processMediationMap ) {
		if ( other == null ) {
			return false;
		}
		if ( process == null ) {
			return false;
		}
		if ( proposedLabel == null ) {
			return false;
		}
		if ( process.getStatuses().size() <= 0 ) {
			return false;
		}
		Iterator i = process.getStatuses().iterator(); // check if any statuses of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
            }
			Status current = null;
			try {
                current = (Status) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				// This lookup uses Localizer directly, unlike the DesignerMsg calls elsewhere in
				// the class.
				Designer.logger.error(Localizer.localize("Designer","DereferencingError.txt"), ode);
				continue;
			} 
			if ( current != null ) {
                if ( current.getId().equals( other.getId() ) ) {
					continue; // if both ids are equal, no duplication, ie no need to check!
                }
                if ( proposedLabel.equals( current.getLabel() ) ) {
					return true;
                }
			}
		}
		return false;
	}
	
	/** Tell whether the ProcessMediationMap contains an object of the same type as proposedLabel.
	 * There cannot be 2 object with same name inside a process.
	 * @param process Parent Process.
	 * @param other The policy, which is called other because we want to exclude this policy from checking whether duplicatation exists among process' policies.
	 * @param proposedLabel The proposed label.
	 * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */
	public static boolean containsPolicy( com.torrovo.nxj.bpm.engine.processMediation.Process process, Policy other, String proposedLabel, Map processMediationMap ) {
		if ( other == null ) {
			return false;
		}
		if ( process == null ) {
			return false;
                }
		if ( proposedLabel == null ) {
			return false;
		}
		if ( process.getPolicies().size() <= 0 ) {
			return false;
                }
		Iterator i = process.getPolicies().iterator(); // check if any policies of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
                        }
        Policy current = null;
			try {
                current = (Policy) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			} 
			if ( current != null ) {
				if ( current.getId().equals( other.getId() ) ) {
					continue; // if both ids are equal, no duplication, ie no need to check!
                        }
				if ( proposedLabel.equals( current.getLabel() ) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	/** Tell whether the given process contains any subprocess with a specific label
	 * There cannot be 2 object with same name inside a process.
	 * @param process Parent Process.
	 * @param label Label string which and for which duplication is to be checked
         * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */
	public static boolean containsSubprocess( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map processMediationMap ) {
		if ( label == null ) {
			return false;
                }
		if ( process == null ) {
			return false;
		}
		if ( process.getSubprocesses().size() <= 0 ) {
			return false;
                }
		Iterator i = process.getSubprocesses().iterator();
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
                        }
                        com.torrovo.nxj.bpm.engine.processMediation.Process current = null;
			try {
                                current = (com.torrovo.nxj.bpm.engine.processMediation.Process) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			} 
			if ( current != null ) {
				if ( label.equals(current.getLabel()) ) {
					return true;
				}
			}
		} 
		return false;
	}
	
	/** Tell whether the given process contains any operand with a specific label
	 * There cannot be 2 object with same name inside a process.
	 * @param process Parent Process.
	 * @param label Label string which and for which duplication is to be checked
         * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */	
	public static boolean containsOperand( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map processMediationMap ) {
		if ( label == null ) {
			return false;
                        }
		if ( process == null ) {
			return false;
		}
		if ( process.getOperands().size() <= 0 ) {
			return false;
		}
		Iterator i = process.getOperands().iterator(); // check if any operands of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
		        	}
			Operand current = null;
			try {
                        current = (Operand) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"),ode);
				continue;
			}
			if ( current != null ) { 	
				if ( label.equals( current.getLabel() ) ) {
					return true;
				}
                        }
		}
		return false;
	}
	
	/** Tell whether the given process contains any policy with a specific label
	 * There cannot be 2 object with same name inside a process.
	 * @param process Parent Process.
	 * @param label Label string which and for which duplication is to be checked
         * @param processMediationMap The ProcessMediationMap
	 * @return true is duplicating exists. else false.
	 */
	public static boolean containsPolicy( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map processMediationMap ) {
		if ( label == null ) {
			return false;
                }
		if ( process == null ) {
			return false;
                }
		if ( process.getPolicies().size() <= 0 ) {
			return false;
                }
		Iterator i = process.getPolicies().iterator(); // check if any policies of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
                        }
                        Policy current = null;
			try {
                        current = (Policy) id.dereference(processMediationMap);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			} 
			if ( current != null ) {
                                if ( label.equals( current.getLabel() ) )
                                {
					return true;
                                }
			}
		}
		return false;
	}
		
	/** This method will return the policy with the given label from the process.
	 * @param process Parent Process.
	 * @param label Label string of the policy to be returned
     * @param map processMediationMap
	 * @return policy
	 */
	public static Policy getPolicyUsingLabel( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map map ) {
		if ( process == null ) {
			return null;
                }
		if ( label == null ) {
			return null;
		}
		if ( map == null ) {
			return null;
		}
		if ( process.getPolicies().size() <= 0 ) {
			return null;
                }
		Iterator i = process.getPolicies().iterator(); // check if any policies of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
                        }
            Policy current = null;
			try {
                current = (Policy) id.dereference(policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass, map);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			} 
			if ( current != null ) {
				if ( label.equals( current.getLabel() ) ) {
					return current;
                                }
                        }
		}
		return null;
	}
	
	/** This method will return the operand with the given label from the process.
	 * @param process Parent Process.
	 * @param label Label string of the operand to be returned
    * @param map processMediationMap
	 * @return operand
	 */	
	public static Operand getOperandUsingLabel( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map map ) {
		if ( process == null ) {
			return null;
                }
		if ( label == null ) {
			return null;
		}
		if ( map == null ) {
			return null;
		}
		if ( process.getOperands().size() <= 0 ) {
			return null;
                }
		Iterator i = process.getOperands().iterator(); // check if any operands of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
		        	}
            Operand current = null;
			try {
                current = (Operand) id.dereference(operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass, map);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			}
			if ( current != null ) { 	
				if ( label.equals( current.getLabel() ) ) {
					return current;
                                }
                        }
		}
		return null;
	}
	
	/** This method will return the status with the given label from the process.
	 * @param process Parent Process.
	 * @param label Label string of the status to be returned
     * @param map processMediationMap
	 * @return status
	 */	
	public static Status getStatusUsingLabel( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map map ) {
		if ( process == null ) {
			return null;
                }
		if ( label == null ) {
			return null;
		}
		if ( map == null ) {
			return null;
		}
		if ( process.getStatuses().size() <= 0 ) {
			return null;
                }
		Iterator i = process.getStatuses().iterator(); // check if any statuses of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
		        	}
            Status current = null;
			try {
                current = (Status) id.dereference(statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass, map);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), ode);
				continue;
			}
			if ( current != null ) { 	
				if ( label.equals( current.getLabel() ) ) {
					return current;
                                }
                        }
		}
		return null;
	}

	/** This method will return the subprocess with the given label from the process.
	 * @param process Parent Process.
	 * @param label Label string of the subprocess to be returned
     * @param map processMediationMap
	 * @return subprocess
	 */	
	public static com.torrovo.nxj.bpm.engine.processMediation.Process getProcessUsingLabel( com.torrovo.nxj.bpm.engine.processMediation.Process process, String label, Map map ) {
		if ( process == null ) {
			return null;
                }
		if ( label == null ) {
			return null;
		}
		if ( map == null ) {
			return null;
		}
		if ( process.getSubprocesses().size() <= 0 ) {
			return null;
                }
		Iterator i = process.getSubprocesses().iterator(); // check if any subprocesses of same name
		BPMObjectId id = null;
		while ( i.hasNext() ) {
			id = (BPMObjectId)i.next();
			if ( id == null ) {
				continue;
		        	}
            com.torrovo.nxj.bpm.engine.processMediation.Process current = null;
			try {
                current = (com.torrovo.nxj.bpm.engine.processMediation.Process) id.dereference(processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, map);
			} catch ( ObjectDereferencingException ode ) {
				Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt") ,ode);
				continue;
			}
			if ( current != null ) { 	
				if ( label.equals( current.getLabel() ) ) {
					return current;
                                }
                        }
		}
		return null;
	}
	
	
	/** This method will return process for the given id from processMediationMap.
	 * @param id BPMObjectId
	 * @param map ProcessMediationMap
	 * @return Process
	 */
	public static com.torrovo.nxj.bpm.engine.processMediation.Process getProcess( BPMObjectId id, Map map ) {
		if ( id == null ) {
			return null;
                }
        com.torrovo.nxj.bpm.engine.processMediation.Process process = null;
		try {
            process = (com.torrovo.nxj.bpm.engine.processMediation.Process) id.dereference( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass, map );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return process;
	}
	
	/** This method will return status for the given id from processMediationMap.
	 * @param id BPMObjectId
	 * @param map ProcessMediationMap
	 * @return Status
	 */
	public static Status getStatus( BPMObjectId id, Map map ) {
		if ( id == null ) {
			return null;
                }
		Status status = null;
		try {
            status = (Status) id.dereference( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass, map );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return status;
	}
	
	/** This method will return operand for the given id from processMediationMap.
	 * @param id BPMObjectId
	 * @param map ProcessMediationMap
	 * @return Operand
	 */
	public static Operand getOperand( BPMObjectId id, Map map ) {
		if ( id == null ) {
			return null;
                }
		Operand operand = null;
		try {
            operand = (Operand) id.dereference( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass, map );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return operand;	
	}
	
	/** This method will return policy for the given id from processMediationMap.
	 * @param id BPMObjectId
	 * @param map ProcessMediationMap
	 * @return Policy
	 */
	public static Policy getPolicy( BPMObjectId id, Map map ) {
		if ( id == null ) {
			return null;
                }
		Policy policy = null;
		try {
            policy = (Policy) id.dereference( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass, map );
		} catch ( ObjectDereferencingException ode ) {
			Designer.logger.error( DesignerMsg.getMessage("DereferencingError_txt"), ode );
			return null;
		}
		return policy;	
	}
	
	/** This method creates a process with the given label and puts it into the map.
	 * @param label The label of Process
	 * @param parentId The BPMObjectId of the container 'Process'
	 * @param map ProcessMediationMap
	 * @return Process
	 */
	public static com.torrovo.nxj.bpm.engine.processMediation.Process createProcess( String label, BPMObjectId parentId, Map map ) {
        com.torrovo.nxj.bpm.engine.processMediation.Process process = new com.torrovo.nxj.bpm.engine.processMediation.Process();
		// The new process gets a fresh id, is marked as a definition with state 1 and type
		// "process", and is stored in the map under a new BPMObjectId wrapping that id.
		process.setId( UniqueId.getId() );
		process.setLabel(label);
		process.setParent( parentId );
		process.setIsDefinition(true);
		process.setState(1);
		process.putAttribute( "Type", "process" );
		map.put( new BPMObjectId(process.getId()), process );
		return process;
	}		
	
	/**
	* Method which finds the number of times "str2Find" occurs within
	* "strSearchRange"
	*
	* @param strSearchRange Range of the search string
	* @param str2Find String to be searched
	*
	* @return int Number of match results
	*/
	public static int getSubstringMatches(String strSearchRange,
		String str2Find)
	{
		// Non-overlapping count: after each hit the search restarts just past it, so "/../.." with
		// "/.." gives 2, and "aaaa" with "aa" gives 2, not 3.
		int intCount = 0;
		int intIndex = -1;
		// An empty str2Find makes the length zero; indexOf then matches at 0 each time and the
		// loop only stops when the remaining string length is zero or less.
		int intLength = str2Find.length();
		int intRemindex = 0;

		// Now look for str2Find
		intIndex = strSearchRange.indexOf(str2Find);

		// while found ("intIndex > -1")
		while (intIndex > -1)
		{
			intCount++;

			intRemindex = intIndex + intLength;

			// if at the end
			if (intRemindex >= strSearchRange.length())
				break;

			strSearchRange = strSearchRange.substring(intRemindex);

			intIndex = strSearchRange.indexOf(str2Find);
		}

		return intCount;
	}

	/**
	 * This method will return operand id with the given label path and process label
	 * @param temporaryLP LabelPath of Operand (Absolute path)
         * @param processMediationMap processMediationMap of Process
         * @param processLabelPath Label path of process
	 * @return operand id.
	 */	
	public static BPMObjectId getOperandUsingLabelPath( LabelPath temporaryLP, Map processMediationMap, String processLabelPath)
	{
	    BPMObjectId operandId = null;
	    ClientLabelPathToIdMapper labelPathToIdMapper   =   null;
		try
        {
		    Map stringBasedMap = getStringMap(processMediationMap);		
            labelPathToIdMapper = new ClientLabelPathToIdMapper(stringBasedMap); //engine api expects map with string key.
            // A null label path skips the engine lookup and the fallback, returning null.
            if ( temporaryLP != null ) {
                 operandId  =   labelPathToIdMapper.getIdForUniqueLabelPath(temporaryLP);
            }
        }
         catch ( ProcessMediationException pme ) {          
            } 
		 catch (IdentifierMappingException imex) {
            }
         if(operandId==null && temporaryLP != null)
             operandId  =   getOperandUsingLabelPath(temporaryLP.getPath(), labelPathToIdMapper, processLabelPath);
	    	return operandId;
	}
   /** This method will return operand id with the given label path from the process.
	 * @param operandPath lablePath of the operand which you want to get
         * @param labelPathToIdMapper Label path to Id mapper
         * @param processLabelPath Label path of Process
	 * @return operand id.
	 */	
	private static BPMObjectId getOperandUsingLabelPath(String operandPath, ClientLabelPathToIdMapper labelPathToIdMapper, String processLabelPath)
	{
            BPMObjectId operandId=null;
            LabelPath operandLabelPath =   null;
                // The fallback runs only when the path does not already contain processLabelPath;
                // it replaces the first segment with processLabelPath, so "Old/Op" with "New"
                // becomes "New/Op".
                if(operandPath.indexOf(processLabelPath)<0)
                {
                     int index   =   operandPath.indexOf("/");
                     if(index!=-1)
                     {
                     operandPath=operandPath.substring(index);
                     operandPath=processLabelPath+operandPath;
                    try {
                        operandLabelPath    =   new LabelPath();
                        operandLabelPath.setPath(operandPath);
                        operandId    =   labelPathToIdMapper.getIdForUniqueLabelPath(operandLabelPath);
                    } catch (Exception ex) {
                        return null;
                    }
                     }
                }
		return operandId;
	}


    /** This method will return a path (in form of string) from ".."(or "." if its a first child) to before(not including)'/'
     * @param strLabelPath The absolute label path.
     * @return Path to ".."(or "." if its a first child)
     */
    public static String retrieveAbsolutePath(String strLabelPath)
    {
        // Takes the text between the last "." or ".." segment and the last "/", skipping the
        // character after the dot; for "../A/B/Op" that is "A/B".
        int iLastIndex  =   strLabelPath.lastIndexOf("/");
        int iFirstIndex =   -1;
        int iStart      =   0;
        int iSlash      =   strLabelPath.indexOf("/");
        while(iSlash>=0)
        {
            String strSegment = strLabelPath.substring(iStart,iSlash);
            if(strSegment.equals(".") || strSegment.equals(".."))
                iFirstIndex = iSlash-1;
            iStart = iSlash+1;
            iSlash = strLabelPath.indexOf("/",iStart);
        }
        String strReturnPath="";
        try{
        // When the last "." sits right before the last "/", as in "./Op", there is no subprocess
        // part and the empty string is kept; bad index ranges are swallowed and also give the
        // empty string.
        if(!((iFirstIndex+1)==iLastIndex)) // If First child returning the empty string.
        strReturnPath   =   strLabelPath.substring(iFirstIndex+2,iLastIndex);
        }catch(Exception exep)
        {
            //Do Nothing
        }
        return strReturnPath;
    }

    /** This method will return the path (in form of string) up to before(not including) the first '/'
     * @param strLabelPath The absolute label path.
     * @return Path to Before "/"
     */
    public static String retrieveAbsolutePathProcessLevel(String strLabelPath){
        int iIndex =   strLabelPath.indexOf("/");
        String strReturnPath = "";
        try{
        // With no "/" the index is -1, substring throws, and the empty string is returned.
        strReturnPath   =   strLabelPath.substring(0,iIndex);
        }catch(Exception e){
            //Do Nothing
        }
        return strReturnPath;
    }
    
 	/**
	 * 
	 * For the ProcessMediationObject indicated by "obj", if it is used as parameter of a DesignerPolicy, the method adjusts the parameter accordingly.
	 * 
	 * The logic the method uses is as follow:
	 * 		For every policy in processMediationMap:
	 * 			for every parameter with a ProcessMediationObject id:
	 * 				if the parameter refers to "obj":
	 * 					if bModify, set the value to the labelpath of "obj" (null if "obj" has been deleted)
	 * 				else if "obj" is a Process:
	 * 					if bModify, set the value to the current labelpath of the referenced object
	 * 			if a swimlane is tagged to the policy, bModify is set, "obj" is an Operand and it is the "Name" parameter:
	 * 				adjust the label of the DesignerPolicy and its swimlaneFig and redraw the drawing panels
	 * 		
	 * @param bModify whether the parameter values are to be changed
	 * @param obj proces mediation object for which parameters of a DesignerPolicy is needed to be adjusted.
	 * @param processTree processTree
	 * @return number of affected parameters
	 */
	public static int validatePolicyParameters( boolean bModify, ProcessMediationObject obj, ProcessTree processTree ) {
		int invalidParametersCount = 0;
		// Decisions are never counted or adjusted.
		if ( obj instanceof Decision ) { // decisions obviously not included
			return 0;
		}
		Map pmm = processTree.getDrawingMediator().getProcessMediationMap();

		ClientIdToLabelPathMapper idToLabelPathMapper = new ClientIdToLabelPathMapper( pmm );
		BPMObjectId id = new BPMObjectId( obj.getId() );
		LabelPath lp = getLabelPath( id, idToLabelPathMapper ); 

		boolean deleted = false;
		// A null label path is treated as deletion, so direct references to obj are cleared to
		// null when bModify is set.
		if ( lp == null ) {	// by getting null, we can safely assume the object has been deleted
			deleted = true;
		}
		
		Iterator pmm_iter = pmm.values().iterator();
		while ( pmm_iter.hasNext() ) {
			Object obj_ppm = pmm_iter.next();
			if ( obj_ppm instanceof DesignerPolicy ) {
				DesignerPolicy dp = (DesignerPolicy)obj_ppm;
				if ( dp.getParameters().size() > 0 ) {
					Iterator iter = dp.getParameters().values().iterator();
					while ( iter.hasNext() ) {
						PolicyParameterBean ppb = (PolicyParameterBean)iter.next();
						BPMObjectId ppbId = ppb.getProcessMediationObjectId();
						if ( ppbId != null  ) {
							// A parameter that references obj directly is counted; when obj is a
							// process, every other parameter with an object id is also counted and
							// refreshed, since renaming or moving a process changes the paths of
							// everything beneath it.
							if ( ppbId.getId().compareTo(obj.getId()) == 0 ) {
								if ( bModify ) {
									ppb.setValue( ( deleted ?  null : lp.getPath() ) );
								}
								invalidParametersCount++;
							} else if ( obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Process ) {
								LabelPath ppb_lp = null;
								try {
									ppb_lp = idToLabelPathMapper.getLabelPath( ppb.getProcessMediationObjectId() );
								} catch ( IdentifierMappingException ime ) {
									String msg = "[ProcessMediation::validatePolicyParameters] Unable to create the labelpath for the " + ppb.getDataType() + " with id: " + ppb.getProcessMediationObjectId() + "\n" +ime;
									ime.printStackTrace();
									Designer.logger.error( msg );
									// A parameter whose path cannot be built is logged and skipped
									// without being counted.
									continue;
								}
								if ( bModify ) {
									ppb.setValue( ppb_lp == null ? null : ppb_lp.getPath() );
								}
								invalidParametersCount++;
							}
						}
					}
					// The metadata string is rebuilt for every policy with parameters, even when
					// nothing was changed or bModify is false.
					DesignerPolicy.buildMetaDataString( dp, pmm );
					// Additional work for the swimlane
					boolean redraw_swimlane = false;
					if ( dp.getSwimLaneFig() != null ) {	// this means a swimlane is tagged to the DesignerPolicy
						if ( bModify ) {
							if ( obj instanceof Operand ) {
								// The "Name" parameter is assumed to exist with a non-null object
								// id when a swimlane is attached.
								PolicyParameterBean bean = (PolicyParameterBean)dp.getParameters().get("Name");
								if ( bean.getProcessMediationObjectId().getId().equals(obj.getId())) {
									// The swimlane policy label is the operand label prefixed with
									// "@", kept the same on the policy and its figure.
									String policyLabel = '@' + obj.getLabel();
									dp.setLabel(policyLabel);
									dp.getSwimLaneFig().setPrivateData( policyLabel );
									redraw_swimlane = true;
								}
							}
						}
					}

					if ( redraw_swimlane ) {
						Map map_dp = processTree.getDrawingMediator().getDrawingPanelMap();
						Iterator iter_dp = map_dp.values().iterator();
						while ( iter_dp.hasNext() ) {
							DrawingPanel drawingPanel = (DrawingPanel)iter_dp.next();
							// Every drawing panel is repainted, not only the one showing this
							// policy.
							drawingPanel.getEditor().damageAll();
						}
					}
				}
			}
		}
		return invalidParametersCount;
	}
	
	/**
	 * 
	 * @param absolutePath The absolute labelpath of the ProcessMediationObject, starting with the label of the root process
	 * @param processMediationMap com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationMap that the above labelpath corresponds to
	 * @param filterClass Can either be: Operand/Policy/Status/Process. You have to indicate precisely which you need 
	 * @return ProcessMediationObject indicated by the absolutePath
	 */
	public static ProcessMediationObject getPmoUsingAbsolutePath( String absolutePath, Map processMediationMap, Class filterClass )
	{
		StringTokenizer strTok	=	new StringTokenizer(absolutePath,"/");
		// All tokens but the last are process levels; the first must match a root process, that is
		// one with no parent.
		int ancestorCount		=	strTok.countTokens() - 1;	// the last token is the object itself
		String path             =   null;
		com.torrovo.nxj.bpm.engine.processMediation.Process currentProcess = null;
		int ancestorTraversed	=	0; 
		while (strTok.hasMoreTokens()) {
			path     =   (String)strTok.nextElement();
			path     =   path.trim();
			// Blank segments after trimming, as in "A/ /B", make the whole lookup fail.
			if ( path.length() == 0 )
				return null;
			if ( currentProcess == null ) { 
				// If "currentProcess" is null it means we are trying to retrieve the 1st (root) process
				java.util.Collection processMapSet = processMediationMap.values();
				Iterator iter = processMapSet.iterator();
				while (iter.hasNext()) {
					ProcessMediationObject value = (ProcessMediationObject)iter.next();
					if ( value instanceof com.torrovo.nxj.bpm.engine.processMediation.Process ) {
						// a root process has no parent and its label must match the token
						if ( ((com.torrovo.nxj.bpm.engine.processMediation.Process)value).getParent() == null && value.getLabel().compareTo(path) == 0 ) {
							currentProcess =	(com.torrovo.nxj.bpm.engine.processMediation.Process)value;
						}
					}
				}
				if ( currentProcess == null ) {
						return null;
				}
				ancestorTraversed++;
				continue;
			}
			
			// Only the last token is looked up among operands, policies or statuses; for a process
			// target every token descends into subprocesses.
			if ( ancestorCount <= ancestorTraversed && filterClass != ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
				if ( filterClass == ( operandClass == null ? ( operandClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Operand" ) ) : operandClass ) ) {              
					Set operandsSet =   currentProcess.getOperands();
					Iterator iter   =   operandsSet.iterator();
					while ( iter.hasNext() ) {
						BPMObjectId operandId   =   (BPMObjectId)iter.next();
						// Children are read straight from the map by id rather than dereferenced,
						// and missing entries are skipped.
						Operand operand         =   (Operand) processMediationMap.get(operandId);
						if ( operand != null ) {
							if (operand.getLabel().compareTo(path) ==0 )
								return operand;
						} 
					}
				} else if ( filterClass == ( policyClass == null ? ( policyClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Policy" ) ) : policyClass ) ) {
					Set policiesSet =   currentProcess.getPolicies();
					Iterator iter   =   policiesSet.iterator();
					while ( iter.hasNext() ) {
						BPMObjectId policyId   =   (BPMObjectId)iter.next();
						Policy policy           =   (Policy)  processMediationMap.get(policyId);
						if ( policy != null ) {
							if ( policy.getLabel().compareTo(path) ==0 )
								return policy;
						}
					}
				} else if ( filterClass == ( statusClass == null ? ( statusClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Status" ) ) : statusClass ) ) {               
					Set statusesSet =   currentProcess.getStatuses();
					Iterator iter   =   statusesSet.iterator();
					while ( iter.hasNext() ) {
						BPMObjectId statusId    =   (BPMObjectId)iter.next();
						Status status           =   (Status) processMediationMap.get(statusId);
						if ( status != null ) {
							if ( status.getLabel().compareTo(path) == 0 ) {
								return status;
                            }
						}
					}
				}
			} else {
				Set processesSet    =   currentProcess.getSubprocesses();
				Iterator iter       =   processesSet.iterator();
				boolean isFound = false;
				while ( iter.hasNext() ) {
					BPMObjectId processId                           =   (BPMObjectId)iter.next();
					com.torrovo.nxj.bpm.engine.processMediation.Process subProcess  =   (com.torrovo.nxj.bpm.engine.processMediation.Process) processMediationMap.get(processId);
					if ( subProcess != null ) {
						// An unmatched subprocess label makes the whole lookup fail.
						if ( subProcess.getLabel().compareTo(path) == 0 ) {
							currentProcess  =   subProcess;
							ancestorTraversed++;
							isFound = true;
							break;
						}
					}
				}
				if ( !isFound ) {
					return null;
				}
			}
		}
		// For a process target this is the last process matched; for other types, reaching here
		// means the object was not found, so null is returned.
		if ( filterClass != ( processClass == null ? ( processClass = ProcessMediation.loadClass( "com.torrovo.nxj.bpm.engine.processMediation.Process" ) ) : processClass ) ) {
			return null;
		}
		return currentProcess;
	}
 
  	/**
  	 * Backs the four lazily filled static Class caches; every "xClass == null ? (xClass =
  	 * loadClass(...)) : xClass" expression in this file resolves through here once and then reuses
  	 * the cached value.
  	 */
  	static Class loadClass( String className ) {
  		try {
  			return Class.forName( className );
  		} catch ( ClassNotFoundException cls_not_found_exp ) {
  			// Converts the checked lookup failure into an Error, so callers of the lazy class
  			// caches never declare or catch it; a missing engine class surfaces as
  			// NoClassDefFoundError at first use.
  			throw new NoClassDefFoundError( cls_not_found_exp.getMessage() );
  		}
  	}
 }
