package com.torrovo.nxj.controlcenter.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.controlcenter.ControlCenterHost;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.pub.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * J33: a package file sent in chunks the way the console's deploy page uploads it, deployed and
 * then removed. No licence key is installed, so the bean methods the pages call that check the
 * licence first (the deployment resource, the package list, remove) are taken behind the check,
 * through PackageManager; the others go through the bean as the deploy page calls them.
 */
public class PackageDeployTest {

    @Test
    public void packageFileIsDeployedListedAndRemoved() throws Exception {
        ControlCenterHost.start();
        ControlCenterEJB bean = ControlCenterHost.controlCenterHome().create();
        ControlCenterEJBImp imp = new ControlCenterEJBImp();
        imp.ejbCreate();
        Locale en = Locale.ENGLISH;
        String cookie = bean.authenticate("default", "alice", "s3cret", en);
        String key = bean.registerControlCenterHttpSession(cookie, en, "/cc1", "http-pkg", "signon-pkg");

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("deploy.opt"));
            out.write("version=2\nentryPoints=main\n".getBytes("ISO-8859-1"));
            out.putNextEntry(new ZipEntry("NxjForm.ear"));
            out.write(new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        }
        byte[] file = zip.toByteArray();

        ThreadContext.put(imp, cookie, en);
        String handle;
        try {
            handle = PackageManager.createPackageDeploymentResource(imp);
        }
        finally {
            ThreadContext.remove();
        }
        bean.initiateDeploymentFileTransfer(cookie, en, handle);
        for (int off = 0; off < file.length; off += 64) {
            bean.deploymentFileWriteBytes(cookie, en, handle, file, off, Math.min(64, file.length - off));
        }
        bean.closeDeploymentFileTransfer(cookie, en, handle);
        ControlCenterPackage options = (ControlCenterPackage) bean.getDisplayPackageDeploymentOptions(key, handle, "orders").getObject();
        assertEquals("orders", options.getPackageName());
        bean.deployApplicationPackage(cookie, en, handle, options);

        File dataDir = ControlCenterHost.dataDir();
        assertTrue(new File(dataDir, "packages/orders.dat").isFile());
        assertTrue(new File(ControlCenterHost.deployDir(), "orders.ear").isFile());
        ThreadContext.put(imp, key);
        try {
            assertEquals("2", NameValuePair.getNamedValue(PackageManager.getControlCenterPackageList(imp), "orders"));
            PackageManager.removeApplicationPackage(imp, "orders", false);
            assertNull(NameValuePair.getNamedValue(PackageManager.getControlCenterPackageList(imp), "orders"));
        }
        finally {
            ThreadContext.remove();
        }
        assertFalse(new File(dataDir, "packages/orders.dat").exists());
        assertFalse(new File(ControlCenterHost.deployDir(), "orders.ear").exists());
        bean.unregisterControlCenterHttpSession(key);
    }
}
