/*
 * Builds a four-row, three-column property table for a Bookmark and shows it in an OK/Cancel
 * dialog. The rows are presentation name, file name, open icon and closed icon, and the columns
 * are label, value and browse button. Typing goes through TopicTextField's document, which writes
 * each keystroke straight into the bookmark for the row being edited. The browse cells use
 * ButtonEditor, which opens a file chooser and stores the chosen path through
 * TopicTableModel.setValueAt. Every nested class reaches the outer instance's _bookmark,
 * _browseButton and column indices through its properties reference, so the bookmark is changed as
 * edits happen, whichever dialog button is pressed.
 */
package com.bravoria.rpw.processview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Dialog for editing Bookmark properties
 */
public class BookmarkProperties
{
  /**
   * Constructor
   *
   */
  public BookmarkProperties(Bookmark topic)
  {
    _bookmark = topic;
    // The button must exist before the table model is built, because the model places this same
    // instance into the browse cell of rows 1 to 3.
    _browseButton = new BrowseButton(this);

    TopicTableModel topicModel = new TopicTableModel(this);
    _table = new JTable(topicModel);
    _table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    _scrollPane = new JScrollPane(_table);

    // getColumnClass reports String for columns 0 and 1, so this editor serves the value column;
    // column 0 never reaches it because isCellEditable rejects it.
    TopicTextField customField = new TopicTextField(this, _table);
    DefaultCellEditor customEditor = new DefaultCellEditor(customField);
    // A single click starts text editing instead of JTable's usual double click.
    customEditor.setClickCountToStart(1);
    _table.setDefaultEditor(String.class, customEditor);


    // Only the browse column gets the button renderer; the other columns keep JTable's default
    // rendering.
    _table.getColumnModel().getColumn(BROWSE_COLUMN).setCellRenderer(_browseButton);

    // DefaultCellEditor has no button constructor, so a checkbox is passed to satisfy super, while
    // getTableCellEditorComponent returns the editor's own button.
    ButtonEditor buttonEditor = new ButtonEditor(this, new JCheckBox(), topicModel);
    buttonEditor.setClickCountToStart(1); //This is the default.
    _table.setDefaultEditor(BrowseButton.class, buttonEditor);

    // Fixed min and max widths pin the label column at 130 and the browse column at 20, leaving
    // the rest of the 500-pixel viewport to the value column.
    TableColumn column = _table.getColumnModel().getColumn(PROPERTY_COLUMN);
    column.setMinWidth(130);
    column.setMaxWidth(130);

    column = _table.getColumnModel().getColumn(BROWSE_COLUMN);
    column.setMinWidth(20);
    column.setMaxWidth(20);

    _table.setCellSelectionEnabled(false);
  }

  public int show()
  {
    return show(null);
  }

  public int show(Component parent)
  {
    // Returns JOptionPane's result code, such as OK_OPTION, CANCEL_OPTION or CLOSED_OPTION; the
    // bookmark has already been changed by then.
    return JOptionPane.showConfirmDialog(parent, _scrollPane, Translations.getString("PROCESSVIEW_1"), JOptionPane.OK_CANCEL_OPTION);
  }

  public Bookmark getChangedBookmark()
  {
    // Returns the same instance given to the constructor, now carrying any edits made in the
    // table.
    return _bookmark;
  }

  protected static class TopicTextField extends JTextField
  {
    protected JTable _textTable = null;
    protected JTextField _containerField = null;
    protected TopicPlainDocument _document = null;
    final BookmarkProperties properties;

    public TopicTextField(BookmarkProperties properties, JTable table)
    {
      this.properties = properties;
      _textTable = table;
    }

    /**
     * JTextField calls this to obtain its document; the returned document keeps its own references
     * to this field and to the mirror field.
     */
    protected Document createDefaultModel()
    {
      _containerField = new JTextField();
      _document = new TopicPlainDocument(this, _containerField);
      return _document;
    }

    protected static class TopicPlainDocument extends PlainDocument
    {
      private JTextField _containerField = null;
      final TopicTextField topicField;

      public TopicPlainDocument(TopicTextField field, JTextField textField)
      {
        this.topicField = field;
        _containerField = textField;
      }

      /**
       * Each insertion copies the document's whole text into the mirror field and then pushes it
       * into the bookmark, so the bookmark tracks every keystroke rather than waiting for editing
       * to stop.
       */
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
      {
        super.insertString(offs, str, a);
        _containerField.setText(getText(0, getLength()));
        updateBookmark();
      }

