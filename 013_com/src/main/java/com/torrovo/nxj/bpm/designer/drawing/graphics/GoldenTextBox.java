package com.torrovo.nxj.bpm.designer.drawing.graphics;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

/**
 * This class provides methods that can be used to determine
 * the Golden Ratio dimesion values based on a give string and
 * width value.
 *
 */

public class GoldenTextBox {

    private double lastWidth = 0;
    private double avgWidth = 0;
    private double currentHeight = 0;
    private static int MARGIN = 10;
    private int lineHeight = 0;

    public GoldenTextBox(Dimension initRect, int lineHeight, String allText, Font font){

        this.lineHeight = lineHeight;
        StringTokenizer strTok = new StringTokenizer(allText, " ");
        FontRenderContext frc = new FontRenderContext(new AffineTransform(),
        true, false);


        // The starting width and height set the area that getPreferredBounds must exceed.
        this.lastWidth = initRect.getWidth();
        this.currentHeight = initRect.getHeight();
        double width = 0;
        double maxWidth = 0;

        Rectangle2D rect = null;
        String token = null;
        while (strTok.hasMoreTokens()) {
            token = strTok.nextToken();
            width = font.getStringBounds(token, frc).getWidth();

            //Figure out avg width
            avgWidth += (width - avgWidth)/2.0f;

            //Which ever string is the longest, make that
            //the initial width to base lookups/rectangle areas on.
            if( maxWidth < width){
                maxWidth = width;
            }
        }

    }

    public GoldenTextBox(){
    }

    public Rectangle getPreferredBounds(){
        //Phi =
        //width : height :: height : (width - height)

        Rectangle rect = null;
        double newHeight = 0;

        //Compute starting area
        double totalArea = currentHeight * lastWidth;
        System.out.println("total area: " + totalArea);
        // Each pass widens by avgWidth. If avgWidth is 0 (no tokens, or the no-argument
        // constructor) there is nothing to widen by, so the current width is used.
        while(true){
            //Widen until the golden-ratio rectangle for this width exceeds the starting area.
            newHeight = lastWidth/1.618;

            // The height is width/1.618. For a 100x50 start, 100x61.8 gives area 6180, which is
            // more than 5000, so a 100x61 rectangle comes back at once.
            if (totalArea < lastWidth * newHeight || avgWidth <= 0){
                return new Rectangle((int)lastWidth, (int)newHeight);
            }else{
                lastWidth += avgWidth;
            }
            System.out.println("new area: " + lastWidth * newHeight);
        }
    }

    public String formatString(String strOrig, int iInterval, boolean b){
        int lPos = 0;
        int iPosCounter = 0;
        int lFinalLen = 0;
        int lBeginPos = 0;
        int lEndPos = 0;
        int iWordLen = 0;
        int iWordPos = 0;
        int dWrapThresh = 0;

        lFinalLen = strOrig.length();
        String sString = new String(strOrig);

        do{

            if(iPosCounter == iInterval){
                iPosCounter = 0;
                lBeginPos = lPos;

                //Now we need to find the next space...
                for(;lBeginPos > 0 && sString.charAt(lBeginPos)!= ' ';lBeginPos--);

                lEndPos = lPos;
                for(;lEndPos < lFinalLen && sString.charAt(lEndPos)!= ' ';lEndPos++);

                iWordLen = (lEndPos - 1) - (lBeginPos + 1);
                iWordPos = (lPos  - (lBeginPos + 1));
                dWrapThresh = iWordLen/2;

                if(lEndPos > sString.length()) return sString;

                if(iWordPos >= dWrapThresh){
                    sString = sString.substring(0,lEndPos)+
                    "\n" +
                    sString.substring(lEndPos);
                }
                else{
                    sString = sString.substring(0,lBeginPos)+
                    "\n" +
                    sString.substring(lBeginPos);
                }

                lFinalLen = sString.length();
            }
            iPosCounter++;

            if(lPos > 0){
                if(sString.charAt(lPos)=='\n')
                iPosCounter = 0;
            }
        }while(++lPos < lFinalLen);
        return sString;
    }

    //**********************************************************
    //  Function to break up a string into smaller substrings
    //  seperated by line breaks (\n).
    //**********************************************************
    public String formatString(String text, int nCol){

        //Make sure we account for the longest word in the string
        int longestWordLen = getLongestWordLength(text);
        // The column count is raised to the longest word so no word has to be split.
        nCol = (longestWordLen > nCol ? longestWordLen : nCol);

        StringTokenizer strTok = new StringTokenizer(text, "\n");
        strTok.countTokens();

        //Using each line, add chars up to nCol...
        //If we are over nCol chars then we need to check the next line if it exists.
        //Then we need to add the chars from the next line to fill till gets >= next of line's
        //Length
        modified = "";
        String leftOver = "";
        do {
            // Each pass wraps whole lines and returns the text carried over, which is split again
            // on newlines until only whitespace is left.
            leftOver = chopchopString(nCol, strTok);
            strTok = new StringTokenizer(leftOver, "\n");

        } while (leftOver.trim().length() > 0);

        return this.modified;
    }

    private String modified = "";
    private String chopchopString(int nCol, StringTokenizer strTok){
        String leftOver = "";
        String line = null;
        int curIndex = 0;
        int prefLengthIndex = 0;
        String chunk = null, extract = null;

        //For each line in text, break it into chunks of nCol length strings.
        //If a particular line is > nCol we need to grab each word from the next line
        //up to make the length of the line ==> nCol
        while (strTok.hasMoreTokens()) {
            line = strTok.nextToken();
            // The carried-over text is placed in front of the next line, joined by a space.
            line = (leftOver + " " + line).trim(); //Inlude any word that was left overfrom the last line try
            prefLengthIndex = nCol;

            if (line.trim().length() <= nCol) {
                modified += line;
                continue;
            }

            //Now find a sapce within the string,
            //we don't want to break up a word.
            while (line.charAt(prefLengthIndex) != ' '){
                prefLengthIndex--;
            }

            //Extract the first word and put in buffer.
            extract = line.substring(0, prefLengthIndex);
            leftOver = line.substring(prefLengthIndex + 1).trim();

            //Max length of extracted word is nCol
            StringTokenizer inLineStrTok = new StringTokenizer(extract);
            chunk = "";
            while (inLineStrTok.hasMoreTokens()) {
                // Each word in the chunk is written with a leading space.
                chunk += " " + inLineStrTok.nextToken();
            }
            modified += chunk + "\n";
        }
        return leftOver;
    }

    //Find the length of the longest word in the text.
    private int getLongestWordLength(String text){
        StringTokenizer strTok = new StringTokenizer(text);
        int maxLen = 0;
        int len = 0;
        while (strTok.hasMoreTokens()) {
            len = strTok.nextToken().length();
            if(maxLen < len){
                maxLen = len;
            }
        }
        return maxLen;
    }

}
