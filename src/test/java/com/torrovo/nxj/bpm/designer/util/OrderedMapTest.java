package com.torrovo.nxj.bpm.designer.util;

import static org.junit.Assert.assertEquals;

import com.torrovo.nxj.bpm.designer.PolicyParameterBean;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The ordered parameters of a policy (an OrderedMap), added to with putAll as a timer tool adds its link
 * parameters to its timer policy: the added ones are listed after the first and written with the policy.
 */
public class OrderedMapTest {

    private static PolicyParameterBean bean(String name, String value) {
        PolicyParameterBean bean = new PolicyParameterBean();
        bean.setName(name);
        bean.setDataType("Process");
        bean.setValue(value);
        return bean;
    }

    @Test
    public void policyParametersAddedWithPutAllAreListedAndWritten() {
        DesignerPolicy policy = new DesignerPolicy();
        policy.getParameters().put("StopProcess0", bean("StopProcess0", "/Order/Approve"));
        Map more = new LinkedHashMap();
        more.put("StartProcess0", bean("StartProcess0", "/Order/Escalate"));
        more.put("StopProcess0", bean("StopProcess0", "/Order/Review"));
        policy.getParameters().putAll(more);
        DesignerPolicy.buildMetaDataString(policy, null);
        assertEquals(Arrays.asList("StopProcess0", "StartProcess0"), new ArrayList(policy.getParameters().keySet()));
        assertEquals("/Order/Escalate", policy.getAttribute("StartProcess0"));
        assertEquals("/Order/Review", policy.getAttribute("StopProcess0"));
    }
}
