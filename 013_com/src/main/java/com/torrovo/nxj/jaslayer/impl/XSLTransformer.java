/*
 * Rewrites one jar entry by running its XML through an XSL stylesheet loaded as a class resource.
 * The result is written under the same entry name in the output jar. The transformation itself is
 * done by the EarTransformer's transformXml, using the stored doc type.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.nxj.jaslayer.JASLayerUtil;
import com.torrovo.util.DocTypeFilterReader;
import com.torrovo.util.jar.FileTransformer;

import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class XSLTransformer
    implements FileTransformer
{
    protected final EarTransformer xformer;
    private final Class resourceClass;
    private final String xslResourceName;
    private final String docType;

    public XSLTransformer(
        EarTransformer xformer, Class resourceClass, String xslResourceName, String docType
    ) {
        this.xformer = xformer;
        this.resourceClass = resourceClass;
        this.xslResourceName = xslResourceName;
        this.docType = docType;
    }

    public final Class getResourceClass() {
		return resourceClass;
	}

	public final String getXslResourceName() {
		return xslResourceName;
	}

	public boolean transformFile(
        JarFile jarIn, JarEntry entry, JarOutputStream jarOut
    ) throws Exception {
        final DocTypeFilterReader xmlReader = JASLayerUtil.getXmlReader( jarIn, entry );
        // The stylesheet is looked up relative to resourceClass on every call. If the resource is
        // missing, getResourceAsStream yields null and that null is passed on.
        final InputStream xslDoc = resourceClass.getResourceAsStream( xslResourceName );
        // The output entry is opened before transforming so the written bytes land in it. It is
        // not closed here.
        jarOut.putNextEntry( new JarEntry( entry.getName() ) );
        try {
            xformer.transformXml( xslDoc, xmlReader, jarOut, docType );
        }
        catch (Exception e) {
            // Any failure is rewrapped with the entry name in a localized message. True is
            // returned only after a successful transform.
            throw new JASLayerException(
                JASLayerMsg.getMessage(
                    xformer.getLocale(), "transformFailed",
                    new Object[] {entry.getName()}
                ), e, xformer.getLocale()
            );
        }
        return true;
    }
}
