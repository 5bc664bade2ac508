package com.torrovo.nxj.bpm.engine.services.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J50: the directory service answers from the CSV directory (EvalDirectoryModule): e-mail look-up
 * and group membership.
 */
public class CsvDirectoryTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        EngineHost.start();
    }

    @Test
    public void lookUpEmailAndGroup() {
        ServiceRequestObj email = new ServiceRequestObj("directory_lookup_email", "admin");
        email.setParameter("username", "bob");
        ServiceResponseObj response = email.send("DirectoryService");
        // The address comes from bob's entry in the CSV directory.
        assertEquals("bob@localhost", response.getReturnValue("email", String.class));

        // The membership checked is that of the request's user, since only the group is passed.
        // alice is in Staff but not in Administrator.
        ServiceRequestObj inGroup = new ServiceRequestObj("directory_is_user_in_group", "alice");
        inGroup.setParameter("group", "Staff");
        assertEquals(Boolean.TRUE, inGroup.send("DirectoryService").getReturnValue("result", Boolean.class));
        ServiceRequestObj notInGroup = new ServiceRequestObj("directory_is_user_in_group", "alice");
        notInGroup.setParameter("group", "Administrator");
        assertEquals(Boolean.FALSE, notInGroup.send("DirectoryService").getReturnValue("result", Boolean.class));
    }

    @Test
    public void unknownUserHasNoEmail() {
        ServiceRequestObj email = new ServiceRequestObj("directory_lookup_email", "admin");
        email.setParameter("username", "nobody");
        ServiceResponseObj response = email.send("DirectoryService");
        // Either answer counts for an unknown user: a failure, or success with no address.
        assertTrue(response.failed() || response.getReturnValue("email", String.class) == null);
    }
}
