/*
 * Decides whether a file name denotes a binary file by looking only at its final extension. The
 * extensions in binaryArray are copied into a HashSet once, when the class is initialised.
 * isBinary cuts the name from its last dot onward, lowercases that suffix and tests it against the
 * set, and isKnownType returns the same answer. The class also exposes a separate public array of
 * MIME type strings, which neither method reads.
 */
package com.torrovo.nxj.ide;

import java.util.HashSet;

/**
 * All members are static and the set is filled during class initialisation, so both methods can be
 * called straight away with no object or setup step.
 */
public class MimeTypes {
    /**
     * Each entry carries its leading dot and is all lowercase, because isBinary compares the
     * name's suffix from the dot onward after lowercasing it. An entry written without the dot or
     * with an uppercase letter would never match any file name.
     */
    static final String[] binaryArray = {
    ".acg", ".ai", ".aif", ".aifc", ".aiff", ".amf", ".ani", ".aom", ".api", ".arc", 
    ".arj", ".asf", ".asx", ".au", ".avi", ".b64", ".bas", ".bhx", ".bin", ".bkf", 
    ".bmf", ".bmp", ".bpp", ".bsc", ".cab", ".cda", ".cdf", ".chm", ".cif", ".class", 
    ".clp", ".cls", ".cmf", ".cnf", ".cpio", ".cpl", ".cpt", ".csh", ".ctl", ".ctx", 
    ".cur", ".dcr", ".dir", ".dll", ".dms", ".doc", ".dsm", ".dsn", ".dsp", ".dsr", 
    ".dsw", ".dsx", ".dvi", ".dxr", ".eps", ".exe", ".fad", ".fdf", ".ffa", ".ffl", 
    ".fft", ".ffx", ".fon", ".frm", ".frx", ".gif", ".gra", ".grp", ".gtar", ".gz", 
    ".hdf", ".hdr", ".hhc", ".hlp", ".hqx", ".ice", ".ico", ".idl", ".ief", ".iso", 
    ".jar", ".jpe", ".jpeg", ".jpg", ".kar", ".latex", ".lha", ".lzh", ".man", ".mda", 
    ".mdb", ".mde", ".mdf", ".mdn", ".mdt", ".me", ".mid", ".midi", ".mif", ".mim", 
    ".mml", ".mmm", ".mmw", ".mov", ".movie", ".mp1", ".mp2", ".mp2v", ".mp3", ".mpa", 
    ".mpe", ".mpeg", ".mpg", ".mpga", ".mps", ".mpv", ".mpv2", ".ms", ".nc", ".obj", 
    ".oda", ".ost", ".otf", ".pab", ".pag", ".pbm", ".pcx", ".pdb", ".pdf", ".pdx", 
    ".pfm", ".pgm", ".pgx", ".png", ".pnm", ".ppa", ".ppm", ".pps", ".ppt", ".ps", 
    ".pst", ".pwz", ".qt", ".r00", ".r01", ".r02", ".r03", ".r04", ".r05", ".r06", 
    ".r07", ".r08", ".r09", ".r10", ".ra", ".ram", ".rar", ".ras", ".rat", ".res", 
    ".rgb", ".rm", ".rmi", ".roff", ".rpm", ".rtf", ".rv", ".shar", ".sit", ".skd", 
    ".skm", ".skp", ".skt", ".snd", ".src", ".sv4cpio", ".sv4crc", ".t", ".tar", ".taz", 
    ".tcl", ".tex", ".texi", ".texinfo", ".tgz", ".tif", ".tiff", ".tlb", ".ttc", ".ttf",
    ".tr", ".tz", ".uu", ".uue", ".ustar", ".vbg", ".vbl", ".vbp", ".vbw", ".vbz", 
    ".vcd", ".vrml", ".wav", ".wax", ".wif", ".wiz", ".wm", ".wma", ".wmd", ".wmdb", 
    ".wmp", ".wms", ".wmv", ".wmx", ".wmz", ".wpl", ".wri", ".wrl", ".wvx", ".xbm", 
    ".xif", ".xla", ".xlb", ".xlc", ".xld", ".xlk", ".xll", ".xlm", ".xls", ".xlt", 
    ".xlv", ".xlw", ".xpm", ".xxe", ".xwd", ".xyz", ".z", ".zip"   
    };
       