      /**
       * A replaced selection arrives as a remove followed by an insert, so the bookmark setter
       * runs twice, first with the shortened text and then with the final text.
       */
      public void remove(int offs, int len) throws BadLocationException
      {
        super.remove(offs, len);
        _containerField.setText(getText(0, getLength()));
        updateBookmark();
      }

      private void updateBookmark()
      {
        // The table's editing row picks the setter; -1 (no edit in progress) or any row above 3
        // changes nothing.
        int row = topicField._textTable.getEditingRow();
        String valueString = _containerField.getText();

        if (row == 0)
        {
          topicField.properties._bookmark.setPresentationName(valueString);
        }
        else if (row == 1)
        {
          topicField.properties._bookmark.setFileName(valueString);
        }
        else if (row == 2)
        {
          topicField.properties._bookmark.setOpenIconName(valueString);
        }
        else if (row == 3)
        {
          topicField.properties._bookmark.setClosedIconName(valueString);
        }
      }
    }
  }

  protected static class TopicTableModel extends AbstractTableModel
  {
    /**
     * _data holds the four row vectors in display order; each row is [label, value, browse cell],
     * and the indices must match the row numbers used in setValueAt and updateBookmark.
     */
    private Vector _columnNames = null;
    private Vector _data = null;

    private Vector _presentationNameRow = null;
    private Vector _linkToRow = null;
    private Vector _openIconNameRow = null;
    private Vector _closedIconNameRow = null;

    final BookmarkProperties properties;

    public TopicTableModel(BookmarkProperties properties)
    {
      this.properties = properties;
      _columnNames = new Vector();
      _columnNames.addElement(Translations.getString("PROCESSVIEW_2"));
      _columnNames.addElement(Translations.getString("PROCESSVIEW_3"));
      _columnNames.addElement("");

      _data = new Vector();
      // presentation name row
      _presentationNameRow = new Vector();
      _presentationNameRow.addElement(Translations.getString("PROCESSVIEW_4"));

      // A null bookmark property becomes an empty string, so value cells never hold null for the
      // text editor.
      if (properties._bookmark.getPresentationName() == null)
      {
        _presentationNameRow.addElement("");
      }
      else
      {
        _presentationNameRow.addElement(properties._bookmark.getPresentationName());
      }
      // Row 0's third cell is an empty string instead of the button, so the renderer draws an
      // empty label there and isCellEditable also blocks it.
      _presentationNameRow.addElement("");

      // filename row
      _linkToRow = new Vector();
      _linkToRow.addElement(Translations.getString("PROCESSVIEW_5"));
      if (properties._bookmark.getFileName() == null)
        _linkToRow.addElement("");
      else
        _linkToRow.addElement(properties._bookmark.getFileName());
      _linkToRow.addElement(properties._browseButton);

      // open icon name
      _openIconNameRow = new Vector();
      _openIconNameRow.addElement(Translations.getString("PROCESSVIEW_6"));
      if (properties._bookmark.getOpenIconName() == null)
        _openIconNameRow.addElement("");
      else
        _openIconNameRow.addElement(properties._bookmark.getOpenIconName());
      _openIconNameRow.addElement(properties._browseButton);

      // closed icon name row
      _closedIconNameRow = new Vector();
      _closedIconNameRow.addElement(Translations.getString("PROCESSVIEW_7"));
      if (properties._bookmark.getClosedIconName() == null)
        _closedIconNameRow.addElement("");
      else
        _closedIconNameRow.addElement(properties._bookmark.getClosedIconName());
      _closedIconNameRow.addElement(properties._browseButton);

      _data.addElement(_presentationNameRow);
      _data.addElement(_linkToRow);
      _data.addElement(_openIconNameRow);
      _data.addElement(_closedIconNameRow);
    }

    public int getColumnCount()
    {
      return _columnNames.size();
    }

    public int getRowCount()
    {
      return _data.size();
    }

    public String getColumnName(int col)
    {
      return (String) _columnNames.elementAt(col);
    }

    public Object getValueAt(int row, int col)
    {
      Vector rowData = (Vector) _data.elementAt(row);
      return rowData.elementAt(col);
    }

    /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell: the browse column gets the button editor,
     * all other columns the text editor.
     */
    public Class getColumnClass(int c)
    {
      // The column indices are instance fields of the outer object, read here through the
      // properties reference.
      if (c == properties.BROWSE_COLUMN)
      {
        return BrowseButton.class;
      }
      else
      {
        return String.class;
      }
    }

