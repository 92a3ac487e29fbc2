package swing;

import dialog.CenteredDialog;
import dialog.DialogEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JPanel;

// Centered dialog encapsulating an entry panel.
public class EntryDialog extends CenteredDialog
{
  private EntryPanel iEntryPanel = new EntryPanel();

  // Constructor passes frame instance.
  public EntryDialog(Frame owner, String prompt)
  {
    super(owner);
    // Being non-modal, the constructor returns at once, and obtainEntry reads whatever the field
    // holds at the time of the call.
    setModal(false);
    addClientPanel(iEntryPanel);
    iEntryPanel.setPrompt(prompt);
    // The panel and prompt are added first because calcVertFrac reads the panel's font.
    center(calcHorzFrac(), calcVertFrac());
    setResizable(false);
    setTitle("Entry Dialog");
  }

  // Return the entered text.
  public String obtainEntry() { return iEntryPanel.obtainEntry(); }

  // Horizontal dimension fraction.
  public float calcHorzFrac() { return .5f; }

  // Vertical dimension fraction.
  public float calcVertFrac()
  {
    // Vertical fraction based on pixel height of font.
    int pixSize = iEntryPanel.getFont().getSize();
    Toolkit tKit = Toolkit.getDefaultToolkit();
    Dimension screen = tKit.getScreenSize();
    // The font size plus 100 pixels is taken as a share of screen height, e.g. 12 on a 1080-pixel
    // screen gives 112/1080, about 0.10.
    float vertFrac = (float)(pixSize + 100)/screen.height;  
    return vertFrac;
  }

  // Panel with prompt and editable field.
  private class EntryPanel extends JPanel
  {
    private PanelLabel iPrompt = new PanelLabel();
    private EntryField iEntry = new EntryField();

    // Constructor sets up components.
    EntryPanel()
    {
      iPrompt.setText("Prompt:");
      setLayout(new BorderLayout());
      setSize(503, 53);
      // The prompt sits on the left and the entry field takes the remaining width.
      add(iPrompt, BorderLayout.WEST);
      add(iEntry, BorderLayout.CENTER);
    }

    // Setter for one-line prompt text.
    public void setPrompt(String prompt) { iPrompt.setText(prompt); }

    // Getter for edit field string.
    public String obtainEntry() { return iEntry.getText(); }
  }

  // For CenteredDialog.
  public void custom(int index, DialogEvent event) {}
}
