/*
 * Combines an EntryField holding a file name with a ">" button. Pressing the button builds a new
 * FileChooser from the stored preferences, filter and owner frame, and a ChooserHandler registered
 * on it writes the name of the first selection back into the field. getText and setText read and
 * write only that inner field, so callers can treat the whole panel like a single text entry.
 */
package swing;

import filedialog.FileChooser;
import filedialog.FileChooserFilter;
import filedialog.FilePopupObject;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import evnovia.Preferences;

/*******************************************************************************

PROGRAM:      FileSelector

DESCRIPTION:  A field for a filename and a browse button

              Allows a pathname to be selected by using a file chooser.
              Displays the file chooser and handles the response, 
              setting the field automatically

*******************************************************************************/

public class FileSelector extends ColorPanel
   {
              /* .....................................................
                 .           ATTRIBUTES                              .
                 ..................................................... */
  private FileChooser          iChooser=null;
  /**
   * Kept from the constructor and read only when the button is pressed; menuFont is called on it
   * then, so a null preferences object fails at the first press, not at construction.
   */
  private Preferences          iPref  =null;
  private Frame                iOwner =null;
  private FileChooserFilter    iFilter=null;

  private ColorButton          iButton=new ColorButton(">");
  private EntryField           iField =new EntryField();        

              /* .....................................................
                 .           INNER CLASSES                            .
                 ..................................................... */
   private class ActionHandler implements ActionListener
      {
      /**
       * A new chooser is built on every press and replaces the previous reference, so this class
       * carries nothing over from one chooser to the next. Size fractions, font, listener and
       * single-selection mode are all applied before setVisible shows it.
       */
      public void actionPerformed(ActionEvent e)
         {
            // instantiate chooser
         iChooser=new FileChooser(iPref, iFilter,
                                    false, false, false, 
                                    iOwner, "File Selection", 
                                    true, false);
         iChooser.center(0.7, 0.7);
         iChooser.setFont(iPref.menuFont());
         iChooser.addListener(new ChooserHandler());
         iChooser.setTitle("Select File");
         iChooser.setMultipleSelect(false);
         iChooser.setVisible(true);
         }
      }
   
   private class ChooserHandler implements FileChooser.Listener
      {   
                  /**
                  Select selection choice, load into field

                                                                             */
      public void selected(FileChooser.Event ev)
         {
         LinkedList<FilePopupObject> selections=ev.selections();
      
         // LinkedList.getFirst throws on an empty list rather than returning null, so the check
         // below covers only a null first entry. With multiple select turned off, at most one
         // entry is used anyway.
         FilePopupObject obj=selections.getFirst();
         if(obj!=null)
            {
            String stg=obj.getName();
            iField.setText(stg);
            }
         }

                  /**
                  Accept messages

                                                                             */
      public void message(FileChooser.Event ev)
         {

         }

      }

              /* .....................................................
                 .           PUBLIC FUNCTIONS                        .
                 ..................................................... */
            /**
            Constructs and initializes a new instance

            @param chooser filter, prefs and parent window

                                                                             */
   public FileSelector(Preferences pref, FileChooserFilter filter, Frame owner)
      {
      super();

      this.setLayout(new BorderLayout());

      this.add(iField, BorderLayout.CENTER);
      // The button sits at the left edge and the field takes all the remaining width in the
      // center.
      this.add(iButton, BorderLayout.WEST);
      iButton.addActionListener(new ActionHandler());
      // Filter, preferences and owner are assigned after the listener is attached; this order
      // works because the handler reads them only when the button is pressed.
      iFilter=filter;
      iPref  =pref;
      iOwner =owner;
      iButton.setToolTipText("Program selector");
      }   

            /**
            Get the contained string from field, filename

                                                                             */
   public String getText()
      {
      String stg=iField.getText();
    
      return(stg);
      }

            /**
            Set the contained string for field, filename

                                                                             */
   public void setText(String fileName)
      {
      iField.setText(fileName);
      }
       
   }
