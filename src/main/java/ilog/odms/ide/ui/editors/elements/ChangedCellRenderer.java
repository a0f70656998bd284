package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import org.eclipse.nebula.widgets.grid.DefaultCellRenderer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;

/**
 * Cell renderer that paints missing cells with a pattern and marks
 * changed cells with a red border and arrow indicator.
 */

public class ChangedCellRenderer extends DefaultCellRenderer
{
    private  Image _image;
    
	// local state holder for drawing our little arrow indicator
	private int _points[] = new int[6];
	
	public ChangedCellRenderer()
  {
    super();
    // The pattern image is fetched once and reused for every missing cell.
    _image = IloUIPlugin.getImage(IloUIPluginImages.DESC_EMPTY_PATTERN);
  }

  /**
   * @param item
   * @param row
   * @param column
   * @return whether the cell has changed, and should be painted specially
   */
  public boolean isChanged(GridItem item, int row, int column)
  {
  	// Always false here, so paint never takes the changed branch unless this is overridden.
  	return false;
  }

  /**
   * @param row
   * @return whether the row is missing, and should be painted with a pattern
   */
  public boolean isMissing(int row)
  {
  	return false;
  }
  
	/**
	 * @see AbstractRenderer#paint(GC, Object)
	 */
	public void paint(GC gc, Object value)
	{
		GridItem item = (GridItem) value;
		int row = getRow() - 1;
		
		if(isMissing(row)){
      // A Pattern holds a native resource, so it is disposed right after the fill. Normal cell
      // content is then painted over the pattern.
      Pattern p = new Pattern(this.getDisplay(),_image);
      gc.setBackgroundPattern(p);
      gc.fillRectangle(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
      p.dispose();
      super.paint(gc, value);
		}
    else if (isChanged(item, row, getColumn()))
		{
			// draw a red border around the cell
			gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_RED));
			// Changed cells skip super.paint, so only the border and triangle are drawn. width - 1
			// keeps the right edge inside the cell.
			gc.drawRectangle(getBounds().x, getBounds().y, getBounds().width - 1, getBounds().height);
			
			// With bounds x=0, y=0, width=100, height=20, the triangle is (99,3), (95,10),
			// (99,17).
			_points[0] = getBounds().x + getBounds().width - 1;
			_points[1] = getBounds().y + 3;
			_points[2] = getBounds().x + getBounds().width - 1 - 4;
			_points[3] = getBounds().y + getBounds().height / 2;
			_points[4] = getBounds().x + getBounds().width - 1;
			_points[5] = getBounds().y + getBounds().height - 3;
			
			gc.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_RED));
			
			// paint a small triangle on the right edge
			gc.fillPolygon(_points);
		}
		else
		{
			super.paint(gc, value);
		}
	}
}
