package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A modal message dialog with a check box that lets the user skip it in
 * future and reuse the chosen button.
 *
 ******************************************************************************/
public class PopupWithCheckBox extends JDialog
{
    /** Width of the dialog. */
    private final static int WIDTH = 350;

    /** Bottom inset of the dialog. */
    private final static int BOTTOM_INSET = 20;

    /** Height of the dialog. */
    private final static int HEIGHT = 200;

    /** Difference between the title and the top. */
    private final static int DIALOG_TITLE_GAP = 25;

    /** Difference between the left edge and label and button. */
    private final static int LH_GAP = 20;

    /** Difference between the right edge and label and button. */
    private final static int RH_GAP = 20;

    /** Difference between the top edge and the label. */
    private final static int TOP_GAP = 20;

    /** Difference between label and icon. */
    private final static int LABEL_GAP = 20;

    /** Difference between given edge and button. */
    private final static int BUTTON_GAP = 20;

    /** Width of the buttons. */
    private final static int BUTTON_WIDTH = 90;

    /** Height of the buttons. */
    private final static int BUTTON_HEIGHT = 25;

    /** Difference between rows. */
    private final static int ROW_GAP = 10;

    /** Width of the text. */
    private final static int TEXT_WIDTH = 250;

    /** Height of the text. */
    private final static int TEXT_HEIGHT = 150;

    private static PopupWithCheckBox dialog;

    /** Inner panel class holding all of the content. */
    private InnerPanel innerPanel;

    /**
     * Create a modal message dialog with a never show again check box.
     *
     * @param details The text to place in the panel.
     */
    public PopupWithCheckBox(
        String t,
        String details,
        MnemonicMessage[] buttons,
        int def,
        int esc,
        int icon )
    {
        super( IDE.theFrame, t, true );
        BoxLayout layout = new BoxLayout( getContentPane(), BoxLayout.Y_AXIS );

        innerPanel = new InnerPanel( details, buttons, def, esc, icon );
        getContentPane().add( innerPanel );
        getContentPane().setLayout( layout );
    }

    /**
     * Return which button was pushed.
     *
     * @return the button pressed.
     */
    public int getButtonIndex()
    {
        return innerPanel.buttonPressed;
    }

    /**
     * Test if the never show again check box is selected.
     *
     * @return the state of the never show again check box.
     */
    public boolean getNeverShowAgain()
    {
        return innerPanel.neverShowAgain.isSelected();
    }

    /**
     * Show the dialog, unless a default action was stored for its title.
     *
     * @param w The window to center the dialog on.
     */
    public void display( Window w )
    {

        String title = getTitle();
        // A stored value other than -1 means the user earlier chose not to see this dialog, keyed
        // by its title; that choice is returned without showing anything.
        int result = IDEPreferences.getDefaultAction( title );

        if( result != -1 ) {
            innerPanel.buttonPressed = result;
            // Returning here leaves the dialog never shown, so its bounds and layout are never
            // computed.
            return;
        }
        Dimension size = getPreferredSize();
        Rectangle bounds = w.getBounds();

        // Centers the dialog on w, clamped to 0 so it never opens left of or above the screen
        // origin.
        setBounds(
            Math.max( 0, bounds.x + (bounds.width-size.width)/2 ),
            Math.max( 0, bounds.y + (bounds.height-size.height)/2 ),
            size.width, size.height );
        validate();
        setVisible( true );

        // Runs after the modal dialog closes, so the check box state and chosen button are final;
        // the chosen button is saved under the title.
        if( innerPanel.neverShowAgain.isSelected() ) {
            IDEPreferences.setDefaultAction( title, innerPanel.buttonPressed );
        }
    }

    /**
     * Inner panel class holding all of the content.
     */
    class InnerPanel extends JPanel implements ActionListener
    {
        /** Icon indicating alert. */
        private JLabel iconLabel;

        /** The message for the user to see. */
        private JLabel[] labels;

        /** Check box indicating that this dialog should not be displayed again. */
        private JCheckBox neverShowAgain;

        /** The buttons the user can choose from. */
        private JButton[] buttons;

        /** Which button was pressed. */
        private int buttonPressed;

        /** The default button for the enter key. */
        private int enterButton;

        /** The default button for the escape key. */
        private int escapeButton;