        /**
         * The set exists so each lookup is a hash probe rather than a scan of the array. It is a
         * raw HashSet, so it accepts any object, but only the extension strings are ever added.
         */
        private static final HashSet binarySet = new HashSet();
    static {
	// The copy runs once when the class loads. Because the target is a set, an extension repeated
	// in the array is stored only once and has no further effect.
	for (int i = 0; i < binaryArray.length; i++){
	    binarySet.add(binaryArray[i]);
	}
    }
    
    /**
     * Only the text after the last dot counts, and no check is made that the dot belongs to the
     * file part of a path. For example, "archive.tar.gz" gives ".gz" and returns true, "Photo.JPG"
     * gives ".jpg" and returns true, "Makefile" has no dot and returns false, and "dir.v2/readme"
     * gives ".v2/readme" and returns false. A null name throws NullPointerException at the
     * lastIndexOf call.
     */
    public static boolean isBinary(String fileName){
	int dot = fileName.lastIndexOf('.');
	// A name with no dot at all is treated as non-binary, not rejected, so extensionless files
	// such as scripts or READMEs fall through as text.
	if (dot == -1){
	    return false;
	}
	// Keeping the dot in the substring is what lets the result match the dotted entries. A name
	// ending in a dot yields just "." and returns false. A name that is only an extension, such as
	// ".zip", yields ".zip" because the dot is at index 0, and returns true. toLowerCase() here
	// follows the JVM's default locale, so the suffix is lowercased by that locale's rules.
	String ext = fileName.substring(dot).toLowerCase();
	return binarySet.contains(ext);
	
    }

    /**
     * Gives exactly the same result as isBinary for every input, including throwing on null. Any
     * name that is not in the binary list, text extensions included, therefore counts as not
     * known.
     */
    public static boolean isKnownType(String fileName){
        return isBinary(fileName);
    }
    

