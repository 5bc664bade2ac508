/*
 * Maps file extensions to MIME types. A static initializer reads each raw table entry, whose first
 * token is a MIME type and whose other tokens are extensions, and fills one shared hash table
 * keyed by extension. getMimeType looks up a single extension. parseMimeTypeList turns a
 * semicolon-separated mix of extensions and MIME types into an array of MIME types. The table is
 * filled once when the class loads and is only read afterward, so callers need no setup; keys are
 * exact strings, so extensions are matched without a leading dot and with case as listed.
 */
package com.torrovo.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * All members are static, and the public constructor throws IllegalStateException, so the class is
 * only ever used through its static methods.
 */
public class MimeTypes {
	
	//-------------------------------- private members -----------------------------

	// file extension -> mime type
	private static Hashtable mimeHash = new Hashtable(400);
	
	// mime type, followed by one or more space separated extensions
	private static String[] rawMimeTypes = {
			"application/X-FSRecipe           fs",
			"application/activexdocument      vbd",
			"application/astound              asn asz asd",
			"application/cprplayer            pqi",
			"application/datawindow           psr",
			"application/dsptype              tsp",
			"application/exe                  exe",
			"application/fml                  fml ofml",
			"application/font-tdpfr           pfr",
			"application/freeloader           frl",
			"application/futuresplash         spl",
			"application/gzip                 gz tgz",
			"application/hstu                 stk",
			"application/ips                  ips",
			"application/listenup             ptlk",
			"application/lit                  lit",
			"application/mac-binhex40         hqx",
			"application/mbedlet              mbd",
			"application/mdb                  mdb",
			"application/mirage               mfp",
			"application/msi                  msi",
			"application/msm                  msm",
			"application/mspowerpoint         pot pps ppt ppz",
			"application/msword               doc",
			"application/n2p                  n2p",
			"application/octet-stream         bat BAT bin class dbf lha lzh lzx sjf",
			"application/octet-stream-bin     seq",
			"application/oda                  oda",
			"application/olescript            axs",
			"application/pcphoto              zpa",
			"application/pdf                  pdf",
			"application/pls                  pls",
			"application/postscript           ai eps ps",
			"application/presentations        shw",
			"application/quest                qrt",
			"application/rtc                  rtc",
			"application/rtf                  rtf",          // rich text format
			"application/smil                 smil smi sml",
			"application/studiom              smp",
			"application/tajima               dst",
			"application/talker               talk",
			"application/toolbook             tbk",
			"application/vnd.lotus-1-2-3      123",
			"application/vnd.ms-project       mpp",
			"application/vnd.powerbuilder6    pbd",
			"application/vnd.wap.wmlc         wmlc",
			"application/vnd.wap.wmlscriptc   wmlsc",
			"application/vocaltec-media-desc  vmd",
			"application/vocaltec-media-file  vmf",
			"application/vpa                  vpa",
			"application/wordperfect5.1       wpd",
			"application/write                wri",
			"application/x-DemoShield         wid",
			"application/x-InstallFromTheWeb  rrf",
			"application/x-InstallShield      wis",
			"application/x-NET-Install        ins",
			"application/x-Parable-Thing      tmv",
			"application/x-arj                arj",
			"application/x-asap               asp",
			"application/x-authorware-bin     aab",
			"application/x-authorware-map     aam aas",
			"application/x-bcpio              bcpio",
			"application/x-cdlink             vcd",
			"application/x-cdr                cdr",
			"application/x-chat               chat",
			"application/x-cnc                cnc",
			"application/x-coda               coda page",
			"application/x-compress           z",
			"application/x-connector          con",
			"application/x-cpio               cpio",
			"application/x-cprplayer          pqf",
			"application/x-csh                csh",
			"application/x-cu-seeme           cu csm",
			"application/x-director           dcr dir dxr swa",
			"application/x-dreamcast-vms      vms", 
			"application/x-dreamcast-vms-info vmi",
			"application/x-dvi                dvi",
			"application/x-envoy              evy",
			"application/x-expandedbook       ebk",
			"application/x-gtar               gtar",
			"application/x-hdf                hdf",          // hierarchical data format (HDF)
			"application/x-hsp-erf            erf",
			"application/x-httpd-imap         map",
			"application/x-httpd-php          php php4",
			"application/x-httpd-php3         php3",
			"application/x-ica                ica",
			"application/x-icq                uin",
			"application/x-ipix               ipx",
			"application/x-ipscript           ips",
			"application/x-javascript         js",
			"application/x-latex              latex",
			"application/x-macbinary          bin",
			"application/x-mif                mif",
			"application/x-mpire              mpl mpire",
			"application/x-ms-wmv             wmv",
			"application/x-msaddr             adr",
			"application/x-mswallet           wlt",
			"application/x-netcdf             nc cdf",
			"application/x-netfpx             npx",
			"application/x-nokia-9000-communicator-add-on-software aos",
			"application/x-nschat             nsc",
			"application/x-pgp-plugin         pgp",
			"application/x-quicktimeplayer    qtl",
			"application/x-sh                 sh",
			"application/x-shar               shar",
			"application/x-shockwave-flash    swf",
			"application/x-sprite             spr sprite",
			"application/x-stuffit            sit",
			"application/x-supercard          sca",
			"application/x-sv4cpio            sv4cpio",
			"application/x-sv4crc             sv4crc",
			"application/x-tar                tar",
			"application/x-tcl                tcl",
			"application/x-tex                tex",          // TeX file
			"application/x-texinfo            texinfo texi",
			"application/x-tlk                tlk",
			"application/x-troff              t tr roff",
			"application/x-troff-man          man",
			"application/x-troff-me           me",
			"application/x-troff-ms           ms",
			"application/x-up-alert           alt",
			"application/x-up-cacheop         che",
			"application/x-ustar              ustar",
			"application/x-wais-source        src",
			"application/x-wordpro            lwp",
			"application/x-x509-ca-cert       cacert",
			"application/x-x509-email-cert    ecert email",
			"application/x-x509-server-cert   scert servercert",
			"application/x-x509-user-cert     ucert usercert",
			"application/x-zip-compressed     zip",
			"application/xls                  xls",
			"application/xlt                  xlt",
			"application/zip                  zip",
			"audio/basic                      au snd",       // Sun sounds
			"audio/echospeech                 es",
			"audio/gsm                        gsm gsd",
			"audio/rmf                        rmf",
			"audio/tsplayer                   tsi",
			"audio/voxware                    vox",
			"audio/wtx                        wtx",
			"audio/x-aiff                     aif aiff aifc",// Apple AIFF sounds
			"audio/x-dspeech                  cht dus",
			"audio/x-midi                     mid midi",
			"audio/x-mpeg                     mp2 mp3",
			"audio/x-mpegurl                  m3u",
			"audio/x-ms-wma                   wma",
			"audio/x-pn-realaudio             ram ra rm",
			"audio/x-pn-realaudio-plugin      rpm",
			"audio/x-qt-stream                stream",
			"audio/x-rmf                      rmf",
			"audio/x-twinvq                   vqf vql",
			"audio/x-twinvq-plugin            vqe",
			"audio/x-wav                      wav",          // Windows
			"audio/x-wtx                      wtx",
			"chemical/x-mdl-molfile           mol",
			"chemical/x-pdb                   pdb",
			"drawing/x-dwf                    dwf",
			"i-world/i-vrml                   ivr",
			"image/cis-cod                    cod",
			"image/cpi                        cpi",
			"image/fif                        fif",
			"image/gif                        gif",
			"image/ief                        ief",
			"image/jpeg                       jpeg jpg jpe",
			"image/png                        png",
			"image/rip                        rip",
			"image/svh                        svh",
			"image/tiff                       tiff tif",
			"image/vasa                       mcf",
			"image/vnd                        svf dwg dxf",
			"image/vnd.wap.wbmp               wbmp",		// Wireless Bitmap
			"image/vnd.xiff                   xif",			// ExtendedIFF
			"image/wavelet                    wi",
			"image/x-clp                      clp CLP",
			"image/x-cmu-raster               ras",
			"image/x-cmx                      cmx",
			"image/x-emf                      emf EMF",				// enhanced windows metafile
			"image/x-etf                      etf",
			"image/x-fpx                      fpx",
			"image/x-freehand                 fh5 fh4 fhc",
			"image/x-halo-cut                 cut",          // MS-DOS, Dr. Halo
			"image/x-jps                      jps",
			"image/x-mgx-dsf                  dsf",
			"image/x-ms-bmp                   bmp",
			"image/x-portable-anymap          pnm",
			"image/x-portable-bitmap          pbm",
			"image/x-portable-graymap         pgm",
			"image/x-portable-pixmap          ppm",
			"image/x-quicktime                qti",
			"image/x-rgb                      rgb",
			"image/x-wmf                      wmf WMF",
			"image/x-xbitmap                  xbm",
			"image/x-xpixmap                  xpm",
			"image/x-xwindowdump              xwd",
			"multipart/mixed                  dig",
			"multipart/x-mixed-replace        push",
			"plugin/wanimate                  wan waf",
			"text/ccs                         ccs",
			"text/calendar                    vcs",			// vCalendar
			"text/css                         css",
			"text/dss                         dss",
			"text/html                        htm html",
			"text/lsp                         lsp",
			"text/parsnegar-document          pgr",
			"text/plain                       htc",
			"text/plain                       txt",
			"text/richtext                    rtx",
			"text/tab-separated-values        tsv",
			"text/vnd.wap.wml                 wml",			// Wireless Markup Language
			"text/vnd.wap.wmlscript           wmls",		// Wireless Markup Language scripts
			"text/x-hdml                      hdml",
			"text/x-setext                    etx",
			"text/x-speech                    talk spc",
			"text/xml                         xml",
			"urdu/urdu98                      u98",
			"video/animaflex                  afl",
			"video/mpeg                       mpeg mpg mpe",
			"video/quicktime                  qt mov",
			"video/vnd.vivo                   viv vivo",
			"video/x-ms-asf                   asf asx",      // Windows-compatible
			"video/x-msvideo                  avi",          // Windows compatible
			"video/x-sgi-movie                movie",
			"video/x-videogram                vgm vgx xdr",
			"video/x-videogram-plugin         vgp",
			"workbook/formulaone              vts vtts",
			"x-world/x-3dmf                   3dmf 3dm qd3d qd3",
			"x-world/x-svr                    svr",
			"x-world/x-vrml                   wrl wrz",
			"x-world/x-vrt                    vrt",
			"audio/x-ms-wax                   wax",
			"video/x-ms-wvx                   wvx",
			"video/x-ms-wm                    wm",
			"video/x-ms-wmx                   wmx",
			"application/x-ms-wmz             wmz",
			"application/x-ms-wmd             wmd"			
	};
	// table initialization
	static {
		// Walks the entries in table order, and a later put replaces an earlier one. An extension
		// listed twice therefore keeps the later MIME type: zip ends up as application/zip rather
		// than application/x-zip-compressed, bin as application/x-macbinary, ips as
		// application/x-ipscript, and talk as text/x-speech.
		for (int i=0; i<rawMimeTypes.length; i++) {
			// Despite its name, this holds the MIME type, the first token of the current entry,
			// and every later token of that entry maps to it.
			String extensions = null;

			// get mimetype for putting in table
			boolean isMimeType = true;
			// Space, tab and comma all separate tokens, and runs of them collapse, so the column
			// padding in the table yields no empty tokens; delimiters are not returned as tokens.
			StringTokenizer tokenizer=new StringTokenizer(rawMimeTypes[i], " \t,", false);
			while (tokenizer.hasMoreTokens()) {
				// Only the first token of an entry is taken as the MIME type. An entry made of
				// nothing but a MIME type adds no keys.
				if (isMimeType) {
					extensions = tokenizer.nextToken();
					// Cleared so that the remaining tokens of this entry all go to the put branch
					// as extension keys.
					isMimeType=false;
				} else
					mimeHash.put(tokenizer.nextToken(), extensions);
			}
		} // for 
	} // static initialize
	
