/*
 * Shows an undecorated startup window with a splash image and, for trial licenses, a progress bar
 * and message for the days remaining, then hands control to the IDE. The constructor queries
 * CacheBuffer to pick the image and to read the trial start and end, converts those into daysLeft
 * and trialLength, and loads the image fully before returning. main sizes the window from the
 * image, centers it, shows it and queues CallIDE on the event thread. CallIDE then passes the
 * window and the command-line arguments to IDE.main. paint redraws the border, image and trial bar
 * from the fields the constructor set.
 */
package com.torrovo.nxj.ide;

import com.torrovo.license.LicenseException;
import com.torrovo.util.CacheBuffer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.SwingUtilities;

import sun.awt.shell.ShellFolder;

/**
 * Displays the splash dialog displayed on startup of the IDE. For trial
 * licenses it also shows the remaining trial period.
 */
public class SplashDialog extends Window {
    //=====================
    // Instance Variables
    //=====================
    private Image image;
    /**
     * Stays false if the license query throws, and then no trial bar is drawn and no extra height
     * is reserved.
     */
    private boolean trial;
    /**
     * Whole days from now until the trial end, truncated and floored at 0; a value of 0 shows the
     * expired message.
     */
    private int daysLeft;
    /**
     * Whole days from trial start to trial end, used to scale the bar.
     */
    private int trialLength;

    //=========================
    // Private Static Variables
    //=========================
    private static final String IMAGE_NAME = "images/splash.gif";
    private static final String COMPOSER_NAME = "images/composersplash.gif";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final int GAP = 15;
    private static final int BAR_WIDTH = 120;
    private static final int BAR_HEIGHT = 15;
    private static final int TEXT_HEIGHT = 15;
    private static final int INSET = 2;
    
