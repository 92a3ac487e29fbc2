package filedialog;

import dialog.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JFileChooser;

import evnovia.Preferences;

import popup.PopupPanel;

/** A dialog for choosing files; its listeners hear of the files chosen and of its messages. */
public class FileChooser extends CenteredDialog
{
	private JFileChooser iChooser = new JFileChooser(System.getProperty("user.dir"));
	private LinkedList<Listener> iListeners = new LinkedList<Listener>();

	/** Hears of the chooser's selections and messages. */
	public interface Listener
	{
		void selected(Event event);

		void message(Event event);
	}

	/** The files chosen, or a message. */
	public static class Event
	{
		private LinkedList<FilePopupObject> iSelections = null;
		private String iMsg = null;

		Event(LinkedList<FilePopupObject> selections, String msg) {iSelections = selections; iMsg = msg;}

		public LinkedList<FilePopupObject> selections() {return iSelections;}

		public String msg() {return iMsg;}
	}

	/** Handles the choice or the cancel of the chooser. */
	private class ChoiceHandler implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent aevt)
		{
			setVisible(false);
			if (JFileChooser.APPROVE_SELECTION.equals(aevt.getActionCommand()))
			{
				LinkedList<FilePopupObject> selections = new LinkedList<FilePopupObject>();
				File[] files = iChooser.isMultiSelectionEnabled() ? iChooser.getSelectedFiles() : new File[] {iChooser.getSelectedFile()};
				for (File file : files) selections.add(new FilePopupObject(file));
				for (Listener lis : iListeners) lis.selected(new Event(selections, null));
			}
			else
				for (Listener lis : iListeners) lis.message(new Event(null, "Selection cancelled"));
			dispose();
		}
	}

	/** @param pref Preferences giving the colour of the dialog.
	 * @param filter Which files are shown.
	 * @param dirsOnly If true only folders are chosen.
	 * @param save If true the files are chosen to be saved.
	 * @param multipleSelect If true several files may be chosen at once.
	 * @param owner The frame that owns the dialog.
	 * @param modal If true the owner is blocked while the dialog shows. */
	public FileChooser(Preferences pref, FileChooserFilter filter, boolean dirsOnly, boolean save, boolean multipleSelect,
			Frame owner, boolean modal)
		{this(pref, filter, dirsOnly, save, multipleSelect, owner, "File Chooser", modal, false);}

	/** @param title The dialog's title.
	 * @param showHidden If true hidden files are shown. */
	public FileChooser(Preferences pref, FileChooserFilter filter, boolean dirsOnly, boolean save, boolean multipleSelect,
			Frame owner, String title, boolean modal, boolean showHidden)
	{
		super(owner);
		setTitle(title);
		setModal(modal);
		iChooser.setFileFilter(filter);
		iChooser.setFileSelectionMode(dirsOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		iChooser.setDialogType(save ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
		iChooser.setMultiSelectionEnabled(multipleSelect);
		iChooser.setFileHidingEnabled(!showHidden);
		iChooser.setBackground(pref.dialogColor());
		iChooser.addActionListener(new ChoiceHandler());
		PopupPanel panel = new PopupPanel();
		panel.setLayout(new BorderLayout());
		panel.add(iChooser, BorderLayout.CENTER);
		addClientPanel(panel);
	}

	@Override
	public void setFont(Font font) {super.setFont(font); iChooser.setFont(font);}

	public void addListener(Listener lis) {iListeners.add(lis);}

	public void setMultipleSelect(boolean multiple) {iChooser.setMultiSelectionEnabled(multiple);}
}
