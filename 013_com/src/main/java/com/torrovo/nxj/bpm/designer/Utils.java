/*
 * Static helpers for designer configuration, file paths and colors. Three shared Properties hold
 * the user's settings (config), the installation's settings (defaults) and graphics settings;
 * loadConfig must run before getConfig can return anything. The user's settings file lives under
 * the user's home directory and is copied from the installation's conf directory the first time it
 * is needed. Other helpers build image paths, read file extensions and convert colors to and from
 * "r g b" strings.
 */
package com.torrovo.nxj.bpm.designer;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Utils is a central place for stuff that is shared between many classes and seems to not really fit intuitively in any
 * one class. Many methods and Objects of this class are static.
 */
public class Utils {


   /**
    * value the xml identifier
    */

   public static final String xml = "xml";

   /**
    * The references are final, but the contents are filled by the load methods and can still
    * change.
    */
   public static final Properties config = new Properties();
   public static final Properties defaults = new Properties();
   public static final Properties graphicsConfig = new Properties();

   /**
    * Returns the path of designer.properties under the user's home (nxj/bpm/conf). If that file is
    * missing, it creates the directory and copies the installation file into it; a failed
    * directory creation throws IOException. getDesignerHome is called before the existence check,
    * so an unresolvable home throws even when the user file already exists.
    */
   private static String getConfigFilePath() throws IOException {

      String newDirName = new StringBuffer().append(System.getProperty("user.home"))
            .append(File.separator)
            .append("nxj")
            .append(File.separator)
            .append("bpm")
            .append(File.separator)
            .append("conf")
            .toString();
      String newName = new StringBuffer().append(newDirName)
            .append(File.separator)
            .append("designer.properties")
            .toString();
      String oldName = new StringBuffer().append(ProcessMediator.getDesignerHome())
            .append(File.separator)
            .append("conf")
            .append(File.separator)
            .append("designer.properties")
            .toString();

      File newFile = new File(newName);
      File newDir = new File(newDirName);

      if (newFile.exists()) {
         // Already done
         return newName;
      } else if (!newDir.exists() && !newDir.mkdirs())
         throw new IOException(new StringBuffer().append("There was an error creating ")
               .append(newDirName)
               .toString());

      BufferedInputStream istream = null;
      BufferedOutputStream ostream = null;

      try {
         File oldFile = new File(oldName);
         istream = new BufferedInputStream(new FileInputStream(oldFile));
         ostream = new BufferedOutputStream(new FileOutputStream(newFile));

         int byt;

         // Copies one byte at a time; the buffered streams keep this from becoming one system call
         // per byte.
         while ((byt = istream.read()) != -1)
            ostream.write((byte) byt);
      } finally {
         // If opening the source file fails, ostream is still null; the NullPointerException from
         // close is swallowed, so the original FileNotFoundException is the one that propagates.
         try {
            ostream.close();
         } catch (Throwable thr) {
         }
         try {
            istream.close();
         } catch (Throwable thr) {
         }
      }

      return newName;
   }

