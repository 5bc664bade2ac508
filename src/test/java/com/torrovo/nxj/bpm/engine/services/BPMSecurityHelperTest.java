package com.torrovo.nxj.bpm.engine.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperandACE;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** An operand's access entries: a user named in one gets its level, others none; only read-write entries let write. */
public class BPMSecurityHelperTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        ControlCenterHost.start(); // binds the security bean the helper asks for the system user
    }

    @Test
    public void operandEntriesGrantTheirLevelToTheUsersTheyName() {
        HibOperand operand = new HibOperand("Total");
        Set acl = new HashSet();
        acl.add(new HibOperandACE(HibACE.USER_TYPE, "alice", "Operand Read", null, null));
        acl.add(new HibOperandACE(HibACE.USER_TYPE, "bob", "Operand Read-Write", null, null));
        operand.setACL(acl);

        // Each call overwrites the operand's level for the given user: 1 for a read entry, 2 for
        // read-write, 0 with no entry.
        BPMSecurityHelper.setOperandAccessLevel(operand, "alice", "shop");
        assertEquals(1, operand.getAccessLevel());
        BPMSecurityHelper.setOperandAccessLevel(operand, "bob", "shop");
        assertEquals(2, operand.getAccessLevel());
        // carol is named in no entry, so her level is 0, not the level left by the call before.
        BPMSecurityHelper.setOperandAccessLevel(operand, "carol", "shop");
        assertEquals(0, operand.getAccessLevel());
        assertFalse(BPMSecurityHelper.isOperandWritable(operand, "alice", "shop"));
        // Only the read-write entry lets a user write. Read access alone is not enough.
        assertTrue(BPMSecurityHelper.isOperandWritable(operand, "bob", "shop"));
    }
}
