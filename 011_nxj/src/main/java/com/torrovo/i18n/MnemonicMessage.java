package com.torrovo.i18n;

import java.awt.event.KeyEvent;

/**
 * A message text with its mnemonic embedded: the character after an '&' is the mnemonic and the
 * '&' itself is not shown ("&&" stands for a plain '&'). getText gives the text to display and
 * getMnemonic the key code of the marked character, or KeyEvent.VK_UNDEFINED when none is marked.
 */
public class MnemonicMessage
{
    private final String text;
    private final int mnemonic;

    public MnemonicMessage(String message)
    {
        int key = KeyEvent.VK_UNDEFINED;
        StringBuffer buf = new StringBuffer();
        // A null message gives the text "" and no mnemonic.
        if (message != null)
        {
            for (int i = 0; i < message.length(); i++)
            {
                char c = message.charAt(i);
                // A '&' at the very end has nothing after it, so it is kept as a plain character.
                if (c == '&' && i + 1 < message.length())
                {
                    char next = message.charAt(++i);
                    // Only the first marker sets the mnemonic. Later markers only lose their '&'.
                    // "Fish && &Chips" shows "Fish & Chips" with mnemonic 'C'.
                    if (next != '&' && key == KeyEvent.VK_UNDEFINED)
                    {
                        // The upper-case character is used as the key code. This matches the VK_
                        // codes for letters A to Z and digits 0 to 9.
                        key = Character.toUpperCase(next);
                    }
                    buf.append(next);
                }
                else
                {
                    buf.append(c);
                }
            }
        }
        text = buf.toString();
        mnemonic = key;
    }

    /**
     * @return the message without its mnemonic marker.
     */
    public String getText()
    {
        return text;
    }

    /**
     * @return the key code of the mnemonic, or KeyEvent.VK_UNDEFINED.
     */
    public int getMnemonic()
    {
        return mnemonic;
    }

    public String toString()
    {
        return text;
    }
}