	// not meant to be instantiated
	public MimeTypes() {throw new IllegalStateException();}
	
	/** get mimetype from file extension
	  * @exception IllegalArgumentException if arg1 null
	  */
	public static String getMimeType(String ext) {
		// Checked here because Hashtable rejects a null key with a NullPointerException; this
		// gives the documented IllegalArgumentException instead.
		if (ext == null)
			throw new IllegalArgumentException();
		// Returns null for an unknown extension. The match is exact, so "txt" hits but ".txt" and
		// "TXT" miss; only a few upper-case forms such as BAT, CLP, EMF and WMF are listed as
		// separate keys.
		return (String) mimeHash.get(ext);
	}

	/** get array of mime types from a list of mime types and/or file extensions */
	public static String[] parseMimeTypeList(String list) { 
		// Trimmed first so that a list made only of whitespace counts as empty and yields a
		// zero-length array, never null.
		if (list != null) list = list.trim();
		if ( (list == null) || (list.length() == 0))
			return new String[0];
		ArrayList L = new ArrayList();
		// StringTokenizer skips adjacent semicolons, so ";;" produces no empty token. A segment of
		// only spaces still arrives here and is dropped after trimming below.
		StringTokenizer tok = new StringTokenizer(list, ";", false); // turn off return delimiters
		while (tok.hasMoreTokens()) {

			String mime = tok.nextToken().trim();
			// Catches segments that were only whitespace, e.g. the middle of "gif; ;txt", which
			// trim to length zero.
			if (mime.length() <= 0)
				continue; // other routines don't expect empty strings
			String t;
			// Each token is tried as an extension first, and a hit replaces it with its MIME type,
			// e.g. "html" becomes "text/html". A token that is not a key, such as "foo" or
			// "text/plain", is kept as given. Order is preserved and duplicates are not removed,
			// so "txt;text/plain" yields text/plain twice.
			if ((t = (String) mimeHash.get(mime)) != null) {
				mime = t; // extension to mimetype
				L.add(mime);
			} else {// accept it as mimetype
				L.add(mime);
			}
		}
		// The array is sized to the list, so toArray fills and returns this String[] rather than
		// an Object[].
		return (String[]) L.toArray(new String[L.size()]);
	}

	/** test routine */
	public static void main(String[] args) {
		System.out.println("This is MimeTypes.main()");
		// Traced through parseMimeTypeList, this input yields foo, text/plain, text/html and
		// image/gif. The double semicolon adds no entry, the spaces before html are trimmed, and
		// foo passes through because it is not a key.
		String[] strs = {
			"foo;;txt;   html;gif"
		};

		String[] mimeTypes = null;
		mimeTypes = MimeTypes.parseMimeTypeList(strs[0]);
		for (int i=0; i<mimeTypes.length; i++) {
			// Each result is printed in quotes, so any leftover whitespace in an entry would be
			// visible.
			System.out.println(i+": \""+mimeTypes[i]+"\"");
		}

		System.exit(0);
	}
}
