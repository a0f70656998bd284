package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.IloUIPlugin;

import java.util.Arrays;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A SWT Grid extended to paint every other line with an alternate color.
 */
public class IloAlternateColorGrid extends Grid
{
  private boolean _alternate = true;

  /**
   * Static, so every grid shares this color.
   */
  public static final Color ALTERNATE_COLOR = IloUIPlugin.getTextColor(new RGB(230,230,250));
  final private Color _valueColor = IloUIPlugin.getTextColor(new RGB(250,230,215));
  final private Color _sortingColor = IloUIPlugin.getTextColor(new RGB(240,240,240));
  final private Color _lightColor = IloUIPlugin.getTextColor(new RGB(140,140,140));
  
  private static final char SEPARATOR = ',';
  private static final char QUOTE = '"';

  

  // Alternation of colors for a grid
  public IloAlternateColorGrid(Composite parent, int style)
  {
    super(parent, style);
    // Rows are colored only when SetData fires for an item. Indices 0, 2, 4… get the alternate
    // background in every column, and odd rows keep the default. setAlternate affects only items
    // populated afterwards.
    addListener(SWT.SetData, new Listener()
    {
      public void handleEvent(Event event)
      {
        GridItem item = (GridItem)event.item;
        Grid grid = item.getParent();
        if (_alternate && isEven(event.index))
        {
          int m = grid.getColumnCount();
          for (int idx = 0; idx < m; idx++)
          {
            item.setBackground(idx, ALTERNATE_COLOR);
          }
          return;
        }
      }
    });
  }

  public void setAlternate(boolean value)
  {
    _alternate = value;
  }

  public Color getAlternateColor()
  {
    return ALTERNATE_COLOR;
  }

  public Color getValueColor()
  {
    return _valueColor;
  }

  public Color getSortingColor()
  {
    return _sortingColor;
  }

  public Color getLightColor()
  {
    return _lightColor;
  }

  public static boolean isEven(int n)
  {
    // Also correct for negatives: -1 % 2 is -1, not 1.
    if ((n%2) == 0)
    {
      return true;
    }
    return false;
  }
  
  /**
   * Returns contents properly quoted.
   * The contents are quoted if there is a quote character or
   * a ","
   * @param contents items to be quoted
   */
  protected static String GetQuotedString(String contents)
  {
  	// a,b becomes "a,b" and a"b becomes "a""b", since each quote is doubled inside the surrounding
  	// quotes. Text with neither is returned unchanged, including the empty string. A null contents
  	// throws on indexOf.
  	boolean foundQuote = contents.indexOf(QUOTE) != -1;
  	boolean needsQuoting = contents.indexOf(SEPARATOR) != -1 || foundQuote;
		StringBuffer sb = new StringBuffer();
		
   	if (needsQuoting)
  	{
  		sb.append(QUOTE);
  	}
  	
  	if (foundQuote)
  	{
				char[] chars = contents.toCharArray();
	      for(char character: chars)
	      { 
	      	if (character == QUOTE)
	      	{
	      		sb.append(QUOTE);
	      	}
      		sb.append(character);
	      }
	    }
	    else
	    {
	    	sb.append(contents);
	    }
   	if (needsQuoting)
  	{
  		sb.append(QUOTE);
  	}
  	return sb.toString();
  }
  
  /**
   * Returns the selection as a String, lines separated by "\r\n" and
   * cells separated by ","
   * For a grid, the header and the selected rows (or all rows if none are
   * selected) are returned; for a label, its text.
   */
  public static String GetTextContents(Control control, boolean includeRowHeaders,boolean forceCopyAll)
  {
    if (control instanceof Grid)
    {
      Grid grid = (Grid) control;
      StringBuilder textData = new StringBuilder();
      int columns = grid.getColumnCount();
      int c;
      // The leading separator leaves an empty cell above the row-header column so headers line up.
      if (includeRowHeaders)
      {
        textData.append(SEPARATOR);
      }
      for (c = 0; c < columns; c++)
      {
        textData.append(GetQuotedString(grid.getColumn(c).getText()));
        if (c < columns - 1)
        {
          textData.append(SEPARATOR);
        }
      }
      textData.append("\r\n");

      int[] selectedRows = new int[0];
      // With forceCopyAll the selection is ignored and every row is copied.
      if (!forceCopyAll)
      {
    	  selectedRows = grid.getSelectionIndices();
      }
      
      if (selectedRows.length == 0)
      {
        // Nothing selected copy all.
        int allRows = grid.getItemCount();
        selectedRows = new int[allRows];
        for (int idx = 0; idx < allRows; idx++)
        {
          selectedRows[idx] = idx;
        }
      }
      else
      {
        // copy the rows in grid order
        Arrays.sort(selectedRows);
      }

      int rows = selectedRows.length;
      int y;
      for (y = 0; y < rows; y++)
      {
        GridItem item = grid.getItem(selectedRows[y]);
        if (includeRowHeaders)
        {
          textData.append(GetQuotedString(item.getHeaderText()) + SEPARATOR);
        }
        // The last column is written after the loop, with "\r\n" instead of a separator. c ends at
        // columns - 1.
        for (c = 0; c < columns - 1; c++)
        {
          textData.append(GetQuotedString(item.getText(c)) + SEPARATOR);
        }
        textData.append(GetQuotedString(item.getText(c)) + "\r\n");
      }

      return textData.toString();
    }
    else
    {
      if (control instanceof Label)
      {
        return (((Label) control).getText());
      }
    }
    // Any control other than a Grid or Label yields this fixed text.
    return "Not Implemented";
  }
  
  /**
   * Pack the receiver columns. Call after populating with data.
   */
  public static void PackColumns(Grid grid)
  {
    for (GridColumn column : grid.getColumns())
    {
      // Sizes each column to its current contents, so it is only useful once data is in.
      column.pack();
    }
  }
}