   /**
    * Returns the extension of this file
    */
   public static String getFileExtension(File file) {
      String extension = null;
      String fileName = file.getName();

      int i = fileName.lastIndexOf('.');

      // The dot must be neither the first nor the last character: "Chart.XML" gives "xml", while
      // ".profile", "name." and a name with no dot give null.
      if (i > 0 && i < fileName.length() - 1) {
         extension = fileName.substring(i + 1).toLowerCase();
      }

      return extension;
   }
   /**
    * Loads the user file into config, then the installation file into defaults. If the home lookup
    * fails, only a message is printed and the path starts with "null", so opening it throws
    * FileNotFoundException. Loading again adds or overwrites keys without clearing old ones.
    */
   public static void loadConfig() throws FileNotFoundException, IOException {
      String fileName = getConfigFilePath();
      FileInputStream in = new FileInputStream(fileName);
      config.load(in);
      in.close();
      String unifyHome = System.getProperty("unify.home");
      if (unifyHome == null) {
         try {
            InitialContext ic = new InitialContext();
            unifyHome = (String) ic.lookup("java:comp/env/UNIFY_HOME");
         } catch (NamingException ne) {
            System.err.println("Unable to get the Environment entry" + " for UNIFY_HOME.");
         }
      }
      fileName = new StringBuffer().append(unifyHome)
            .append(File.separator)
            .append("BPM")
            .append(File.separator)
            .append("designer")
            .append(File.separator)
            .append("conf")
            .append(File.separator)
            .append("designer.properties")
            .toString();
      in = new FileInputStream(fileName);
      defaults.load(in);
      in.close();
   }
   /**
    * Reads graphics.properties from the designer home's conf directory into graphicsConfig.
    */
   public static void loadGraphicsConfig() throws FileNotFoundException, IOException {
      String designerHome = null;
      designerHome = ProcessMediator.getDesignerHome();
      String fileName = new StringBuffer().append(designerHome)
            .append(File.separator)
            .append("conf")
            .append(File.separatorChar)
            .append("graphics.properties")
            .toString();
      FileInputStream in = new FileInputStream(fileName);
      graphicsConfig.load(in);
      in.close();
   }
   /**
    * Writes config back to the user's file; an IOException is printed, not thrown.
    */
   public static void saveConfig() {
      try {
         String fileName = getConfigFilePath();
         FileOutputStream out = new FileOutputStream(fileName);
         config.store(out, "designer properties");

      } catch (IOException e) {
         e.printStackTrace();
      }

   }
   /**
    * Writes graphicsConfig into the installation's conf directory, not the user's directory.
    */
   public static void saveGraphicsConfig() {
      try {
         String fileName = new StringBuffer().append(ProcessMediator.getDesignerHome())
               .append(File.separatorChar)
               .append("conf")
               .append(File.separatorChar)
               .append("graphics.properties")
               .toString();
         FileOutputStream out = new FileOutputStream(fileName);
         graphicsConfig.store(out, "designer graphics properties");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
   /**
    * A user setting wins; otherwise the installation default is used, and null is returned when
    * neither has the key.
    */
   public static String getConfig(String key) {
      String value = (String) config.get(key);
      if (value == null)
         value = (String) defaults.get(key);
      return value;

   }
   /**
    * Only builds the path string under the designer home's images folder; it does not check that
    * the file exists.
    */
   public static String getImage(String image) {
      StringBuffer buf = new StringBuffer();

      buf.append(ProcessMediator.getDesignerHome());
      buf.append(File.separatorChar);
      buf.append("com");
      buf.append(File.separatorChar);
      buf.append("unify");
      buf.append(File.separatorChar);
      buf.append("nxj");
      buf.append(File.separatorChar);
      buf.append("bpm");
      buf.append(File.separatorChar);
      buf.append("designer");
      buf.append(File.separatorChar);
      buf.append("images");
      buf.append(File.separatorChar);
      buf.append(image);
      return buf.toString();
   }
   /**
    * Color(255, 128, 0) gives "255 128 0".
    */
   public static String makeStringFromColor(Color color) {
      String colorStr = new String();

      colorStr = new StringBuffer().append(colorStr).append(color.getRed()).toString();
      colorStr = new StringBuffer().append(colorStr).append(" ").append(color.getGreen()).toString();
      colorStr = new StringBuffer().append(colorStr).append(" ").append(color.getBlue()).toString();

      return colorStr;
   }
   /**
    * Get color from string
    * 
    * @param colorStr
    *           color string format RGB as the following RGB(r g b) "r g b" where r,g,b are in 0-255 range where: 
    *           r=red value  
    *           g=green value
    *           b=blue value
    * @return color
    */
   public static Color makeColorFromString(String colorStr) {
      // Reads three whitespace-separated tokens, and a non-numeric token becomes 0, so "12 abc 40"
      // gives (12, 0, 40). Fewer than three tokens makes nextToken throw NoSuchElementException,
      // and values outside 0 to 255 make the Color constructor throw IllegalArgumentException.
      int[] rgbVal = new int[3];

      StringTokenizer strTok = new StringTokenizer(colorStr);

      for (int i = 0; i < rgbVal.length; ++i) {
         try {
            rgbVal[i] = Integer.parseInt(strTok.nextToken());
         } catch (NumberFormatException nfe) {
            rgbVal[i] = 0; // default is black
         }
      }

      return new Color(rgbVal[0], rgbVal[1], rgbVal[2]);
   }
}// End class Utils