    /*
     * Value cells are editable; browse cells too, except in the first row.
     */
    public boolean isCellEditable(int row, int col)
    {
      // For example, row 0, column 2 returns false, while row 2, column 2 returns true and opens
      // the file chooser.
      if (col == properties.VALUE_COLUMN)
      {
        return true;
      }
      else if ((row != 0) && (col == properties.BROWSE_COLUMN))
      {
        return true;
      }
      return false;
    }

    /*
     * Stores the value in the row and in the bookmark.
     */
    public void setValueAt(Object value, int row, int col)
    {
      // When a browse edit stops, JTable hands back the button as the value; returning here keeps
      // the button in its cell and avoids casting it to String.
      if (col == properties.BROWSE_COLUMN)
        return;
      String valueString = (String) value;

      if (row == 0)
      {
        properties._bookmark.setPresentationName(valueString);
        // Both the bookmark and the row vector are updated, so getValueAt shows the new text, and
        // fireTableCellUpdated repaints that one cell.
        _presentationNameRow.setElementAt(valueString, col);
      }
      else if (row == 1)
      {
        properties._bookmark.setFileName(valueString);
        _linkToRow.setElementAt(valueString, col);
      }
      else if (row == 2)
      {
        properties._bookmark.setOpenIconName(valueString);
        _openIconNameRow.setElementAt(valueString, col);
      }
      else if (row == 3)
      {
        properties._bookmark.setClosedIconName(valueString);
        _closedIconNameRow.setElementAt(valueString, col);
      }
      fireTableCellUpdated(row, col);
    }
  }

  protected static class BrowseButton extends JButton implements TableCellRenderer
  {
    final BookmarkProperties properties;

    public BrowseButton(BookmarkProperties properties)
    {
      super("...");
      this.properties = properties;

      setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // The browse cells of rows 1 to 3 share this one instance, so it is returned for each; the
      // empty string in row 0 renders as a blank label.
      if (value instanceof BrowseButton)
      {
        return this;
      }
      return new JLabel();
    }
  }

  public static class ButtonEditor extends DefaultCellEditor
  {
    protected JButton _button;
    protected boolean _isPushed;
    protected TopicTableModel _tableModel;
    /**
     * Starts at 1, but getTableCellEditorComponent replaces it with the clicked row before the
     * button can fire.
     */
    protected int _row = 1;
    final BookmarkProperties properties;

    public ButtonEditor(BookmarkProperties properties, JCheckBox checkBox, TopicTableModel tableModel)
    {
      super(checkBox);

      this.properties = properties;
      _tableModel = tableModel;
      _button = new JButton("...");
      _button.setOpaque(true);
      _button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The chooser opens in the user's home directory; approving writes the absolute path
          // into the value cell of the row that was clicked.
          JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));

          int returnVal = chooser.showOpenDialog(null);

          if (returnVal == JFileChooser.APPROVE_OPTION)
          {
            _tableModel.setValueAt(chooser.getSelectedFile().getAbsolutePath(), _row, properties.VALUE_COLUMN);
          }

          // Runs whether the chooser was approved or cancelled, so the cell always leaves editing
          // mode after the dialog closes.
          fireEditingStopped();
        }
      });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      if (isSelected)
      {
        _button.setForeground(table.getSelectionForeground());
        _button.setBackground(table.getSelectionBackground());
      }
      else
      {
        _button.setForeground(table.getForeground());
        _button.setBackground(table.getBackground());
      }
      _isPushed = true;
      // Records which row was clicked so the action listener writes the chosen path to that row.
      _row = row;
      return _button;
    }

    public Object getCellEditorValue()
    {
      _isPushed = false;
      // Returns the button so the browse cell keeps the button as its value after editing.
      return _button;
    }

    public boolean stopCellEditing()
    {
      _isPushed = false;
      return super.stopCellEditing();
    }

    protected void fireEditingStopped()
    {
      super.fireEditingStopped();
    }
  }

  protected JTable _table = null;
  protected JScrollPane _scrollPane = null;
  protected BrowseButton _browseButton = null;
  protected Bookmark _bookmark = null;
  /**
   * Column indices shared by the renderer, editors and model; changing one requires the row
   * vectors' element order to change with it.
   */
  protected int PROPERTY_COLUMN = 0;
  protected int VALUE_COLUMN = 1;
  protected int BROWSE_COLUMN = 2;
}
