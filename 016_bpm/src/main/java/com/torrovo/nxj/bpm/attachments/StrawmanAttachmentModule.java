package com.torrovo.nxj.bpm.attachments;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores attachment files under the work directory and their metadata in the ATTACHMENT table of a
 * JNDI data source.
 */
public class StrawmanAttachmentModule extends AttachmentModule
{

    protected Properties p;

    protected File tempDir;

    protected File saveDir;

    private DataSource dataSource;

    private static Log log = LogFactory.getLog(StrawmanAttachmentModule.class);

    /**
     * Attachment Module intialization.
     */
    @Override
    public void init() throws AttachmentException
    {

        p = BPMProperties.getProperties("Portal.properties");
        // An empty property set is treated the same as a missing file.
        if (p == null || p.size() <= 0) {
            throw new AttachmentException("Portal.properties was not found or malformatted.");
        }

        // The system property takes precedence; JNDI is consulted only when it is absent.
        String unifyWork = System.getProperty("unify.work");
        if (unifyWork == null) {
            try {
                InitialContext context = new InitialContext();

                try {
                    unifyWork = (String) context.lookup("java:comp/env/UNIFY_WORK");
                } catch (NamingException namingException) {
                    throw new AttachmentException("Unable to get the UNIFY_WORK environment property");
                }
            } catch (NamingException nEx) {
                throw new AttachmentException("Unable to access the EJB Environment properties");
            }
        }

        String fileDirname = unifyWork + File.separator + "BPM" + File.separator + "attachments" + File.separator + "files";
        String tempDirname = unifyWork + File.separator + "BPM" + File.separator + "attachments" + File.separator + "temp";

        tempDir = new File(tempDirname);
        saveDir = new File(fileDirname);

        // Both directories are created on first use; an existing directory is kept as is.
        if (!tempDir.exists() && !(tempDir.mkdirs())) {
            throw new AttachmentException("Cannot create directory " + tempDir);
        }

        if (!saveDir.exists() && !(saveDir.mkdirs())) {
            throw new AttachmentException("Cannot create directory " + saveDir);
        }
    }

    /**
     * Add an Attachment into the attachment Database.
     *
     * @param attachment Attachment to add to the database
     * @return AttachmentHandle
     * @throws AttachmentException
     */
    @Override
    public AttachmentHandle addAttachment(Attachment attachment) throws AttachmentException
    {
        // Move the file
        moveAttachmentFile(attachment);
        
        // The file is moved before the ID is generated, so an insert failure leaves the moved file
        // with no metadata row.
        String id = UniqueId.getId();

        // save attachment data
        Connection connection = getConnection();

        String sql = "INSERT INTO ATTACHMENT " +
                    "(HANDLE, TITLE, CONTENT_TYPE, FILENAME, FILESIZE) " +
                    "VALUES (?, ?, ?, ?, ?)";

        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            int index = 1;

            ps.setString(index++, id);
            ps.setString(index++, getFileTitle(attachment.getTitle(), attachment.getFilename()));
            ps.setString(index++, attachment.getContentType());
            ps.setString(index++, attachment.getFilename());
            ps.setLong(index++, attachment.getSize());

            int rows = ps.executeUpdate();
            // The connection is closed only on the success path of executeUpdate; an SQLException
            // skips the close.
            connection.close();
            if (rows == 0) {
                throw new AttachmentException("attachment metadata was not inserted into database");
            }
        } catch (SQLException e) {
            throw new AttachmentException("error saving attachment metadata", e);
        }

