package com.torrovo.nxj.ide;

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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A modal dialog showing a message, an icon and a row of buttons.
 *
 ******************************************************************************/
public class PopupDialog extends JDialog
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

    private static PopupDialog dialog;

    /** Inner panel class holding all of the content. */
    private InnerPanel innerPanel;

    /**
     * Create a modal message dialog.
     *
     * @param p The text to place in the panel.
     */
    public PopupDialog(
        String t,
        String p,
        String[] buttons,
        int default_button,
        int escape_button,
        int icon )
    {
        // Modal with the IDE frame as owner, so setVisible blocks until a button or key disposes
        // the dialog.
        super( IDE.theFrame, t, true );
        BoxLayout layout = new BoxLayout( getContentPane(), BoxLayout.Y_AXIS );

        innerPanel = new InnerPanel( p, buttons, default_button, escape_button, icon );
        getContentPane().add( innerPanel );
        // The layout is set after the panel is added; the panel fills the content pane on the
        // vertical axis.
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
     * Show the dialog.
     *
     * @param w The window to center the dialog on.
     * @param t The title of the dialog.
     * @param p The details of this dialog.
     * @param b The different options the user has.
     * @param o The default button to press when the user hits enter.
     * @param c The default button to press when the user hits escape.
     * @param i The type of icon to display in the dialog.
     *
     * @return which button in the array the user pressed.
     */
    public static int display( Window w, String t, String p, String[] b, int o, int c, int i )
    {
        PopupDialog dialog = new PopupDialog( t, p, b, o, c, i );
        Dimension size = dialog.getPreferredSize();
        Rectangle bounds = w.getBounds();

        // Centers the dialog on w, clamped to 0 so a dialog larger than w does not open off screen
        // to the left or top. Example: w at x=100, width 400, dialog width 600 gives
        // 100+(400-600)/2=0.
        dialog.setBounds(
            Math.max( 0, bounds.x + (bounds.width-size.width)/2 ),
            Math.max( 0, bounds.y + (bounds.height-size.height)/2 ),
            size.width, size.height );
        dialog.validate();
        dialog.setVisible( true );
        // Reached only after the modal dialog closes; if the window was closed without a button or
        // key, this returns the escape button index.
        return dialog.getButtonIndex();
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

        /** The buttons the user can choose from. */
        private JButton[] buttons;

        /** Which button was pressed. */
        private int buttonPressed;

        /** The default button for the enter key. */
        private int enterButton;

        /** The default button for the escape key. */
        private int escapeButton;

        /**
         * Build the panel from the message lines, the buttons and the icon type.
         */
        public InnerPanel( String t, String[] b, int o, int e, int c )
        {
            setLayout( null );
            enterButton = o;
            escapeButton = e;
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
            int len = t.length();

            // Splits the message at each newline into one label per line; "a\nb" gives two lines,
            // a trailing newline adds no empty line, and an empty message gives no labels.
            for( int i=0; i<len; ) {
                int ind = t.indexOf( '\n', i );

                if( ind == -1 ) {
                    ind = len;
                }
                String value = t.substring( i, ind );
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
                buttons[i] = new JButton( b[i] );
                // Each button's mnemonic is its first character, so an empty button text throws
                // StringIndexOutOfBoundsException.
                buttons[i].setMnemonic( b[i].charAt( 0 ) );
                add( buttons[i] );
                buttons[i].addActionListener( this );
            }
            // Enter and Escape are caught while any component in the panel has focus and pick the
            // configured button indexes rather than the focused button.
            registerKeyboardAction( new EnterAction(), "", KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            registerKeyboardAction( new EscapeAction(), "", KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        }

        /**
         * Handle a button being pressed.
         */
        public void actionPerformed( ActionEvent e )
        {
            Object source = e.getSource();

            // Records the index of the clicked button before closing; the index is what display
            // returns.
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

            for( int i=0; i<labels.length; i++ ) {
                text_size = labels[i].getPreferredSize();
                max_text_width = Math.max( max_text_width, text_size.width );
            }
            // Every line gets the height of a sample label, so all rows are equal height whatever
            // their text.
            int line_height = (new JLabel( "xxx" )).getPreferredSize().height;
            text_height = labels.length * line_height;

            for( int i=0; i<buttons.length; i++ ) {
                Dimension b = buttons[i].getPreferredSize();
                button_width += b.width;
                max_button_height = Math.max( max_button_height, b.height );
            }
            total_button_width = button_width + (buttons.length-1)*BUTTON_GAP;
            int total_text_width = icon_size.width+LABEL_GAP+max_text_width+LH_GAP+RH_GAP;

            // The taller of icon and text block decides where the button row starts, ROW_GAP below
            // it.
            if( icon_size.height > text_height ) {
                text_y = TOP_GAP;
                button_y = text_y+icon_size.height+ROW_GAP;
            } else {
                text_y = TOP_GAP+(text_height-icon_size.height)/2;
                button_y = TOP_GAP+text_height+ROW_GAP;
            }
            int icon_x;

            // Centers the icon and text block when the panel is wide enough, otherwise pins it to
            // the left gap.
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
            // The icon may be vertically centered against the text, but the text always starts at
            // TOP_GAP.
            text_y = TOP_GAP;

            for( int i=0; i<labels.length; i++ ) {
                labels[i].setBounds( text_far_x, text_y, max_text_width, line_height );
                text_y += line_height;
            }
            button_x = button_far_x;

            for( int i=0; i<buttons.length; i++ ) {
                Dimension b = buttons[i].getPreferredSize();
                buttons[i].setBounds( button_x, button_y, b.width, b.height );
                // Buttons are placed left to right in array order, BUTTON_GAP apart.
                button_x += b.width+BUTTON_GAP;
            }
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
            // Height is the button row top plus the tallest button, a gap and the bottom inset.
            // Example: TOP_GAP 20, text 48, ROW_GAP 10, button 25 gives 20+48+10+25+20+20=143.
            button_y = button_y+max_button_height+BUTTON_GAP+BOTTOM_INSET;
            // Width fits the wider of the button row plus a gap each side and the icon and text
            // row plus side gaps.
            int width = Math.max(
                BUTTON_GAP+total_button_width+BUTTON_GAP,
                LH_GAP+icon_size.width+LABEL_GAP+max_text_width+RH_GAP );

            return new Dimension( width, button_y );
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
