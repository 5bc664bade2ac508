package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

import java.util.List;
import java.util.Map;

/**
 * Response to the work-list query: the processes of the work list, their titles, and the ids and
 * labels of their definitions (maps keyed by process id).
 */
public class WorklistQueryResponse extends BPMResponse {

	/**
	 * These constants are the return-value keys. Whoever fills the response must use the same
	 * strings, or the getters find nothing.
	 */
	public static final String PROCESS_LIST = "process_list";

	public static final String TITLES_MAP = "title_map";

	public static final String DEF_IDS_MAP = "id_map";

	public static final String DEF_LABELS_MAP = "label_map";

	public WorklistQueryResponse() {
		super(200);
	}

	public WorklistQueryResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public WorklistQueryResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	public List getProcessList() {
		return (List) getReturnValue(PROCESS_LIST, List.class);
	}

	/**
	 * Keyed by process id, like the other maps, so its keys match the entries in the process list.
	 */
	public Map getTitles() {
		return (Map) getReturnValue(TITLES_MAP, Map.class);
	}

	public Map getDefLabels() {
		return (Map) getReturnValue(DEF_LABELS_MAP, Map.class);
	}
}