    //===============
    // Constructors
    //===============
    public SplashDialog() {
        // A Window needs an owner frame, and a new, never-shown Frame serves as that owner.
        super(new Frame());

        String imageName = IMAGE_NAME;

        try {
            CacheBuffer.initialize();
            // When this query returns true, the COMPOSER_NAME image replaces the default. A
            // LicenseException is printed and the default image is kept.
            if (CacheBuffer.enumGlobalBuffer(32)) {
                imageName = COMPOSER_NAME;
            }

        } catch (LicenseException ex) {
            System.out.println(ex);
        }

        URL resource = SplashDialog.class.getResource(imageName);
        ImageProducer producer;
        int startYear = -1;
        int startDay = -1;
        int endYear = -1;
        int endDay = -1;

        // Each year read here is paired with a day offset into that year.
        try {
            CacheBuffer.initialize();
            trial = CacheBuffer.enumGlobalBuffer(9);
            startYear = CacheBuffer.getBufferStart(1);
            startDay = CacheBuffer.getBufferEnd(1);
            endYear = CacheBuffer.getBufferStart();
            endDay = CacheBuffer.getBufferEnd();

        } catch (LicenseException exception) {
        }
        if (trial) {
            // Start and end are given as a year plus a day offset into it
            Date date = new Date(endYear - 1900, 0, 1);
            // The Date constructor takes years since 1900 and a zero-based month, so this is local
            // midnight on the first day of startYear, moved forward by startDay whole days.
            long tstart = new Date(startYear - 1900, 0, 1).getTime() + startDay * ONE_DAY;
            long tend = date.getTime() + endDay * ONE_DAY;
            // Integer division truncates, so an end 10.5 days away gives daysLeft 10. An end
            // already past gives a negative value, which is clamped to 0 below.
            daysLeft = (int)((tend - new Date().getTime()) / ONE_DAY);
            // Example: a start and end 30 days apart give trialLength 30.
            trialLength = (int)((tend - tstart) / ONE_DAY);
            if (daysLeft < 0) {
                daysLeft = 0;
            }
        }
        try {
            // The cast expects the image resource's content to be an ImageProducer. If the
            // resource is missing or the cast fails, the exception is printed and image stays
            // null.
            producer = (ImageProducer)resource.getContent();
            image = Toolkit.getDefaultToolkit().createImage(producer);
            // prepareImage starts loading, and waitForImage then blocks so that main can read the
            // real width and height, which report -1 while still unknown.
            prepareImage(image, null);
            waitForImage(image, ImageObserver.ALLBITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========================
    // Public Static Methods
    //========================
    /**
     * Shows the splash dialog centered on the screen and then starts the IDE.
     */
    public static void main(String[] args) {
        SplashDialog splash = new SplashDialog();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 
        // Example: a 400 by 300 image gives 400 + 4 + 6 = 410 wide and 310 high, and a trial adds
        // 3*15 + 15 + 15 = 75 pixels of height.
        int width = splash.image.getWidth(splash) + 2 * INSET;

        width += 6;  // Two 3-pixel borders
        int height = splash.image.getHeight(splash) + 2 * INSET;
        
        height += 6;
        if (splash.trial) {
            height += 3 * GAP + TEXT_HEIGHT + BAR_HEIGHT;
        }
        splash.setBounds((screenSize.width - width) / 2,
                         (screenSize.height - height) / 2,
                         width, height);
        splash.setVisible(true);
        splash.toFront();
        // Queued on the event thread, so IDE startup runs after this method returns and the splash
        // is already showing.
        SwingUtilities.invokeLater(new CallIDE(args, splash));
    }

    //==================
    // Instance Methods
    //==================
    public void paint(Graphics g) {
        Dimension size = getSize();
        FontMetrics fm = getFontMetrics(getFont());

        g.setColor(Color.white);
        // Paints a white background, a 1-pixel outer border and an inner rectangle inset by
        // 2*INSET pixels.
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.black);
        g.drawRect(0, 0, size.width - 1, size.height - 1);
        g.drawRect(2 * INSET, 2 * INSET, size.width - 2 * INSET - 2 * INSET,
                   size.height - 2 * INSET - 2 * INSET);
        // The image is drawn at 5,5, just inside the inner rectangle.
        g.drawImage(image, 3 + INSET, 3 + INSET, this);
        if (trial) {
            // Centers the BAR_WIDTH bar between the left and right insets.
            int barStart = (size.width - 2 * INSET - BAR_WIDTH) / 2 + INSET;
            // The bar top sits 2*GAP + TEXT_HEIGHT plus one text line above the bottom edge, and
            // the message baseline sits GAP plus one text line above it.
            int barY = size.height - 2 * GAP - TEXT_HEIGHT - fm.getHeight();
            int width;
            String message;

            if (daysLeft == 0) {
                // Expired: the bar is shown full, and after the 2-pixel margins the fill is 116 of
                // the 120 pixels.
                width = BAR_WIDTH - 2;
                message = IDEMsg.getMessage("TrialExpired");
            } else {
                // Elapsed days times whole pixels per day. For example, trialLength 30 and
                // daysLeft 10 give 20 * (120/30) = 80.
                width = (trialLength - daysLeft) * (BAR_WIDTH / trialLength);
                message = IDEMsg.getMessage("TrialDays", new Object[] { 
                    new Integer(daysLeft) 
                });
            }
            int messageStart = (size.width - 2 * INSET -
                                fm.stringWidth(message)) / 2 + INSET;
            int messageY = size.height - GAP - fm.getHeight();
            
            g.setColor(Color.black);
            g.drawRect(barStart, barY, BAR_WIDTH, BAR_HEIGHT);
            g.setColor(Color.red);
            // The fill starts 2 pixels inside the outline and is 2 pixels narrower than width.
            g.fillRect(barStart + 2, barY + 2, width - 2, BAR_HEIGHT - 3);
            g.drawString(message, messageStart, messageY);
        }
    }
    /**
     * Waits until all of <code>flagsToAwait</code> are set for the image,
     * polling every 10 milliseconds. Returns early, printing a message,
     * if loading fails or is aborted.
     * @param image the image to wait for
     * @param flagsToAwait the <code>ImageObserver</code> flags to wait for
     * @see ImageObserver
     */
    private void waitForImage(final Image image, int flagsToAwait) {
        int flags;

        // Loops until every awaited flag is set; with a null observer, checkImage only reports
        // status and does not register for updates.
        while (((flags = checkImage(image, null)) & flagsToAwait) !=
               flagsToAwait) {
            // ERROR or ABORT will never yield the awaited bits, so the loop stops here and leaves
            // the image partly loaded or not loaded at all.
            if ((flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
                System.out.println("waitForImage() ERROR: " + image + " flags: "
                                   + Integer.toHexString(flags));
                UDebug.printStackTrace();
                break;
            }
            try {
                // Polls every 10 ms; an interrupt is ignored and the wait goes on.
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }
    }
    //===============================
    // Nested Classes
    //===============================
    public static class CallIDE implements Runnable {
        //=====================
        // Instance Variables
        //=====================
        String[] args;
        /**
         * Passed to IDE.main together with args.
         */
        SplashDialog splash;

        //===============
        // Constructors
        //===============
        CallIDE(String[] args, SplashDialog splash) {
            this.args = args;
            this.splash = splash;
        }
        
        //==================
        // Instance Methods
        //==================
        public void run() {
            // On Windows, wait until every file chooser shortcut folder
            // has an icon, to avoid a JFileChooser bug.
            if (System.getProperty("os.name").startsWith("Windows")) {
                // Repeats the scan until one pass finds an icon for every ShellFolder shortcut.
                // Entries that are not ShellFolder instances are not checked.
                boolean isWin98bug = false;
                
                do {
                    File[] folders =
                        (File[])(sun.awt.shell.ShellFolder.get("fileChooserShortcutPanelFolders"));
                    isWin98bug = false;
                    for (int i = 0; i < folders.length; ++i) {
                        if (folders[i] instanceof sun.awt.shell.ShellFolder) {
                            sun.awt.shell.ShellFolder folder = (sun.awt.shell.ShellFolder)folders[i];
                            
                            // getIcon(true) asks for the large icon, and a single null sends the
                            // scan back to the start.
                            if (folder.getIcon(true) == null) {
                                isWin98bug = true;
                                System.out.println("avoided Bug#4711700");
                                break;
                            }
                        }
                    }
                } while (isWin98bug);
            }
            // Runs on the event thread, after the shortcut folders have icons on Windows.
            IDE.main(args, splash);
        }
    }
}
