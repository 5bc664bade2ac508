package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.CatalogOptions;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.ConnectionMapping;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbBeanOptions;
import com.torrovo.nxj.jaslayer.JASLayerEjbJarOptions;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerRoleMapEntry;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.nxj.jaslayer.JASLayerWarOptions;
import com.torrovo.nxj.jaslayer.NameTypeValueTuple;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.pub.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Deploys and removes application packages. A package file (the zip the IDE builds) is sent in
 * chunks into system/deployment/&lt;id&gt;.zip; its deployment options come from its deploy.opt
 * (Java properties: version, roles, role.&lt;r&gt;.description, envVars, envVar.&lt;v&gt;.type,
 * .default, .allowedValues, connections, catalogs, catalog.&lt;c&gt;.connection, entryPoints,
 * entryPoint.&lt;e&gt;.label, .openNewWindow); its application (NxjForm.ear) goes to the server
 * through the JAS manager bean. A deployed package is recorded as packages/&lt;name&gt;.dat (its
 * options) with its EAR beside it, and its entry points get descriptors "/entry/&lt;name&gt;/&lt;ep&gt;".
 * Deployers and administrators only.
 */
final class PackageManager {

    /**
     * Every package file must contain this archive; readOptions refuses a file without it.
     */
    static final String FORMS_ARCHIVE = "NxjForm.ear";
    /**
     * This entry is optional. Without it every option takes its default, and the package gets no
     * entry points.
     */
    static final String DEPLOY_OPT = "deploy.opt";

    /**
     * Guarded by the class lock. It only keeps ids made within the same millisecond distinct in
     * this JVM.
     */
    private static int deploymentCounter;

    private PackageManager() {
    }

    private static Locale locale() {
        return ThreadContext.get().getLocale();
    }

    /**
     * The id is used as given, for example "zz-3" gives system/deployment/zz-3.zip.
     */
    private static String deploymentFile(String deploymentId) {
        return ControlCenterEJBImp.DIRNAME_SYSTEM + File.separator + ControlCenterEJBImp.DIRNAME_SYSTEM_DEPLOYMENT
            + File.separator + deploymentId + ControlCenterEJBImp.ZIP_FILE_EXT;
    }

    private static File file(ControlCenterEJBImp ejb, String relative) throws ControlCenterConfigurationException {
        return new File(ejb.getDataDirectory(locale()), relative);
    }

    static String packageFile(String packageName) {
        return ControlCenterEJBImp.DIRNAME_PACKAGES + File.separator + packageName + ControlCenterEJBImp.DATA_FILE_EXT;
    }

    private static String packageEar(String packageName) {
        return ControlCenterEJBImp.DIRNAME_PACKAGES + File.separator + packageName + ControlCenterEJBImp.EAR_FILE_EXT;
    }

    // ---- the upload of a package file

    static String createPackageDeploymentResource(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        synchronized (PackageManager.class) {
            // The time is written in base 36, then the counter is appended: 1295 ms is "zz", so
            // the third id then would be "zz-3".
            return Long.toString(System.currentTimeMillis(), 36) + "-" + (++deploymentCounter);
        }
    }

    static String createPackageDeploymentResource(ControlCenterEJBImp ejb, String packageType)
        throws ControlCenterException, ControlCenterValidationException, ControlCenterLicenseException,
               ControlCenterLockTimeoutException {
        // packageType plays no part in the id.
        return createPackageDeploymentResource(ejb);
    }