        return new AttachmentHandle(id);
    }

    /**
     * Method used to move the attachment file...
     *
     * @param attachment attachment to move
     * @throws AttachmentException
     */
    protected void moveAttachmentFile(Attachment attachment) throws AttachmentException
    {
        String filename = attachment.getFilename();
        if (filename == null || filename.length() == 0) {
            throw new AttachmentException("attachment had no filename");
        }
        if (tempDir == null) {
            throw new AttachmentException("attachment temporary directory not initialized");
        }
        if (saveDir == null) {
            throw new AttachmentException("attachment files directory not initialized");
        }
        try {
            String tempPath = tempDir.getCanonicalPath();
            // Resolving the canonical path and checking the prefix rejects names such as "../x"
            // that would escape the temp directory.
            File tempFile = new File(tempPath + File.separatorChar + filename);
            if (!tempFile.getCanonicalPath().startsWith(tempPath + File.separator)) {
                throw new AttachmentException("invalid attachment filename " + filename);
            }
            // createTempFile gives a unique stored name while keeping the original extension, for
            // example "report.pdf" becomes "file123.pdf".
            File destFile = File.createTempFile("file", getFilenameExtension(filename), saveDir);
            // renameTo can fail across file systems, so the copy-then-delete path handles that
            // case.
            if (!tempFile.renameTo(destFile)) {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(tempFile));
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));
                int bufSize = 8192;
                byte buffer[] = new byte[bufSize];
                int bytesRead = in.read(buffer, 0, bufSize);
                while (bytesRead != -1) {
                    out.write(buffer, 0, bytesRead);
                    bytesRead = in.read(buffer, 0, bufSize);
                }
                in.close();
                out.close();
                tempFile.delete();
            }
            // From here on the filename is the stored name in saveDir, not the uploaded name.
            attachment.setFilename(destFile.getName());
        } catch (IOException e) {
            throw new AttachmentException("could not move file " + filename, e);
        }
    }

    /**
     * Method to obtain the files filename extension ("*.???")
     *
     * @param filename Filename
     * @return String
     */
    protected String getFilenameExtension(String filename)
    {
        String defaultExt = ".bin";
        if (filename == null || filename.length() <= 0) {
            return defaultExt;
        }
        int dotIndex = filename.lastIndexOf('.');
        // "archive" has no dot and "name." ends in a dot; both fall back to ".bin".
        if (dotIndex == -1) {
            return defaultExt;
        }
        if (dotIndex + 1 >= filename.length()) {
            return defaultExt;
        }
        // The dot is kept, so "a.tar.gz" yields ".gz".
        return filename.substring(dotIndex);
    }

    /**
     * Method used to get the files title. Here we are checking to see if we should
     * use the filename or the title.  If the title is null or empty, or ends with a
     * path separator, a default title is returned using the file extension.
     *
     * @param title File Title
     * @param filename Files filename
     * @return String
     */
    protected String getFileTitle(String title, String filename)
    {
        String defaultTitle = "default" + getFilenameExtension(filename);
        if (title == null || title.length() <= 0) {
            return defaultTitle;
        }
        int backslashIndex = title.lastIndexOf("\\");
        int slashIndex = title.lastIndexOf('/');
        if (backslashIndex == -1 && slashIndex == -1) {
            return title; // no path in title
        }
        // A title ending in either separator, such as "C:\\dir\\", has no file part and gets the
        // default title.
        if (backslashIndex + 1 >= title.length() || slashIndex + 1 >= title.length()) {
            return defaultTitle;
        }
        // The backslash takes priority, so "a/b\\c" yields "c" but "a\\b/c" yields "b/c".
        if (backslashIndex != -1) {
            return title.substring(backslashIndex + 1);
        } else if (slashIndex != -1) {
            return title.substring(slashIndex + 1);
        }
        return filename;
    }

    /**
     * Method used to retrieve the attachment from the database.
     *
     * @param handle Attachment Handle
     * @return Attachment
     * @throws AttachmentException
     */
    @Override
    public Attachment getAttachment(AttachmentHandle handle) throws AttachmentException
    {
        Connection connection = getConnection();
        Attachment attachment = null;

        String sql = "SELECT * FROM ATTACHMENT " +
                    "WHERE HANDLE = ?";

        try {
            PreparedStatement ps = connection.prepareStatement(sql);

            ps.setString(1, handle.getString());

            ResultSet result = ps.executeQuery();
            // Closes the connection and returns null when no row matches.
            if (!result.next()) {
                connection.close();
                return null; // no attachment found
            }
            attachment = new Attachment();
            attachment.setHandle(handle);
            attachment.setTitle(result.getString("title"));
            attachment.setContentType(result.getString("content_type"));
            attachment.setFilename(result.getString("filename"));
            attachment.setSize(result.getLong("filesize"));
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new AttachmentException("Could not get attachment metadata", e);
        }

        return attachment;
    }

    /**
     * Method used to replace the current attachment in the database.
     *
     * @param attachment Attachment object
     * @return true of successful replace, else false.
     * @throws AttachmentException
     */
    @Override
    public boolean replaceAttachment(Attachment attachment) throws AttachmentException
    {
        AttachmentHandle handle = attachment.getHandle();
        String id = handle.getString();

        // Get the old attachment for later
        Attachment oldAttach = getAttachment(handle);
        // A missing row makes getAttachment return null, which fails here with
        // NullPointerException.
        String preFile = oldAttach.getFilename();

        // Update the new file now
        moveAttachmentFile(attachment);

        // save attachment data
        Connection connection = getConnection();

        String sql = "UPDATE ATTACHMENT SET TITLE = ?, CONTENT_TYPE = ?, FILENAME = ?, FILESIZE = ? WHERE HANDLE = ?";

        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            int index = 1;

            ps.setString(index++, getFileTitle(attachment.getTitle(), attachment.getFilename()));
            ps.setString(index++, attachment.getContentType());
            ps.setString(index++, attachment.getFilename());
            ps.setLong(index++, attachment.getSize());
            ps.setString(index++, id);

            int rows = ps.executeUpdate();
            // Zero rows means the handle had no row.
            if (rows == 0) {
                throw new AttachmentException("attachment metadata was not updated into database");
            }

            connection.close();
        } catch (SQLException e) {
            throw new AttachmentException("error updating attachment metadata", e);
        }

        // Delete the old physical file only after the new File is stored and the row updated
        try {
            File oldFile = new File(saveDir.getCanonicalPath()
                    + File.separatorChar + preFile);
            oldFile.delete();
        } catch (IOException e) {
            throw new AttachmentException("Unable to remove old File " + preFile,
                    e);
        }

        return true;

    }

    /**
     * Deleting is not supported.
     *
     * @param attachment Attachment to delete
     * @return false if the attachment has no handle.
     * @throws AttachmentException always when the attachment has a handle
     */
    @Override
    public boolean deleteAttachment(Attachment attachment) throws AttachmentException
    {
        AttachmentHandle handle = attachment.getHandle();
        if (handle == null) {
            return false;
        }

        throw new AttachmentException("'delete' operation not supported");

    }

    /**
     * Looks up the data source by its JNDI name.
     */
    public void makeConnection(String dbName)
    {
        try {
            InitialContext ic = new InitialContext();
            // new never returns null, so this branch cannot run.
            if (ic == null) {
                throw new Exception("initial context is null");
            }
            // On any failure dataSource stays null, and the caller then hits a
            // NullPointerException.
            dataSource = (DataSource) ic.lookup(dbName);
        } catch (NamingException exc) {
            log.error("naming exception: " + exc.getMessage());
        } catch (SQLException ex) {
            log.error("sql exception: " + ex.getMessage());
        } catch (Exception except) {
            log.error("error in makeConnection " + except.getMessage());
        }
    }


    /**
     * Retrive a connection from the connection pool.
     *
     * @return Connection
     */
    public Connection getConnection()
    {

        Connection connection = null;
        try {
            // if datasource is null then lookup JNDI name
            if (dataSource == null) {
                String dbCon = p.getProperty("attachments.ds.name");
                makeConnection(dbCon);
            }

            // get connection
            connection = dataSource.getConnection();
            // Each statement commits on its own; there is no transaction across the insert or
            // update.
            connection.setAutoCommit(true);
        } catch (Exception e) {
            String msg = "Could not get database connection from datasource";
            log.error(msg + " " + e);
            // Callers get null on failure and then fail with NullPointerException at
            // prepareStatement.
            return null;
        }
        return connection;
    }

}