        /**
         * final fixes only the array reference, so the individual elements can still be reassigned
         * by any caller. Nothing in this class lines these entries up with binaryArray by
         * position, and an entry's index here says nothing about any extension.
         */
        public final static String[] types = {
        "application/X-FSRecipe",
        "application/activexdocument",
        "application/astound",
        "application/cprplayer",
        "application/datawindow",
        "application/dsptype",
        "application/exe",
        "application/fml",
        "application/font-tdpfr",
        "application/freeloader",
        "application/futuresplash",
        "application/gzip",
        "application/hstu",
        "application/ips",
        "application/listenup",
        "application/lit",
        "application/mac-binhex40",
        "application/mbedlet",
        "application/mdb",
        "application/mirage",
        "application/msi",
        "application/msm",
        "application/mspowerpoint",
        "application/msword",
        "application/n2p",
        "application/octet-stream",
        "application/octet-stream-bin",
        "application/oda",
        "application/olescript",
        "application/pcphoto",
        "application/pdf",
        "application/pls",
        "application/postscript",
        "application/presentations",
        "application/quest",
        "application/rtc",
        "application/rtf",
        "application/smil",
        "application/studiom",
        "application/tajima",
        "application/talker",
        "application/toolbook",
        "application/vnd.lotus-1-2-3",
        "application/vnd.ms-project",
        "application/vnd.powerbuilder6",
        "application/vnd.wap.wmlc",
        "application/vnd.wap.wmlscriptc",
        "application/vocaltec-media-desc",
        "application/vocaltec-media-file",
        "application/vpa",
        "application/wordperfect5.1",
        "application/write",
        "application/x-DemoShield",
        "application/x-InstallFromTheWeb",
        "application/x-InstallShield",
        "application/x-NET-Install",
        "application/x-Parable-Thing",
        "application/x-arj",
        "application/x-asap",
        "application/x-authorware-bin",
        "application/x-authorware-map",
        "application/x-bcpio",
        "application/x-cdlink",
        "application/x-cdr",
        "application/x-chat",
        "application/x-cnc",
        "application/x-coda",
        "application/x-compress",
        "application/x-connector",
        "application/x-cpio",
        "application/x-cprplayer",
        "application/x-csh",
        "application/x-cu-seeme",
        "application/x-director",
        "application/x-dreamcast-vms",
        "application/x-dreamcast-vms-info",
        "application/x-dvi",
        "application/x-envoy",
        "application/x-expandedbook",
        "application/x-gtar",
        "application/x-hdf",
        "application/x-hsp-erf",
        "application/x-httpd-imap",
        "application/x-httpd-php",
        "application/x-httpd-php3",
        "application/x-ica",
        "application/x-icq",
        "application/x-ipix",
        "application/x-ipscript",
        "application/x-javascript",
        "application/x-latex",
        "application/x-macbinary",
        "application/x-mif",
        "application/x-mpire",
        "application/x-ms-wmv",
        "application/x-msaddr",
        "application/x-mswallet",
        "application/x-netcdf",
        "application/x-netfpx",
        "application/x-nokia-9000-communicator-add-on-software",
        "application/x-nschat",
        "application/x-pgp-plugin",
        "application/x-quicktimeplayer",
        "application/x-sh",
        "application/x-shar",
        "application/x-shockwave-flash",
        "application/x-sprite",
        "application/x-stuffit",
        "application/x-supercard",
        "application/x-sv4cpio",
        "application/x-sv4crc",
        "application/x-tar",
        "application/x-tcl",
        "application/x-tex",
        "application/x-texinfo",
        "application/x-tlk",
        "application/x-troff",
        "application/x-troff-man",
        "application/x-troff-me",
        "application/x-troff-ms",
        "application/x-up-alert",
        "application/x-up-cacheop",
        "application/x-ustar",
        "application/x-wais-source",
        "application/x-wordpro",
        "application/x-x509-ca-cert",
        "application/x-x509-email-cert",
        "application/x-x509-server-cert",
        "application/x-x509-user-cert",
        "application/x-zip-compressed",
        "application/xls",
        "application/xlt",
        "application/zip",
        "audio/basic",
        "audio/echospeech",
        "audio/gsm",
        "audio/rmf",
        "audio/tsplayer",
        "audio/voxware",
        "audio/wtx",
        "audio/x-aiff",
        "audio/x-dspeech",
        "audio/x-midi",
        "audio/x-mpeg",
        "audio/x-mpegurl",
        "audio/x-ms-wma",
        "audio/x-pn-realaudio",
        "audio/x-pn-realaudio-plugin",
        "audio/x-qt-stream",
        "audio/x-rmf",
        "audio/x-twinvq",
        "audio/x-twinvq-plugin",
        "audio/x-wav",
        "audio/x-wtx",
        "chemical/x-mdl-molfile",
        "chemical/x-pdb",
        "drawing/x-dwf",
        "i-world/i-vrml",
        "image/cis-cod",
        "image/cpi",
        "image/fif",
        "image/gif",
        "image/ief",
        "image/jpeg",
        "image/png",
        "image/rip",
        "image/svh",
        "image/tiff",
        "image/vasa",
        "image/vnd",
        "image/vnd.wap.wbmp",
        "image/vnd.xiff",
        "image/wavelet",
        "image/x-clp",
        "image/x-cmu-raster",
        "image/x-cmx",
        "image/x-emf",
        "image/x-etf",
        "image/x-fpx",
        "image/x-freehand",
        "image/x-halo-cut",
        "image/x-jps",
        "image/x-mgx-dsf",
        "image/x-ms-bmp",
        "image/x-portable-anymap",
        "image/x-portable-bitmap",
        "image/x-portable-graymap",
        "image/x-portable-pixmap",
        "image/x-quicktime",
        "image/x-rgb",
        "image/x-wmf",
        "image/x-xbitmap",
        "image/x-xpixmap",
        "image/x-xwindowdump",
        "multipart/mixed",
        "multipart/x-mixed-replace",
        "plugin/wanimate",
        "text/ccs",
        "text/calendar",
        "text/css",
        "text/dss",
        "text/html",
        "text/lsp",
        "text/parsnegar-document",
        "text/plain",
        "text/plain",
        "text/richtext",
        "text/tab-separated-values",
        "text/vnd.wap.wml",
        "text/vnd.wap.wmlscript",
        "text/x-hdml",
        "text/x-setext",
        "text/x-speech",
        "text/xml",
        "urdu/urdu98",
        "video/animaflex",
        "video/mpeg",
        "video/quicktime",
        "video/vnd.vivo",
        "video/x-ms-asf",
        "video/x-msvideo",
        "video/x-sgi-movie",
        "video/x-videogram",
        "video/x-videogram-plugin",
        "workbook/formulaone",
        "x-world/x-3dmf",
        "x-world/x-svr",
        "x-world/x-vrml",
        "x-world/x-vrt",
        "audio/x-ms-wax",
        "video/x-ms-wvx",
        "video/x-ms-wm",
        "video/x-ms-wmx",
        "application/x-ms-wmz",
        "application/x-ms-wmd"
        };

}
