package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.util.VersionInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class AboutBox
   extends JDialog
{
   private ImageIcon icon;
   private JLabel iconLabel;
   private InnerPanel innerPanel = null;

   /**
    * One inset value is shared by all four outer gaps.
    */
   private final static int INSET = 10;
   private final static int LH_GAP = INSET;
   private final static int RH_GAP = INSET;
   private final static int TOP_GAP = INSET;
   private final static int BOTTOM_GAP = INSET;
   private final static int BUTTON_HEIGHT = 24;
   private final static int BUTTON_WIDTH = 60;
   private final static int VERTICAL_GAP = 20;

   /****************************************************************************
    * AboutBox
    ***************************************************************************/
   public AboutBox(JFrame parent, String imageFile, String title)
   {
      // true makes the dialog modal to its parent.
      super(parent, true);

      setTitle(title);
      innerPanel = new InnerPanel(imageFile);
      getContentPane().add(innerPanel);

      // The dialog stays resizable only when os.name is exactly "Linux".
      if (!System.getProperty("os.name").equals("Linux"))
         setResizable(false);

      Rectangle bounds = parent.getBounds();
      Dimension pref = getPreferredSize();

      // Centers on the parent. For example, a parent at x=100 that is 800 wide, with a 400-wide
      // dialog, gives x = 100 + 400/2 = 300. Math.max keeps the corner from going negative when
      // the dialog is larger than the parent.
      setBounds(
         Math.max(0, bounds.x + (bounds.width - pref.width) / 2),
         Math.max(0, bounds.y + (bounds.height - pref.height) / 2),
         pref.width, pref.height);
      addWindowListener(new WindowCloser(null));
   }

   /***************************************************************************
    * getPreferredSize
    **************************************************************************/
   public Dimension getPreferredSize()
   {
      Insets insets = getInsets();
      Dimension size = innerPanel.getPreferredSize();
      // The top inset can be zero before the window is displayable. In that case, fixed insets of
      // 24 on top and 4 on the other sides stand in for the frame border.
      if (insets.top == 0)
         insets = new Insets(24,4,4,4);
      return new Dimension(
         size.width + insets.left + insets.right,
         size.height + insets.top + insets.bottom);
   }

   /***************************************************************************
    * doLayout
    **************************************************************************/
   public void doLayout()
   {
      // Each layout pass resets the dialog to its preferred size, so any other size is replaced on
      // the next layout.
      Dimension preferredSize = getPreferredSize();
      setSize(preferredSize);
      super.doLayout();
   }

   /****************************************************************************
    * InnerPanel
    ***************************************************************************/
   class InnerPanel
      extends JPanel
   {
      private JButton okButton = new UJButton();

      private JPanel imagePanel = new JPanel();
      private ImageIcon icon;             //Icon at the top of the panel
      private ImageIcon iconCopyright;    //Icon on the same line as the copyrights
      private JLabel iconLabel;
      private JLabel version = new JLabel();
      private MyJLabel[] copyrightSet;
      private final static int LINE_LIMIT = 75;

      public InnerPanel(String iconFile)
      {
         // With no layout manager, every child is positioned by doLayout below.
         setLayout(null); //for explicit layout

         //This panel gets its layout from doLayout;
         imagePanel.setLayout(null);
         imagePanel.setBackground(Color.white);

         imagePanel.getInsets();
         imagePanel.setBorder(new LineBorder(Color.black, 2));

         icon = IconFactory.loadIcon(iconFile);
         iconCopyright = IconFactory.loadIcon("images/copyright.jpg");
         iconLabel = new JLabel(icon);
         imagePanel.add(iconLabel);

         String[] rightSet = VersionInfo.getCopyrights(2);

         //Build an array of MyJLabels.
         copyrightSet = new MyJLabel[rightSet.length];
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < rightSet.length; ++i)
         {
            sb.setLength(0);
            StringTokenizer tokens = new StringTokenizer(rightSet[i]);
            String token = tokens.nextToken();
            int width = token.length();
            sb.append(token);
            while (tokens.hasMoreTokens())
            {
              token = tokens.nextToken();
              int tsize = token.length();
              width += tsize + 1;
              if (width > LINE_LIMIT)
              {
                 sb.append("\n");
                 width = tsize;
              }
              else
                 sb.append(" ");

              sb.append(token);
            }
            final MyJLabel longCopyright = new MyJLabel();

            longCopyright.setText(sb.toString());

            longCopyright.setIcon(iconCopyright);
            longCopyright.setVerticalTextPosition(JLabel.TOP);
            imagePanel.add(longCopyright);
            copyrightSet[i] = longCopyright;
         }

         add(imagePanel);

         version.setText(VersionInfo.getProductAndVersion(2));
         add(version);

         MnemonicMessage message = IDEMsg.getMnemonicMessage("OkMM");
         okButton.setText(message.getText());
         okButton.addActionListener(new OKAction());
         add(okButton);
      }

      public void doLayout()
      {
         int iconWidth = icon.getIconWidth();
         int iconHeight = icon.getIconHeight();

         Dimension versionSize = version.getPreferredSize();

         Font f = null;
         Dimension dimension = null;
         int labelY = 0;
         Dimension size = getSize();
         //compute a point size so that all the long copyrights will fit in this width
         Insets insets = imagePanel.getInsets();
         MyJLabel[] labels = copyrightSet;

         // Tries font sizes from 10 down to 6. Above 6 points, the first label at least as wide as
         // the icon abandons that size. At 6 points, every label is measured and its height added
         // regardless. labelY ends as the summed label height at the chosen size. With no labels,
         // 10 points is kept and labelY is 0.
         for (int point = 10; point > 5; --point)
         {
            f = new Font("SansSerif", Font.PLAIN, point);
            boolean good = true;
            labelY = 0;
            for (int i = 0; i < labels.length; ++i)
            {
               MyJLabel label = labels[i];
               label.setFont(f);
               dimension = label.getPreferredSize();
               if (dimension.width < iconWidth)
               {
                  good = true;
                  labelY += dimension.height;
               }
               else
               {
                  good = false;
                  if (point > 6)
                     break;
                  labelY += dimension.height;
               }
            }
            if (good)
               break;
         }

         int panelHeight = iconHeight + insets.top + insets.bottom + labelY;
         imagePanel.setBounds(LH_GAP, TOP_GAP,
            iconWidth + insets.left + insets.right, panelHeight);
         iconLabel.setBounds(insets.left, insets.top, iconWidth, iconHeight);
         labelY = insets.top + iconHeight;
         for (int i = 0; i < labels.length; ++i)
         {
            MyJLabel label = labels[i];
            dimension = label.getPreferredSize();
            label.setBounds(insets.left, labelY, dimension.width,
               dimension.height);

            labelY += dimension.height;
         }

         // The version line and the OK button share one row, VERTICAL_GAP below the image panel.
         // The button is right-aligned, RH_GAP from the panel's right edge.
         version.setBounds(LH_GAP, TOP_GAP + panelHeight + VERTICAL_GAP,
            versionSize.width, BUTTON_HEIGHT);

         okButton.setBounds( size.width - RH_GAP - BUTTON_WIDTH,
            TOP_GAP + panelHeight + VERTICAL_GAP, BUTTON_WIDTH, BUTTON_HEIGHT);
      }

      /**
       * Label heights here come from whatever font each label currently has. Before the first
       * doLayout, that is the default font, so this height can differ from the one doLayout
       * produces. The width ignores the version text.
       */
      public Dimension getPreferredSize()
      {
         int iconWidth = icon.getIconWidth();
         int iconHeight = icon.getIconHeight();

         Insets insets = imagePanel.getInsets();
         int panelHeight = iconHeight + insets.top + insets.bottom;
         int labelsHeight = 0;

         MyJLabel[] labels = copyrightSet;
         for (int i = 0; i < labels.length; ++i)
         {
            MyJLabel label = labels[i];
            Dimension dimension = label.getPreferredSize();
            labelsHeight += dimension.height;
         }

         int width = iconWidth + insets.left + insets.right + LH_GAP + RH_GAP;
         // For example, TOP_GAP 10 + panelHeight + labelsHeight + VERTICAL_GAP 20 + BUTTON_HEIGHT
         // 24 + BOTTOM_GAP 10.
         int height = TOP_GAP + panelHeight + labelsHeight
            + VERTICAL_GAP + BUTTON_HEIGHT + BOTTOM_GAP;
         return new Dimension(width, height);
      }

      class OKAction
         implements ActionListener
      {
         public void actionPerformed(ActionEvent e)
         {
            // Hiding returns control to the code that showed the modal dialog, and dispose
            // releases the window's native resources.
            AboutBox.this.setVisible(false);
            AboutBox.this.dispose();
         }
      }
   }
   /**
    * An opaque label, black on white, centered horizontally and aligned to the top, drawn by
    * UMultiLineLabelUI.
    */
   static class MyJLabel
      extends JLabel
   {
      public MyJLabel ()
      {
         setUI(new UMultiLineLabelUI());
         setBackground(Color.white);
         setForeground(Color.black);
         setHorizontalAlignment(CENTER);
         setVerticalAlignment(JLabel.TOP);
         setOpaque(true);
      }
   }
}
