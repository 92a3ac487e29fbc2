/*
 * Builds a row of optional user id and password fields plus an optional Close button that ends the
 * program, and returns typed values trimmed and lower-cased. The lazy getters create both fields
 * during construction whether or not they are shown, so setHandler, setEnabled and requestFocus
 * can use them directly afterward. Callers attach one ActionListener with setHandler, which fires
 * when Enter is pressed in either field, and then read id and password.
 */
package swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPasswordField;

import evnovia.StdColor;

/*******************************************************************************

PROGRAM:      LoginPanel

DESCRIPTION:  Handles login requests
              
*******************************************************************************/

public class LoginPanel extends ColorPanel
   {
   private PanelLabel        jIdPrompt                 = new PanelLabel(" User id: ");
   /**
    * Both text fields are JPasswordField, so the user id is masked on screen too. They start null
    * and are filled by getIdField and getPasswordField.
    */
   private JPasswordField    jIdField                  = null;
   private PanelLabel        jPasswordPrompt           = new PanelLabel(" Password: ");
   private JPasswordField    jPasswordField            = null;
   private ColorButton       jCloseButton          = null;

                  /**************************************************************

                  Handle 'close' button events

                                                                    ************/
   private class CloseHandler implements ActionListener
      {
      public void actionPerformed(ActionEvent ev)
         {
         // Ends the whole JVM with status 0, not just this panel or its window.
         System.exit(0);
         }
      }

            /**************************************************************

            Constructor

                                                             ************/

   public LoginPanel(boolean inclUserId, boolean inclPw, boolean inclClose)
   {
   super();               // empty panel to hold everything
   this.setLayout(new BorderLayout());
   
   // These calls create both fields and replace the background set in the getters with pale
   // yellow, whether or not the fields are added below.
   this.getIdField().setBackground(StdColor.PALEYELLOW);      // set bkgd of text fields to yellow
   this.getPasswordField().setBackground(StdColor.PALEYELLOW);

   ColorPanel tPanel=new ColorPanel();              // for (possibly) userid and password
   // X_AXIS places each included prompt and field side by side in one row; with both flags false
   // the center panel stays empty.
   tPanel.setLayout(new BoxLayout(tPanel,BoxLayout.X_AXIS));
   
   if (inclUserId)
      {
      tPanel.add(jIdPrompt);
      tPanel.add(this.getIdField());
      }
   if (inclPw)
      {
      tPanel.add(jPasswordPrompt);
      tPanel.add(this.getPasswordField());
      }
   this.add(tPanel,BorderLayout.CENTER);
   
   ColorPanel bPanel=new ColorPanel();
   // Zero columns lets the grid add one column per button, so with inclClose false the east panel
   // is empty.
   bPanel.setLayout(new GridLayout(1,0));         //  one row, different # of columns

   if (inclClose)
      {
      jCloseButton=new ColorButton("Close");
      bPanel.add(jCloseButton);
      jCloseButton.addActionListener(new CloseHandler());
      }
   this.add(bPanel,BorderLayout.EAST);
   
   }   // construction
   
            /**************************************************************

            Add passed handler to the id and password fields.

                                                             ************/
   public void setHandler(ActionListener handler)
   {
   jIdField.addActionListener(handler);
   jPasswordField.addActionListener(handler);
   }

            /**************************************************************

            Set enabled

                                                             ************/
   public void setEnabled(boolean enable)
      {
       // JComponent.setEnabled is not called, so only the two fields change state. Enabling also
       // moves focus to the user id field through the overridden requestFocus.
       this.getIdField().setEnabled(enable);
       this.getPasswordField().setEnabled(enable);
      if (enable) 
         this.requestFocus();
      }

            /**************************************************************

            Get user id

            @return   Lower case, trimmed.

                                                             ************/
   public String id()
      {
      String id=new String(this.getIdField().getPassword());
      // Both values are normalized the same way, for example typing "  Alice " yields "alice".
      return(id.trim().toLowerCase());
      }

            /**************************************************************

            Get password

            @return   Lower case, trimmed

                                                             ************/
   public String password()
      {
      String pw=new String(this.getPasswordField().getPassword());
      return(pw.trim().toLowerCase());
      }

            /**************************************************************

            Show error indication

                                                             ************/

   public void showPasswordError()
      {
      // No method in this class restores the pale yellow background, so the red stays until the
      // caller resets it.
      this.getPasswordField().setBackground(Color.red);
      }


            /**************************************************************

            Set focus to userid field

                                                             ************/
   public void requestFocus()
      {
      // Overrides the panel's own focus request and sends focus to the user id field instead.
      jIdField.requestFocus();
      }
      

            /**************************************************************

            Get Userid (password control) field

                                                             ************/
   private JPasswordField getIdField()
      {
      if (jIdField==null)
         {
         jIdField=new JPasswordField();
         // Applies the shared EntryField background, which the constructor then replaces straight
         // away.
         jIdField.setBackground(EntryField.backColorAll());
         }
      return(jIdField);
      }

            /**************************************************************

            Get Password field

                                                             ************/
   private JPasswordField getPasswordField()
      {
      if (jPasswordField==null)
         {
         jPasswordField=new JPasswordField();
         jPasswordField.setBackground(EntryField.backColorAll());
         // Only the password field gets this larger bold font; the id field keeps its default.
         jPasswordField.setFont(new Font ("Dialog",Font.BOLD,20));
         }
      return(jPasswordField);
      }
   }   // LoginPanel
