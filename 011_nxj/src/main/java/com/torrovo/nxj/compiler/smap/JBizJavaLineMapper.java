/*
 * Translates line numbers between jBiz sources and the Java files generated from them, and writes
 * the SMAP files that make this possible. writeSMAP builds a single jBiz stratum from packed line
 * pairs and saves it beside the Java file. javaLocation and jBizLocation load an SMAP from
 * smapRootDir through addSMAP, cache it by file path in a synchronized map, and ask it for the
 * mapped location. setSmapRootDir must be called before any lookup, because the SMAP path is built
 * from it.
 */
package com.torrovo.nxj.compiler.smap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JBizJavaLineMapper {

    private String smapRootDir;
    private String defaultStratumName = "jBiz";
    private Map smapInfoList = Collections.synchronizedMap(new HashMap());
    private static String STRATUM = "jBiz";


    public static final int LINESHIFT = 32;
    public static final long LINEMASK = 0xFFFFFFFFL;

    public JBizJavaLineMapper() {
    }

    public void setSmapRootDir(String rootDir) {
        smapRootDir = rootDir;
    }

    private static String smapFile(String name) {
        return name + ".smap";
    }

    /**
     * "Order.java" yields "Order" with no further change, while a class name such as
     * "com.x.Order$1" drops everything from '$' and becomes "com/x/Order".
     */
    public static String jBizFormName(String name) {
        int i = name.lastIndexOf(".java");

        if (i != -1) {
            return name.substring(0, i);
        }

        i = name.indexOf('$');

        if (i != -1) {
            name = name.substring(0, i);
        }

        return name.replace('.', '/');
    }

    private static String jBizSourceFile(String name) {
        return name + ".fj";
    }

    private SMAPInfo addSMAP(String formName)
        throws
        NotSMAPFormatException,
        NoSuchStratumException,
        FileNotFoundException,
        IOException {

        String smapFileName = smapFile(formName);
        // The probe SMAPInfo equals any cached one with the same path, so it serves as the lookup
        // key. The file is read only on a cache miss, and a read that throws leaves nothing
        // cached, so the next call tries again.
        String filePath = smapRootDir + File.separator + smapFileName;
        SMAPInfo retVal = new SMAPInfo(filePath);
        SMAPInfo check;

        if ((check = (SMAPInfo)smapInfoList.get(retVal)) != null) {
            return check;
        }

        retVal.readResolvedSMAP();
        retVal.setDefaultStratum(defaultStratumName);
        smapInfoList.put(retVal, retVal);
        return retVal;
    }

    private void removeSMAP(String smapFileName) {
        String filePath = smapRootDir + File.separator + smapFileName;
        smapInfoList.remove(new SMAPInfo(filePath));
    }

    String getDefaultStratum() {
        return defaultStratumName;
    }

    void setDefaultStratum(String stratumName) throws NoSuchStratumException {

        if (stratumName == null) {
            throw new NoSuchStratumException(
                SMAPMsg.getMessage("NULL_DEFAULT_STRATUM"));
        }

        if (stratumName.equals(defaultStratumName)) {
            return;
        }

        // With nothing cached only the name is stored, and SMAPs loaded later pick it up in
        // addSMAP. Otherwise each cached SMAP is switched first, and the field changes only if
        // none of them throws NoSuchStratumException.
        if (smapInfoList.isEmpty()) {
            defaultStratumName = stratumName;
            return;
        }

        for(SMAPInfo smapInfo : (Collection<SMAPInfo>) smapInfoList.values()) {
            smapInfo.setDefaultStratum(stratumName);
        }
        defaultStratumName = stratumName;
    }

    public SourceLocation javaLocation(String jBizSourceName, int jBizSourceLineNumber)
        throws NoSuchMappedLineException {

        try {

            SMAPInfo smapInfo = addSMAP(jBizSourceName);
            return  smapInfo.getJavaLocation(jBizSourceName, jBizSourceLineNumber);

        } catch (FileNotFoundException exc) {
            // A missing SMAP file is not an error: the caller gets back the name and line it
            // passed in, unmapped.
            return new SourceLocation(jBizSourceName, jBizSourceLineNumber);

        } catch (IOException exc) {
            throw new NoSuchMappedLineException(
                SMAPMsg.getMessage("EXCEPTION_READING_SMAP",
                    new Object[] { jBizSourceName }));

        } catch (NotSMAPFormatException exc) {
            throw new NoSuchMappedLineException(exc);

        }  catch (NoSuchStratumException exc) {
            throw new NoSuchMappedLineException(exc);
        }
    }

    public SourceLocation jBizLocation(String className, int javaLineNumber)
        throws NoSuchMappedLineException {

        // The class name is reduced to the form name, which is used both for the SMAP file name
        // and for the returned source name.
        String formName = jBizFormName(className);

        try {

            SMAPInfo smapInfo = addSMAP(formName);
            return smapInfo.getJBizLocation(formName, javaLineNumber);

        } catch (FileNotFoundException exc) {

            return new SourceLocation(formName, javaLineNumber);

        } catch (IOException exc) {
            throw new NoSuchMappedLineException(
                    SMAPMsg.getMessage("EXCEPTION_READING_SMAP",
                        new Object[] { className }));

        } catch (NotSMAPFormatException exc) {
            throw new NoSuchMappedLineException(exc);

        }  catch (NoSuchStratumException exc) {
            throw new NoSuchMappedLineException(exc);
        }
    }

    /**
     * Writes formName.smap next to the Java file and names formName.fj in the same folder as
     * source file 1; for "/out/Order.java" this gives "/out/Order.smap" and "Order.fj". Only the
     * first lineNumber entries of mappings are used, and any exception is printed rather than
     * thrown.
     */
    public static void writeSMAP(java.lang.String javaFilePath, long[] mappings, int lineNumber) {
        try {
            File javaFile = new File(javaFilePath);

            String javaFileName = javaFile.getName();
            String javaFileFolder = javaFile.getParent();

            String javaMappingFileName = JBizJavaLineMapper.jBizFormName(javaFileName);
            String jBizSourceFileMName = jBizSourceFile(javaMappingFileName);

            String smapFilePath = javaFileFolder + File.separator + smapFile(javaMappingFileName);

            String jBizFilePath = javaFileFolder + File.separator + jBizSourceFile(javaMappingFileName);

            SMAPInfo info = new SMAPInfo(smapFilePath, javaFileName, STRATUM);

            StratumInfo stratum = new StratumInfo(STRATUM);

            stratum.addFileInfo(new FileInfo(1, jBizSourceFileMName, jBizFilePath));

            List<LineInfo> lineInfos = new ArrayList<LineInfo>(lineNumber);
            for(int i = 0; i < lineNumber; i++) {
                // The unsigned shift keeps the jBiz line free of sign bits, and the mask keeps
                // only the low half for the Java line. Each pair becomes a one-line entry with
                // jBiz as source and Java as destination.
                int jBizLineNumber = (int)(mappings[i] >>> LINESHIFT);
                int javaLineNumber = (int)(mappings[i] & LINEMASK);
                lineInfos.add(new LineInfo(jBizLineNumber, javaLineNumber));
            }
            stratum.setLineInfoList(lineInfos);
            
            info.addStratum(stratum);

            info.writeResolvedSMAP();
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
