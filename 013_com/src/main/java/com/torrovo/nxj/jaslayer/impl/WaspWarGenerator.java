/*
 * Builds a command line for a separate Java process that runs com.idoox.build.ant.Runner with WASP
 * jars and system properties, then runs it to produce a WAR file. generateWaspWar opens two log
 * files in the work directory and starts two reader threads that copy the process's output into
 * them. It then passes itself as the ProcessCallback, so callback can capture the process's
 * standard input. Every output line goes to processLineFromJ2eeIntegrator, which answers "press
 * Enter" prompts through that input. Subclasses add the trailing arguments and say where the
 * produced file is, which generateWaspWar returns after a clean run.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerMsg;
import com.torrovo.util.ProcessCallback;
import com.torrovo.util.ReaderThread;
import com.torrovo.util.RuntimeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;

public abstract class WaspWarGenerator
	implements ProcessCallback
{
	protected final String unifyHome;
	protected final String unifyWork;
	protected final String waspHome;
	protected final String waspPortingDir;
	protected final Locale locale;
	/**
	 * On Unix this yields "/build/systinet", a fragment that starts with a separator and is meant
	 * to follow another path.
	 */
	protected final String WASP_FILE =
		new StringBuffer()
			.append(File.separator).append("build").append(File.separator)
			.append("systinet")
			.toString();
	
	/**
	 * Set by callback once the process has started. It is written to from the reader threads and
	 * closed in generateWaspWar's finally block.
	 */
	protected PrintWriter inputToJ2eeIntegratorWriter;

	/**
	 * Always throws, so every object gets its paths from the other constructor.
	 */
	public WaspWarGenerator() {
		this.unifyHome = null;
		this.unifyWork = null;
		this.waspHome = null;
		this.waspPortingDir = null;
		this.locale = null;
		throw new UnsupportedOperationException();
	}
	
	public WaspWarGenerator(
		String unifyHome, String unifyWork, Locale locale
	) {
		this.unifyHome = unifyHome;
		this.unifyWork = unifyWork;
		this.locale = locale;
		// For example, unifyHome "/opt/u" with no property set gives waspHome "/opt/u/wasp" and
		// waspPortingDir "/opt/u/wasp/conf/porting".
		waspHome = getWaspHome( unifyHome );
		waspPortingDir = new StringBuffer()
			.append( waspHome ).append( File.separator )
			.append( "conf" ).append( File.separator )
			.append( "porting" )
			.toString();
	}

	public static final String getWaspHome( String unifyHome )
	{
		// The system property takes precedence. Without it, WASP is expected in a "wasp" directory
		// under unifyHome.
		String waspHome = System.getProperty( "unify.nxj.wasp.home" );
		if( waspHome == null )
			waspHome = 
				new StringBuffer()
					.append( unifyHome )
					.append( File.separator )
					.append( "wasp" )
					.toString();
		return waspHome;
	}

	public final File generateWaspWar()
		throws JASLayerException
	{
		// The logs live in unifyWork and are deleted only after every check passes, so a failed
		// run leaves them behind.
		final File stdOutFile = new File( unifyWork, "J2eeIntegratorStdOut.log" );
		final File stdErrFile = new File( unifyWork, "J2eeIntegratorStdErr.log" );
		final PrintWriter stdOut;
		final PrintWriter stdErr;
		try
		{
			stdOut = new PrintWriter( new FileOutputStream( stdOutFile ) );
			stdErr = new PrintWriter( new FileOutputStream( stdErrFile ) );
		}
		catch( IOException ioe )
		{
			throw new JASLayerException( "", ioe, locale );
		}

		final String javaHome = new StringBuffer()
			.append(unifyHome).append(File.separator).append("j2sdk")
			.toString();
		final String waspLibDir = new StringBuffer()
			.append( waspHome ).append( File.separator ).append("lib")
			.toString();
		final String waspConfDir = new StringBuffer()
			.append( waspHome ).append( File.separator ).append("conf")
			.toString();
		// Both readers are started before the command runs and are shut down in the finally block
		// whatever the outcome.
		final ReaderThread stdOutProcessor = new MyReaderThread( this, stdOut );
		final ReaderThread stdErrProcessor = new MyReaderThread( this, stdErr );
		final int err;
		stdOutProcessor.start();
		stdErrProcessor.start();

		// Order matters: the java executable, then -D properties, then -cp and its value, then the
		// main class, with subclass arguments appended last.
		final ArrayList cmds = new ArrayList(32); // w/ room to grow
		cmds.add(
			new StringBuffer()
				.append( javaHome ).append( File.separator )
				.append( "bin" ).append( File.separator )
				.append( "java" )
				.toString()
		);
		cmds.add("-Djavax.xml.parsers.DocumentBuilderFactory=org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		cmds.add("-Djavax.xml.parsers.SAXParserFactory=org.apache.xerces.jaxp.SAXParserFactoryImpl");
		cmds.add("-Dorg.apache.xerces.xni.parser.XMLParserConfiguration=org.apache.xerces.parsers.StandardParserConfiguration");
		cmds.add("-Dorg.xml.sax.driver=org.apache.xerces.parsers.SAXParser");
		cmds.add("-Djavax.xml.transform.TransformerFactory=org.apache.xalan.processor.TransformerFactoryImpl");
		cmds.add(
			new StringBuffer()
				.append( "-Djava.security.auth.login.config=" )
				.append( waspConfDir ).append( File.separator )
				.append( "jaas.config" )
				.toString()
		);
		cmds.add(new StringBuffer().append("-Dwasp.home=").append(waspHome).toString());
		cmds.add("-Dconfig.input.file=serverconf.xml");
		cmds.add(
			new StringBuffer()
				.append( "-Dconfig.dir=" ).append( waspConfDir ).toString()
		);
		cmds.add( "-Dwasp.jar=wasp.jar" );
		cmds.add("-Dtorun=com.idoox.wasp.tools.makeear.Main");
		cmds.add("-cp");
		{
			final String sep = File.separator;
			final String ps = File.pathSeparator;
			// Joined with the platform path separator. This holds the WASP lib jars, the bundled
			// JDK's tools.jar and porting.jar from the porting dist directory.
			cmds.add(
				new StringBuffer()
					.append( waspLibDir )
					.append( sep ).append( "xercesImpl.jar" )
					.append( ps ).append( waspLibDir )
					.append( sep ).append( "xmlParserAPIs.jar" )
					.append( ps ).append( waspLibDir )
					.append( sep ).append( "xalan.jar" )
					.append( ps ).append( waspLibDir )
					.append( sep ).append( "ant.jar" )
					.append( ps ).append( waspLibDir )
					.append( sep ).append( "core_tools.jar" )
					.append( ps ).append( javaHome )
					.append( sep ).append( "lib" )
					.append( sep ).append( "tools.jar" )
					.append( ps ).append( waspLibDir )
					.append( sep ).append( "wasp.jar" )
					.append( ps ).append( waspPortingDir )
					.append( sep ).append( "dist" )
					.append( sep ).append( "porting.jar" )
					.append( ps ).append( waspLibDir ).append( sep )
					.append("wsdl-api.jar")
					.toString());
		}
		cmds.add( "com.idoox.build.ant.Runner" );
		appendJ2eeIntegratorArgs( cmds );

		try // run wasp!
		{
			// The returned value is treated as the process exit code. Passing this object as the
			// callback is what lets callback wire up the process input.
			err = RuntimeHelper.execAndWait(
				(String[])cmds.toArray(new String[cmds.size()]) // cmds
				, null, stdOutProcessor, stdErrProcessor, this
			);
		}
		catch( IOException ioe )
		{
			throw new JASLayerException(
				JASLayerMsg.getMessage( locale, "j2eeIntegratorExecException" )
				, ioe, locale
			);
		}
		finally // release open resources
		{
			stdOutProcessor.shutdown();
			stdErrProcessor.shutdown();
			// The writer is still null if callback never ran. The NullPointerException is
			// swallowed like any other close failure, so the log writers are still closed.
			try{ inputToJ2eeIntegratorWriter.close(); }catch(Throwable t){}
			try{ stdOut.close(); }catch(Throwable t ){}
			try{ stdErr.close(); }catch(Throwable t ){}
		}

		// A nonzero exit is reported with unifyWork in the message, the directory where the two
		// logs are kept.
		if (err != 0)
			throw new JASLayerException(
				JASLayerMsg.getMessage( locale, "j2eeIntegratorRunFailed",
					new Object[]{unifyWork})
			);
		{
			// Reader failures are checked only after a zero exit, so a failed run is reported as a
			// run failure first.
			final Throwable e = stdOutProcessor.getException();
			if( e != null )
				throw new JASLayerException(
					JASLayerMsg.getMessage( locale, "j2eeIntegratorOutException" )
					, e, locale
				);
		}
		{
			final Throwable e = stdErrProcessor.getException();
			if( e != null )
				throw new JASLayerException(
					JASLayerMsg.getMessage( locale, "j2eeIntegratorErrException" )
					, e, locale
				);
		}
		stdOutFile.delete();
		stdErrFile.delete();

		return getWaspWarFile();
	}

	/**
	 * Runs with the started process and wraps its standard input so that prompts can be answered.
	 */
	public final void callback( Process generatingProcess )
	{
		inputToJ2eeIntegratorWriter = new PrintWriter(
			generatingProcess.getOutputStream()
		);
	}

	protected abstract void appendJ2eeIntegratorArgs( ArrayList cmdsToAppendTo );
	protected abstract File getWaspWarFile();
	/**
	 * Runs on the reader threads. A line beginning with the prompt gets an empty line written
	 * back, and the flush is needed because PrintWriter buffers, so without it the process would
	 * keep waiting.
	 */
	protected void processLineFromJ2eeIntegrator( String line )
	{
		if( line.startsWith("-- press Enter to continue --") )
		{
			inputToJ2eeIntegratorWriter.println();
			inputToJ2eeIntegratorWriter.flush();
		}
	}

	/**
	 * Reads the process output as text in the platform default charset. Each line is logged before
	 * it is handed to the generator, so the log holds a line even when prompt handling fails.
	 */
	private static class MyReaderThread
		extends ReaderThread
	{
		private final PrintWriter logWriter;
		private final WaspWarGenerator generator;
		public MyReaderThread( WaspWarGenerator generator, PrintWriter logWriter )
		{
			super( true );
			this.generator = generator;
			this.logWriter = logWriter;
		}
		protected void readData( InputStream in )
			throws IOException
		{
			final BufferedReader r = new BufferedReader(new InputStreamReader( in ));
			String line;
			while(true)
			{
				line = r.readLine();
				// A null means end of stream, which ends the reader's work.
				if (line == null)
					return;
				logWriter.println( line );
				generator.processLineFromJ2eeIntegrator( line );
			}
		}
	}
}
