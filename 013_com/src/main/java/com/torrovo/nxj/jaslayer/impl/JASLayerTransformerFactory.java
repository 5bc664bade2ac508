/*
 * Creates the JAXP TransformerFactory that turns XSL stylesheets into Transformers, and keeps a
 * single factory for the whole class. getTransformer builds that factory on the first call, while
 * holding a lock on this class's Class object, through createTransformerFactory. It then compiles
 * each stylesheet with the factory while still holding the lock. For a SansJASLayer or
 * ComponentJASLayer, the factory comes from the thread's current context class loader. For any
 * other layer object, the context loader is briefly switched to the loader that defined this
 * class. The cached factory is static, so the jasObject of whichever instance calls first decides
 * which path builds it for every later instance.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.SansJASLayer;

import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * 
 * This class will get a TransformerFactory, created through this class's class loader
 * unless the JAS object is a SansJASLayer or a ComponentJASLayer.
 */
public class JASLayerTransformerFactory
{
	/**
	 * Shared by all instances and set once. After it is set, later callers reuse it, even when
	 * their jasObject would have chosen the other loader path.
	 */
	private static TransformerFactory sTransformerFactory;
	/**
	 * Cached Class of this type. It serves as the synchronization lock and as the source of the
	 * class loader, so the lookup by name happens only once.
	 */
	static Class jasLayerTransformerFactoryClass;

	protected Object jasObject;

	/**
	 * Always throws, so no object can be built without a layer object.
	 */
	protected JASLayerTransformerFactory() {
		throw new UnsupportedOperationException();
	}

	public JASLayerTransformerFactory(Object jasObject) {
		this.jasObject = jasObject;
	}

	protected TransformerFactory createTransformerFactory()
		throws TransformerException
	{
		// These two layer types use whatever context class loader the calling thread already has.
		if (jasObject instanceof SansJASLayer || jasObject instanceof ComponentJASLayer)
		{
			return TransformerFactory.newInstance();
		}
		else
		{
            final Thread currentThread = Thread.currentThread();
            final ClassLoader savedClassLoader = currentThread.getContextClassLoader();
            try
            {
                Class c;
                if( jasLayerTransformerFactoryClass == null )
                {
                    c = classForName( "com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory" );
                    jasLayerTransformerFactoryClass = c;
                } 
                else
                    c = jasLayerTransformerFactoryClass;
                
                // JAXP's factory lookup consults the thread context class loader, so the swap
                // makes it find an implementation visible to the loader of this class.
                currentThread.setContextClassLoader( c.getClassLoader() );

                return TransformerFactory.newInstance();
            }
            finally
            {
                // Restored in finally, so the caller's thread never keeps the borrowed loader,
                // even when newInstance fails.
                currentThread.setContextClassLoader( savedClassLoader );
            }
		}
	}

	public final Transformer getTransformer( InputStream xslDoc )
		throws TransformerException
	{
		Class c;
        if( jasLayerTransformerFactoryClass == null )
        {
            c = classForName( "com.torrovo.nxj.jaslayer.impl.JASLayerTransformerFactory" );
            jasLayerTransformerFactoryClass = c;
        }
        else
            c = jasLayerTransformerFactoryClass;
        
        // Holding the class lock makes concurrent first calls create one factory only. The
        // newTransformer calls are also serialized through the shared factory.
        synchronized( c )
        {
            if( sTransformerFactory == null )
                sTransformerFactory = createTransformerFactory();
            
            return sTransformerFactory.newTransformer( new StreamSource(xslDoc) );
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the same
     * message.
     */
    static Class classForName( String name )
    {
        try {return Class.forName( name );}
        catch( ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
    }
}
