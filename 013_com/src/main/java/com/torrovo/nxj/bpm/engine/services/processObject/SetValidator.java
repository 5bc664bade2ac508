/*
 * Turns Hibernate mediation objects into BPM object ids, and runs its lookups through the
 * Hibernate session it passes to the Validator parent.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibMediationObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.Session;

public class SetValidator  extends Validator{

    public SetValidator(Session session) {
        super(session);
    }
    
    
    void validate(Set pmos, Map hibObjects) throws SetValidationException {
    }
    
    /**
     * Wraps each element's bpmObjectId string in a new BPMObjectId and collects them in a HashSet;
     * any element that is not a HibMediationObject causes a ClassCastException.
     */
    private Set convertToRoidSet(Set hibObjects) {
        Set ids = new HashSet();
        Iterator iter = hibObjects.iterator();
        while (iter.hasNext()) {
            HibMediationObject o = (HibMediationObject) iter.next();
            ids.add(new BPMObjectId(o.getBpmObjectId()));
        }
        return ids;
    }

}
