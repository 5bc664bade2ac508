package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathFormatException;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.portal.PortalException;
import com.torrovo.nxj.bpm.portal.content.FieldSetContentBean;
import com.torrovo.nxj.bpm.portal.content.FieldSetListBean;
import com.torrovo.nxj.bpm.portal.content.OperandContentBean;
import com.torrovo.nxj.bpm.portal.content.OperandListBean;

import java.util.Iterator;
import java.util.Vector;

public class FieldSetListBeanFactory extends ProcessHelper
{
	/**
	 * Proxy to the engine
	 */
	private BPMProxy proxy = null;
	
	/**
	 * Create a new FieldSetListBeanFactory
	 * @param	p proxy to the engine
	 */
	public FieldSetListBeanFactory ( BPMProxy p )
	{
		proxy = p;
	}

	/**
	 * Creates the FieldSetListBean which makes it easier to iterate through and interact with 
	 * the FieldSetContentBeans and their embedded OperandLists on the user detail page.<br><br>
	 * fieldsetList is a vector of <b>FieldSetContentBeans</b> and <b>OperandContentBeans</b>.
	 * @param  p the process whose root process resolves the operand paths
	 * @param  fieldsetList the field sets and operands to resolve
	 * @return FieldSetListBean, a list of all FieldSet tags in the Process's definition.
	 * @throws  PortalException
	 */
	
	public FieldSetListBean createFieldSetListBean ( com.torrovo.nxj.bpm.engine.processMediation.Process p, Vector fieldsetList )
		throws PortalException
	{
		FieldSetListBean fieldsetListBean = new FieldSetListBean();
		//get the root process
		com.torrovo.nxj.bpm.engine.processMediation.Process rootProcess = getRootProcess( p, proxy );
		String rootId = rootProcess.getId();
		Iterator itrfieldsetList = fieldsetList.iterator();
		// The root label is stripped from the path so it can be compared below with "/" followed
		// by an operand label.
		String instanceTitle = ProcessHelper.removeRootLabelFromPath(p.getAttribute("instanceTitle"));
		while(itrfieldsetList.hasNext()){
				Object obj = itrfieldsetList.next();
				
				//if the Bean is an OperandContentBean create a Temporary FieldSetContentBean container.
				if(obj instanceof OperandContentBean){
					OperandContentBean ocb = (OperandContentBean)obj;
					
						try{
								// Operand paths are resolved against the root process, so
								// subprocess pages show the root's operands.
								LabelPath lp = new LabelPath("operand://" + rootId + ((OperandContentBean)obj).getOperandLabelPath());
								Operand o  = (Operand)(proxy.get(lp));
								ocb.setOperand(o);
								String tempRuntimeDisplay = ocb.getRuntimeEditor();
								if(tempRuntimeDisplay!=null && tempRuntimeDisplay.equalsIgnoreCase("file_browser")){
									ocb.setAttachmentFilename(getAttachmentFilename(ocb.getValue()));	
								}
								//Set the content to an operandListBean
								OperandListBean olb = new OperandListBean();
								olb.addOperand(ocb);
								//Create a temp field set content bean to wrap the operand
								FieldSetContentBean fscb = new FieldSetContentBean();
								fscb.setFieldSetLabel("");
								fscb.setIsTempContainer(true);
								fscb.setOrder(ocb.getOrder());
								fscb.setOperandListBean(olb);
								//Add the temp fieldset to the full fieldsetlist
								fieldsetListBean.addFormItem( fscb );
								ocb = null;
						}catch(BPMProxyException bpe){
							System.out.println("Unable to get Operand using LabelPath");
						}catch(LabelPathFormatException lpfe){}
					} else if(obj instanceof FieldSetContentBean){
				//If the bean is a Field Set Bean add it as usual.
					
				FieldSetContentBean fscb = (FieldSetContentBean)obj;
				OperandListBean olb = fscb.getOperandListBean();
				OperandListBean updatedOLB = new OperandListBean();
				Iterator itrOperands = olb.getOperands().iterator();
				while(itrOperands.hasNext()){
					OperandContentBean ocb = (OperandContentBean)itrOperands.next();
					LabelPath lp = null;
					// Unlike standalone operands, any failure inside a field set aborts the whole
					// page with a PortalException.
					try{
							lp = new LabelPath("operand://" + rootId + ocb.getOperandLabelPath());
							Operand o  = (Operand)(proxy.get(lp));
							ocb.setOperand(o);
							//Decide if this an instance title operand or not and set the Bean's flag accordingly.
							if(instanceTitle!=null && instanceTitle.equals( "/" + o.getLabel() ) ){
								ocb.setIsInstanceTitle("true");
							}
							String tempRuntimeDisplay = ocb.getRuntimeEditor();
							if(tempRuntimeDisplay!=null && tempRuntimeDisplay.equalsIgnoreCase("file_browser")){
								ocb.setAttachmentFilename(getAttachmentFilename(ocb.getValue()));	
							}
							updatedOLB.addOperand(ocb);
							ocb = null;
					}catch(BPMProxyException bpe){
						throw new PortalException("Unable to get Operand using LabelPath ", bpe);	
					}catch(LabelPathFormatException lpfe){
						throw new PortalException("Error creating LabelPath :" + rootId + lp, lpfe);
					}
				}
				fscb.setOperandListBean(updatedOLB);
				fieldsetListBean.addFormItem( fscb );
			}
		}

		return fieldsetListBean;
	}
}
