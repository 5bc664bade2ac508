package com.torrovo.nxj.bpm.designer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A notification e-mail template read from a file written like a mail: header lines
 * "Host:", "From:" and "Subject:", an empty line, then the message text.
 */
public class NotifyMessage {

	public String host = "";
	public String sender = "";
	public String subject = "";
	public String message = "";

	public NotifyMessage(File file) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String line;
			// The header ends at the first empty or whitespace-only line, or at the end of the
			// file; lines without a colon are skipped, and a repeated name keeps its last value.
			while ((line = in.readLine()) != null && line.trim().length() > 0) {
				int colon = line.indexOf(':');
				if (colon < 0)
					continue;
				String name = line.substring(0, colon).trim();
				// Only the first colon splits, so "Host: mail:25" gives the host "mail:25".
				String value = line.substring(colon + 1).trim();
				if (name.equalsIgnoreCase("Host"))
					host = value;
				else if (name.equalsIgnoreCase("From"))
					sender = value;
				else if (name.equalsIgnoreCase("Subject"))
					subject = value;
			}
			StringBuffer body = new StringBuffer();
			while ((line = in.readLine()) != null)
				body.append(line).append('\n');
			// Line ends become '\n', and trim drops leading and trailing blank lines.
			message = body.toString().trim();
		} catch (IOException e) {
			// Fields not read before the failure keep their values, which are empty by default.
			Designer.logger.error(DesignerMsg.getMessage("ErrorReadingFile_fmt", new Object[] { "NotifyMessage", file.getPath() }), e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ignore) {
				}
		}
	}
}