    static void initiateDeploymentFileTransfer(ControlCenterEJBImp ejb, String deploymentId)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        File f = file(ejb, deploymentFile(deploymentId));
        f.getParentFile().mkdirs();
        try {
            // Creates the file, or truncates it to zero bytes, so a restarted transfer starts from
            // an empty file.
            new FileOutputStream(f).close();
        }
        catch (IOException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, locale());
        }
    }

    static void deploymentFileWriteBytes(ControlCenterEJBImp ejb, String deploymentId, byte[] data, int offset, int length)
        throws ControlCenterException, ControlCenterLockTimeoutException, IOException {
        ActionManager.checkDeployer();
        File f = file(ejb, deploymentFile(deploymentId));
        // Chunks are accepted only after initiateDeploymentFileTransfer has created the file.
        if (!f.isFile()) {
            throw new ControlCenterResourceNotFoundException("PackageManager::deploymentFileWriteBytes()", f);
        }
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        try {
            // Each chunk is appended at the current end. Chunks must therefore arrive in order and
            // once each; a repeated chunk is written twice.
            raf.seek(raf.length());
            raf.write(data, offset, length);
        }
        finally {
            raf.close();
        }
    }

    static void closeDeploymentFileTransfer(ControlCenterEJBImp ejb, String deploymentId)
        throws ControlCenterException, ControlCenterValidationException, ControlCenterLockTimeoutException {
        File f = file(ejb, deploymentFile(deploymentId));
        try {
            // Opening the file as a zip checks that the upload is readable as a zip; no entry is
            // read.
            new ZipFile(f).close();
        }
        catch (IOException e) {
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale(), "invalidPackageFile"));
        }
    }

    static void abortDeploymentSession(ControlCenterEJBImp ejb, String deploymentId)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        // The result of delete is ignored, so aborting an id that has no file is not an error.
        file(ejb, deploymentFile(deploymentId)).delete();
    }

    // ---- deployment options

    private static Properties readOptions(File zip) throws ControlCenterException {
        Properties p = new Properties();
        try {
            ZipFile z = new ZipFile(zip);
            try {
                ZipEntry e = z.getEntry(DEPLOY_OPT);
                // A missing deploy.opt leaves the properties empty, and every option takes its
                // default.
                if (e != null) {
                    InputStream in = z.getInputStream(e);
                    try {
                        p.load(in);
                    }
                    finally {
                        in.close();
                    }
                }
                // This check runs even when deploy.opt was read, so a package without the
                // application is always refused.
                if (z.getEntry(FORMS_ARCHIVE) == null) {
                    throw new ControlCenterValidationException(
                        ejbMsg.getMessage(locale(), "packageHasNoApplication", new Object[] { FORMS_ARCHIVE }));
                }
            }
            finally {
                z.close();
            }
        }
        catch (IOException ex) {
            // Any read failure, including a file that is not a zip, is reported as an invalid
            // package file.
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale(), "invalidPackageFile"));
        }
        return p;
    }

    private static String[] list(Properties p, String key) {
        // How a list value is split into items is decided by NXJFieldDef.parseValues.
        return NXJFieldDef.parseValues(p.getProperty(key));
    }

    private static ControlCenterPackage packageFromOptions(ControlCenterEJBImp ejb, String packageName, Properties p)
        throws ControlCenterException {
        // The version is trimmed and defaults to 1; " 3 " gives 3, and a non-number throws
        // NumberFormatException.
        int version = Integer.parseInt(p.getProperty("version", "1").trim());
        ControlCenterPackage ccp = new ControlCenterPackage(packageName, version);
        String[] roles = list(p, "roles");
        NXJRole[] r = new NXJRole[roles.length];
        for (int i = 0; i < roles.length; i++) {
            r[i] = new NXJRole();
            r[i].setName(roles[i]);
            r[i].setDescription(p.getProperty("role." + roles[i] + ".description", roles[i]));
        }
        ccp.setRoles(r);
        String[] vars = list(p, "envVars");
        NXJEnvVar[] v = new NXJEnvVar[vars.length];
        for (int i = 0; i < vars.length; i++) {
            v[i] = new NXJEnvVar();
            v[i].setName(vars[i]);
            // Defaults: type "String", default value "", description the variable's name.
            // allowedValues stays null when absent.
            v[i].setDataType(p.getProperty("envVar." + vars[i] + ".type", "String"));
            v[i].setDefaultValue(p.getProperty("envVar." + vars[i] + ".default", ""));
            v[i].setAllowedValues(p.getProperty("envVar." + vars[i] + ".allowedValues"));
            v[i].setDescription(p.getProperty("envVar." + vars[i] + ".description", vars[i]));
        }
        ccp.setEnvVars(v);
        String[] conns = list(p, "connections");
        ConnectionMapping[] c = new ConnectionMapping[conns.length];
        for (int i = 0; i < conns.length; i++) {
            // Connections start unmapped; the deployer maps them, or a redeploy carries the old
            // mappings over.
            c[i] = new ConnectionMapping(conns[i], null);
        }
        ccp.setConnectionList(c);
        String[] cats = list(p, "catalogs");
        CatalogOptions[] co = new CatalogOptions[cats.length];
        for (int i = 0; i < cats.length; i++) {
            co[i] = new CatalogOptions(cats[i], p.getProperty("catalog." + cats[i] + ".connection"));
        }
        ccp.setCatalogOptionsList(co);
        String[] orgs;
        try {
            // Any failure to read the organisations falls back to the single organisation
            // "default".
            orgs = SecurityProxy.supportsSecurity() ? SecurityProxy.getOrgNames() : new String[] { "default" };
        }
        catch (Exception e) {
            orgs = new String[] { "default" };
        }
        ccp.setOrgNames(orgs);
        // Every organisation starts out selected.
        ccp.setSelectedOrgNames(orgs);
        ArrayList warnings = new ArrayList();
        // Only a missing key gives the warning; an "entryPoints" key with an empty value does not.
        if (!p.containsKey("entryPoints")) {
            warnings.add(ejbMsg.getMessage(locale(), "packageHasNoEntryPoints", new Object[] { packageName }));
        }
        ccp.setWarningMessages((String[]) warnings.toArray(new String[warnings.size()]));
        return ccp;
    }

    static ControlCenterPackage createPackageDeploymentOptions(ControlCenterEJBImp ejb, String deploymentId, String packageName)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException,
               ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        // A letter followed by letters, digits or underscores: "Pay_2" passes, "2pay" and "pay-2"
        // do not. The name ends up in file names, JNDI names and context paths.
        if (packageName == null || !packageName.matches("[A-Za-z][A-Za-z0-9_]*")) {
            throw new ControlCenterValidationException(
                ejbMsg.getMessage(locale(), "invalidPackageName", new Object[] { packageName }), "packageName");
        }
        // An existing record refuses a fresh deployment; createPackageRedeploymentOptions serves
        // that package instead.
        if (ejb.doesControlCenterDataFileExist(packageFile(packageName), false, locale())) {
            throw new ControlCenterResourceAlreadyExistsException(
                ejbMsg.getMessage(locale(), "packageAlreadyDeployed", new Object[] { packageName }), packageFile(packageName));
        }
        return packageFromOptions(ejb, packageName, readOptions(file(ejb, deploymentFile(deploymentId))));
    }

    static ControlCenterPackage createPackageRedeploymentOptions(ControlCenterEJBImp ejb, String deploymentId, String packageName)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterValidationException,
               ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        // The old record must exist; ControlCenterResourceNotFoundException reaches the caller
        // before the upload is read.
        ControlCenterPackage old = (ControlCenterPackage) ejb.getControlCenterDataFile(packageFile(packageName));
        ControlCenterPackage ccp = packageFromOptions(ejb, packageName, readOptions(file(ejb, deploymentFile(deploymentId))));
        // keep the mappings the deployer made before for connections still there
        ConnectionMapping[] conns = ccp.getConnectionList();
        for (int i = 0; i < conns.length; i++) {
            // Matching is by name. Connections new to the package stay unmapped, and mappings of
            // dropped connections are not kept.
            for (int j = 0; j < old.getConnectionList().length; j++) {
                if (old.getConnectionList()[j].getName().equals(conns[i].getName())) {
                    conns[i].setMappedResourceName(old.getConnectionList()[j].getMappedResourceName());
                }
            }
        }
        // The deployer's earlier choice of organisations carries over to the new options.
        ccp.setSelectedOrgNames(old.getSelectedOrgNames());
        return ccp;
    }

    // ---- deploy and remove

    private static JASLayerDeploymentOptions deploymentOptions(ControlCenterEJBImp ejb, ControlCenterPackage ccp)
        throws ControlCenterException {
        String ccName = ejb.getControlCenterName(locale());
        String packageName = ccp.getPackageName();
        ConnectionMapping[] conns = ccp.getConnectionList();
        NameTypeValueTuple[] resourceRefs = new NameTypeValueTuple[conns.length];
        for (int i = 0; i < conns.length; i++) {
            // A connection "orders" becomes the resource reference "jdbc/orders", bound to the
            // mapped resource name.
            resourceRefs[i] = new NameTypeValueTuple("jdbc/" + conns[i].getName(), JASLayerUtil.typeDataSource,
                                                     conns[i].getMappedResourceName());
        }
        NameValuePair[] env = {
            new NameValuePair("CONTROL_CENTER_NAME", ccName),
            new NameValuePair("UNIFY_WORK", ejb.getProductWorkDirectory(locale())),
            new NameValuePair("PACKAGE_NAME", packageName)
        };
        // The EJB JNDI prefix is the control center's prefix + "/packages/" + the package name.
        JASLayerEjbJarOptions ejbJar = new JASLayerEjbJarOptions("NxjEjb.jar",
            JASLayerUtil.getControlCenterJndiPrefix(ccName) + "/packages/" + packageName,
            new JASLayerEjbBeanOptions[0], new JASLayerRoleMapEntry[0]);
        String contextPath;
        try {
            contextPath = ejb.getJASManager().getPackageContextPathPrefix() + packageName;
        }
        catch (RuntimeException e) {
            contextPath = "/" + packageName;
        }
        JASLayerWarOptions war = new JASLayerWarOptions("NxjWebApp.war", new JASLayerRoleMapEntry[0], resourceRefs, env,
                                                        JASLayerUtil.emptyMap, JASLayerUtil.emptyMap, contextPath);
        JASLayerDeploymentOptions options = new JASLayerDeploymentOptions(packageName,
            new JASLayerEjbJarOptions[] { ejbJar }, Integer.toString(ccp.getPackageVersion()),
            new JASLayerWarOptions[] { war }, new String[0]);
        options.setEjbJarTargetServer("");
        return options;
    }

    private static File extractEar(ControlCenterEJBImp ejb, String deploymentId, String packageName) throws ControlCenterException {
        // The EAR is written to packages/<name>.ear beside the package's record; an existing file
        // is overwritten.
        File target = file(ejb, packageEar(packageName));
        target.getParentFile().mkdirs();
        try {
            ZipFile z = new ZipFile(file(ejb, deploymentFile(deploymentId)));
            try {
                InputStream in = z.getInputStream(z.getEntry(FORMS_ARCHIVE));
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                }
                finally {
                    out.close();
                    in.close();
                }
            }
            finally {
                z.close();
            }
        }
        catch (IOException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, locale());
        }
        return target;
    }

    private static void entryPointDescriptors(ControlCenterEJBImp ejb, String deploymentId, ControlCenterPackage ccp)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        Properties p = readOptions(file(ejb, deploymentFile(deploymentId)));
        String[] eps = list(p, "entryPoints");
        // Every role of the package may read every entry point. A package with no roles gives null
        // read roles.
        String roles = NXJFieldDef.joinValues(namesOf(ccp.getRoles()));
        for (int i = 0; i < eps.length; i++) {
            String resource = "/" + ControlCenterEJBImp.DIRNAME_ENTRY + "/" + ccp.getPackageName() + "/" + eps[i];
            TargetControlDescriptor tcd = new TargetControlDescriptor(resource);
            tcd.setImplicit(false);
            String label = p.getProperty("entryPoint." + eps[i] + ".label", eps[i]);
            tcd.setMenuItemLabel(new MenuItemLabel(label, label));
            tcd.setOpenNewWindow("true".equalsIgnoreCase(p.getProperty("entryPoint." + eps[i] + ".openNewWindow")));
            tcd.setReadRoles(roles.length() == 0 ? null : roles);
            // Write access to entry points is the same fixed pair for every package.
            tcd.setWriteRoles("Administrator;Deployer");
            try {
                ejb.createControlCenterDataFile(TCDManager.getTCDFilename(ejb, resource, locale()), tcd, true, true);
            }
            catch (ControlCenterResourceNotFoundException e) {
                throw new ControlCenterConfigurationException(e.getMessage(), e, locale());
            }
        }
    }

    private static String[] namesOf(NXJRole[] roles) {
        String[] names = new String[roles.length];
        for (int i = 0; i < roles.length; i++) {
            names[i] = roles[i].getName();
        }
        return names;
    }

    static void deployApplicationPackage(ControlCenterEJBImp ejb, String deploymentId, ControlCenterPackage ccp)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        String packageName = ccp.getPackageName();
        Locale locale = locale();
        // The EAR is extracted before the server call and deleted again when the server refuses
        // the package.
        File ear = extractEar(ejb, deploymentId, packageName);
        try {
            ejb.getJASManager().deployPackage(packageName, ear, deploymentOptions(ejb, ccp), locale);
        }
        catch (JASLayerException e) {
            ear.delete();
            throw new ControlCenterException(e.getMessage(), e, locale);
        }
        // Registration with security runs only after the server has taken the package.
        if (SecurityProxy.supportsSecurity()) {
            try {
                SecurityProxy.addPackage(ThreadContext.get().getSSOCookie(), packageName,
                                                   namesOf(ccp.getRoles()), ccp.getRoles(), ccp.getEnvVars());
            }
            catch (Exception e) {
                throw new ControlCenterException(e.getMessage(), e, locale);
            }
        }
        entryPointDescriptors(ejb, deploymentId, ccp);
        // The record is written after the descriptors, and the upload is deleted last, so any
        // earlier failure leaves the upload in place.
        ejb.createControlCenterDataFileOverwrite(packageFile(packageName), ccp);
        file(ejb, deploymentFile(deploymentId)).delete();
    }

    static void redeployApplicationPackage(ControlCenterEJBImp ejb, String deploymentId, ControlCenterPackage ccp,
                                           boolean useExistingControlData)
        throws ControlCenterException, ControlCenterIgnorableException, ControlCenterResourceNotFoundException,
               ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        String packageName = ccp.getPackageName();
        // The old record is read before removal: the merge needs it, and a missing record throws
        // before anything is removed.
        ControlCenterPackage old = (ControlCenterPackage) ejb.getControlCenterDataFile(packageFile(packageName));
        // neverFail is false here, so a server that cannot remove the old package stops the
        // redeploy before the new one is deployed.
        doRemove(ejb, packageName, false);
        deployApplicationPackage(ejb, deploymentId, useExistingControlData ? mergeControlData(old, ccp) : ccp);
    }

    /** The new package with the roles and variables of the deployed one kept. */
    private static ControlCenterPackage mergeControlData(ControlCenterPackage old, ControlCenterPackage ccp) {
        // Changes ccp itself and returns that same object.
        ccp.setRoles(old.getRoles());
        ccp.setEnvVars(old.getEnvVars());
        return ccp;
    }

    static void removeApplicationPackage(ControlCenterEJBImp ejb, String packageName, boolean neverFail)
        throws ControlCenterException, ControlCenterIgnorableException, ControlCenterResourceNotFoundException,
               ControlCenterLockTimeoutException {
        ActionManager.checkDeployer();
        // The existence check gives the caller a not-found error; doRemove itself tolerates
        // records that are already gone.
        if (!ejb.doesControlCenterDataFileExist(packageFile(packageName), false, locale())) {
            throw new ControlCenterResourceNotFoundException("PackageManager::removeApplicationPackage()", packageFile(packageName));
        }
        doRemove(ejb, packageName, neverFail);
    }

    /**
     * Takes the package off the server and out of the control center's records. With neverFail a
     * server that cannot remove it gives a warning (ignorable) after the records are cleaned up.
     */
    static void doRemove(ControlCenterEJBImp ejb, String packageName, boolean neverFail)
        throws ControlCenterException, ControlCenterIgnorableException, ControlCenterLockTimeoutException {
        Locale locale = locale();
        JASLayerException serverFailure = null;
        try {
            ejb.getJASManager().removePackage(packageName, false, locale);
        }
        catch (JASLayerException e) {
            if (!neverFail) {
                throw new ControlCenterException(e.getMessage(), e, locale);
            }
            // With neverFail set, the server failure is kept and the cleanup below carries on; it
            // is thrown at the end as ignorable.
            serverFailure = e;
        }
        if (SecurityProxy.supportsSecurity()) {
            try {
                SecurityProxy.removePackage(ThreadContext.get().getSSOCookie(), packageName);
            }
            catch (Exception e) {
                // With neverFail set, a security failure is dropped and does not reach the caller.
                if (!neverFail) {
                    throw new ControlCenterException(e.getMessage(), e, locale);
                }
            }
        }
        // Entry points are found from the descriptor files on disk, not from the package record.
        String[] eps = getEntryPointListInternal(ejb, packageName, locale);
        for (int i = 0; i < eps.length; i++) {
            try {
                ejb.removeControlCenterDataFile(TCDManager.getTCDFilename(ejb, eps[i], locale));
            }
            catch (ControlCenterResourceNotFoundException e) {
                // gone already
            }
        }
        file(ejb, packageEar(packageName)).delete();
        try {
            ejb.removeControlCenterDataFile(packageFile(packageName));
        }
        catch (ControlCenterResourceNotFoundException e) {
            // gone already
        }
        if (serverFailure != null) {
            throw new ControlCenterIgnorableException(serverFailure.getMessage(), serverFailure, locale);
        }
    }

    static void ideDeploy(ControlCenterEJBImp ejb, IDEDeployData data) throws ControlCenterException {
        // The deployer check happens inside this call.
        String id = createPackageDeploymentResource(ejb);
        File f = file(ejb, deploymentFile(id));
        f.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                // The whole archive is written in one go. readOptions later refuses it if it is
                // not a zip containing the application.
                out.write(data.getArchive());
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, locale());
        }
        String name = data.getPackageName();
        if (ejb.doesControlCenterDataFileExist(packageFile(name), false, locale())) {
            // An existing package is redeployed with its roles and variables kept
            // (useExistingControlData true).
            redeployApplicationPackage(ejb, id, createPackageRedeploymentOptions(ejb, id, name), true);
        }
        else {
            deployApplicationPackage(ejb, id, createPackageDeploymentOptions(ejb, id, name));
        }
    }

    // ---- what is deployed

    static String[] getControlCenterPackageListInternal(ControlCenterEJBImp ejb, Locale locale)
        throws ControlCenterConfigurationException {
        // Names come from the record files and are sorted; a missing directory gives an empty
        // list.
        String[] files = new File(ejb.getDataDirectory(locale), ControlCenterEJBImp.DIRNAME_PACKAGES).list();
        ArrayList names = new ArrayList();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].endsWith(ControlCenterEJBImp.DATA_FILE_EXT)) {
                names.add(files[i].substring(0, files[i].length() - ControlCenterEJBImp.DATA_FILE_EXT.length()));
            }
        }
        String[] result = (String[]) names.toArray(new String[names.size()]);
        Arrays.sort(result);
        return result;
    }

    /** Name and version of every deployed package. */
    static NameValuePair[] getControlCenterPackageList(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
        String[] names = getControlCenterPackageListInternal(ejb, locale());
        NameValuePair[] result = new NameValuePair[names.length];
        for (int i = 0; i < names.length; i++) {
            ControlCenterPackage p;
            try {
                p = (ControlCenterPackage) ejb.getControlCenterDataFile(packageFile(names[i]));
            }
            catch (ControlCenterResourceNotFoundException e) {
                continue;
            }
            result[i] = new NameValuePair(names[i], Integer.toString(p.getPackageVersion()));
        }
        return result;
    }

    /** The entry points of a package ("/entry/pkg/ep"), from their descriptors. */
    static String[] getEntryPointListInternal(ControlCenterEJBImp ejb, String packageName, Locale locale)
        throws ControlCenterConfigurationException {
        // Descriptor files of an entry point live under tcds/<packages dir>/entry/<package>/.
        File dir = new File(ejb.getDataDirectory(locale), ControlCenterEJBImp.DIRNAME_TCDS + File.separator
            + ControlCenterEJBImp.DIRNAME_TCDS_PACKAGES + File.separator + ControlCenterEJBImp.DIRNAME_ENTRY + File.separator + packageName);
        String[] files = dir.list();
        ArrayList eps = new ArrayList();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].endsWith(ControlCenterEJBImp.TCD_FILE_EXT)) {
                // For example, descriptor file "ep1" plus the TCD extension in package "pkg" gives
                // "/entry/pkg/ep1".
                eps.add("/" + ControlCenterEJBImp.DIRNAME_ENTRY + "/" + packageName + "/"
                        + files[i].substring(0, files[i].length() - ControlCenterEJBImp.TCD_FILE_EXT.length()));
            }
        }
        return (String[]) eps.toArray(new String[eps.size()]);
    }

    /** The descriptor of an entry point "pkg/ep" (the path after "/entry/" the console's links give). */
    static TargetControlDescriptor getEntryPointTCD(ControlCenterEJBImp ejb, String entryPoint)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        Locale locale = locale();
        String resource = "/" + ControlCenterEJBImp.DIRNAME_ENTRY + "/" + entryPoint;
        // Existence is checked first, so the not-found error names the entry point as the caller
        // gave it.
        if (!TCDManager.doesTCDFileExist(ejb, resource, false, locale)) {
            throw new ControlCenterResourceNotFoundException("PackageManager::getEntryPointTCD()", entryPoint);
        }
        return TCDManager.getTargetControlDescriptor(ejb, resource, locale);
    }

    /**
     * The path of an entry point "pkg/ep" under the control center's web module (the package's web module,
     * whose context path the adapter makes of the control center's and this path).
     */
    static String getEntryPointResourcePath(ControlCenterEJBImp ejb, String entryPoint)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException,
               ControlCenterAuthorizationException {
        TargetControlDescriptor tcd = getEntryPointTCD(ejb, entryPoint);
        // Read permission on the entry point's descriptor decides access.
        if (!TCDManager.isAuthorizedForRead(ejb, tcd)) {
            throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale(), "notAuthorized"));
        }
        // For example, "pkg/ep1" gives "/packages/pkg/ep1".
        return "/packages/" + entryPoint;
    }
}