        /**
         * Build the panel from the message lines, the buttons, the check box
         * and the icon type.
         */
        public InnerPanel( String details, MnemonicMessage[] b, int default_choice, int e, int c )
        {
            neverShowAgain = new JCheckBox();
            setLayout( null );
            enterButton = default_choice;
            escapeButton = e;
            // Starts as the escape choice, so closing the window without a button or key reports
            // the same result as Escape.
            buttonPressed = e;

            Icon icon = null;

            // Icon codes 0 to 3 select error, information, warning and question; any other value
            // leaves no icon.
            switch( c ) {
                case 0 : {
                    icon = UIManager.getIcon( "OptionPane.errorIcon" );
                    break;
                }
                case 1 : {
                    icon = UIManager.getIcon( "OptionPane.informationIcon" );
                    break;
                }
                case 2 : {
                    icon = UIManager.getIcon( "OptionPane.warningIcon" );
                    break;
                }
                case 3 : {
                    icon = UIManager.getIcon( "OptionPane.questionIcon" );
                    break;
                }
            }
            iconLabel = new JLabel( icon );
            add( iconLabel );
            ArrayList lines = new ArrayList();
            int len = details.length();

            // Splits the message at newlines into one label per line; a trailing newline adds no
            // empty line, and an empty message gives no labels.
            for( int i=0; i<len; ) {
                int ind = details.indexOf( '\n', i );

                if( ind == -1 ) {
                    ind = len;
                }
                String value = details.substring( i, ind );
                lines.add( value );
                i = ind+1;
            }
            int numlines = lines.size();
            labels = new JLabel[numlines];

            for( int i=0; i<numlines; i++ ) {
                String line = (String) lines.get( i );
                labels[i] = new JLabel( line );
                add( labels[i] );
            }
            buttons = new JButton[b.length];

            for( int i=0; i<b.length; i++ ) {
                buttons[i] = new JButton( b[i].getText() );
                // Mnemonics come from the message, not the first character, so translated button
                // texts keep their own key.
                buttons[i].setMnemonic( b[i].getMnemonic() );
                add( buttons[i] );
                buttons[i].addActionListener( this );
            }
            // The check box text and mnemonic are looked up by key so they follow the localized
            // messages.
            MnemonicMessage m = IDEMsg.getMnemonicMessage( "DontDisplayAgainMM" );
            neverShowAgain.setText( m.getText() );
            neverShowAgain.setMnemonic( m.getMnemonic() );
            neverShowAgain.setSelected( false );
            add( neverShowAgain );
            // Enter and Escape apply while any component in the panel has focus and choose the
            // configured indexes, not the focused button.
            registerKeyboardAction( new EnterAction(), "", KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            registerKeyboardAction( new EscapeAction(), "", KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        }

        /**
         * Handle a button being pressed.
         */
        public void actionPerformed( ActionEvent e )
        {
            Object source = e.getSource();

            for( int i=0; i<buttons.length; i++ ) {
                if( buttons[i] == source ) {
                    buttonPressed = i;
                    break;
                }
            }
            dispose();
        }

        /**
         * Layout the contents of the panel.
         */
        public void doLayout()
        {
            Dimension panel_size = getSize();
            Dimension icon_size = iconLabel.getPreferredSize();
            Dimension text_size;
            int max_text_width = 0;
            int text_x, text_y;
            int max_button_height = 0;
            int button_width = 0;
            int button_x, button_y;
            int total_button_width;
            int text_height;
            Dimension check_box_size = neverShowAgain.getPreferredSize();

            for( int i=0; i<labels.length; i++ ) {
                text_size = labels[i].getPreferredSize();
                max_text_width = Math.max( max_text_width, text_size.width );
            }
            int line_height = (new JLabel( "xxx" )).getPreferredSize().height;
            text_height = labels.length * line_height;

            for( int i=0; i<buttons.length; i++ ) {
                Dimension b = buttons[i].getPreferredSize();
                button_width += b.width;
                max_button_height = Math.max( max_button_height, b.height );
            }
            total_button_width = button_width + (buttons.length-1)*BUTTON_GAP;
            int total_text_width = icon_size.width+LABEL_GAP+max_text_width+LH_GAP+RH_GAP;

            if( icon_size.height > text_height ) {
                text_y = TOP_GAP;
                button_y = text_y+icon_size.height+ROW_GAP;
            } else {
                text_y = TOP_GAP+(text_height-icon_size.height)/2;
                button_y = TOP_GAP+text_height+ROW_GAP;
            }
            // The check box takes the row where buttons would start, and the buttons move below it
            // by its height plus ROW_GAP.
            int check_box_y = button_y;
            button_y = check_box_y+check_box_size.height+ROW_GAP;
            int icon_x;

            if( panel_size.width > total_text_width ) {
                icon_x = (panel_size.width-total_text_width)/2;
            } else {
                icon_x = LH_GAP;
            }
            int text_far_x = icon_x+icon_size.width+LABEL_GAP;
            int button_far_x;

            if( panel_size.width > total_button_width ) {
                button_far_x = (panel_size.width-total_button_width)/2;
            } else {
                button_far_x = LH_GAP;
            }
            text_x = icon_x;
            iconLabel.setBounds( text_x, text_y, icon_size.width, icon_size.height );
            // Text always starts at TOP_GAP even when the icon is centered against it.
            text_y = TOP_GAP;

            for( int i=0; i<labels.length; i++ ) {
                labels[i].setBounds( text_far_x, text_y, max_text_width, line_height );
                text_y += line_height;
            }
            button_x = button_far_x;

            for( int i=0; i<buttons.length; i++ ) {
                Dimension b = buttons[i].getPreferredSize();
                buttons[i].setBounds( button_x, button_y, b.width, b.height );
                button_x += b.width+BUTTON_GAP;
            }
            // The check box lines up with the icon's left edge, not with the text or buttons.
            neverShowAgain.setBounds( text_x, check_box_y, check_box_size.width, check_box_size.height );
        }

        /**
         * Calculate the preferred size of this panel.
         */
        public Dimension getPreferredSize()
        {
            Dimension panel_size = getSize();
            Dimension icon_size = iconLabel.getPreferredSize();
            Dimension text_size;
            int max_text_width = 0;
            int text_x, text_y;
            int max_button_height = 0;
            int button_width = 0;
            int button_x, button_y;
            int total_button_width;
            int text_height;
            Dimension check_box_size = neverShowAgain.getPreferredSize();

            for( int i=0; i<labels.length; i++ ) {
                text_size = labels[i].getPreferredSize();
                max_text_width = Math.max( max_text_width, text_size.width );
            }
            text_height = (new JLabel( "xxx" )).getPreferredSize().height;
            text_height = labels.length * text_height;

            for( int i=0; i<buttons.length; i++ ) {
                Dimension b = buttons[i].getPreferredSize();
                button_width += b.width;
                max_button_height = Math.max( max_button_height, b.height );
            }
            total_button_width = button_width + (buttons.length-1)*BUTTON_GAP;
            int total_text_width = icon_size.width+LABEL_GAP+max_text_width+LH_GAP+RH_GAP;

            if( icon_size.height > text_height ) {
                text_y = TOP_GAP;
                button_y = text_y+icon_size.height+ROW_GAP;
            } else {
                text_y = TOP_GAP+(text_height-icon_size.height)/2;
                button_y = TOP_GAP+text_height+ROW_GAP;
            }
            // Adds the check box row so the preferred height matches the positions doLayout uses.
            button_y = button_y+check_box_size.height+ROW_GAP;
            int width = Math.max(
                BUTTON_GAP+total_button_width+BUTTON_GAP,
                LH_GAP+icon_size.width+LABEL_GAP+max_text_width+RH_GAP );

            // Height ends with RH_GAP as bottom margin; it equals BOTTOM_INSET (20), so the size
            // matches PopupDialog apart from the check box row.
            return new Dimension( width, button_y+max_button_height+BUTTON_GAP+RH_GAP );
        }

        /**
         * If the enter key was pressed, then use the default button.
         */
        class EnterAction extends AbstractAction
        {
            private SourceControlException exception;

            /**
             * Handle a button being pressed.
             */
            public void actionPerformed( ActionEvent e )
            {
                buttonPressed = enterButton;
                dispose();
            }
        }

        /**
         * If the escape key was pressed, then use the cancel button.
         */
        class EscapeAction extends AbstractAction
        {
            private SourceControlException exception;

            /**
             * Handle a button being pressed.
             */
            public void actionPerformed( ActionEvent e )
            {
                buttonPressed = escapeButton;
                dispose();
            }
        }
    }
}
