package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathFormatException;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.content.OperandContentBean;
import com.torrovo.nxj.bpm.portal.content.OperandListBean;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class OperandListBeanFactory extends ProcessHelper
{
	/**
	 * Proxy to the engine
	 */
	private BPMProxy proxy = null;
	
	/**
	 * Create a new OperandListBeanFactory class
	 * @param	p proxy to the engine
	 */
	public OperandListBeanFactory ( BPMProxy p )
	{
		proxy = p;
	}
	
	/**
	 * Creates the OperandListBean which makes it easier to iterate through and interact with
	 * the OperandContentBeans on the user detail page.<br><br>
	 * operandList is a vector of <b>Hashtables</b> holding the order, message, display type and path of each operand.
	 * @param  p the process whose root process resolves the operand paths
	 * @param  operandList the operand descriptions to resolve
	 * @return OperandListBean, a list of all OperandTags in the Process's definition.
	 * @throws PortalException
	 */
	public OperandListBean createOperandListBean ( com.torrovo.nxj.bpm.engine.processMediation.Process p, Vector operandList )
		throws PortalException
	{
		OperandListBean operandListBean = new OperandListBean();
		//get the root process
		com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess = getRootProcess( p, proxy );
		String rootId = rootProcess.getId();
		Iterator operList = operandList.iterator();
		while( operList.hasNext() ){
			OperandContentBean ocb = new OperandContentBean();
			Hashtable ht = (Hashtable)( operList.next() );	
			Integer order = (Integer)ht.get("order");
			String message = (String)ht.get("operandMessage");
			String displayType = (String)ht.get("displayType");
			String operandPath = (String)ht.get( "operandPath" );
			try{
				// Operands that cannot be resolved are left out of the list rather than failing
				// the page, so the list can be shorter than operandList.
				LabelPath lp = new LabelPath("operand://" + rootId + operandPath);
				Operand o  = (Operand)(proxy.get(lp));
				ocb.setOperand(o);
				ocb.setOrder(order);
				ocb.setDisplayType(displayType);
				ocb.setMessage(message);
				String tempRuntimeDisplay = ocb.getRuntimeEditor();
				if(tempRuntimeDisplay!=null && tempRuntimeDisplay.equalsIgnoreCase("file_browser")){
					ocb.setAttachmentFilename(getAttachmentFilename(ocb.getValue()));	
				}
				operandListBean.addOperand(ocb);
				ocb = null;
			}catch(BPMProxyException bpe){
				System.out.println("Unable to get Operand using LabelPath");
			}catch(LabelPathFormatException lpfe){}
		}
		return operandListBean;
	}
}
