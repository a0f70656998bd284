/*
 * Shows the constraint matrix of a model file, opened read-only: the file is imported into a CPLEX
 * object and each row's nonzero column indices and coefficients are copied into parallel arrays.
 * createPartControl must fill those arrays before it builds the two bottom tabs, a virtual grid of
 * coefficients and a bitmap with one pixel per cell, because both read them. Both views color a
 * coefficient light red when it is zero or negative and light green when it is positive. Context
 * menus copy the grid as text or save the bitmap as PNG.
 */
package ilog.odms.ide.ui.editors.lp;

import ilog.concert.IloException;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloLPMatrixImpl;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;
import ilog.opl.IloCplex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class MatrixEditor extends EditorPart {

	/**
	 * These colors are shared by the grid cell backgrounds and the image palette, so both tabs use
	 * the same three colors; white marks cells with no nonzero.
	 */
	private static Color _white    = IloUIPlugin.getTextColor(new RGB(255, 255, 255));
	private static Color _lightred   = IloUIPlugin.getTextColor(new RGB(255, 160, 160));
	private static Color _lightgreen = IloUIPlugin.getTextColor(new RGB(160, 255, 160));
	
	private int _nrows;
	private int _ncols;
	/**
	 * For each row r, _ind[r][k] is the column of the k-th nonzero and _val[r][k] is its
	 * coefficient.
	 */
	int[][] _ind;
	double[][] _val;
	/**
	 * These arrays are indexed by column and by row respectively, and they supply the grid's
	 * column and row header names.
	 */
	IloNumVar[]   _vars;
	IloRange[]    _ranges;
	
	private Grid _grid; // For Matrix Tab
	private Canvas _canvas; // For Image Tab
	private ImageData _imageData;
	private Image _image;
	private IloCplex _cplex;
	
	
	public void doSave(IProgressMonitor monitor) {}

	public void doSaveAs() {}

	public void init(IEditorSite site, IEditorInput input)
	throws PartInitException {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	/**
	 * Nothing can be edited here, so the editor never reports itself dirty and both save methods
	 * do nothing.
	 */
	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Reads the whole input line by line and appends a newline after each line, so line endings
	 * become \n and the text always ends with one. Failures while opening or reading are swallowed
	 * and the method returns null. The stream is closed in finally, and a failure to close it is
	 * logged.
	 */
	private String readFromInput(IEditorInput editorInput) {
		InputStream input = null;
		try {
			if (editorInput instanceof FileStoreEditorInput) {
				IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(((FileStoreEditorInput) editorInput).getURI());
				input = fileOnLocalDisk.openInputStream(EFS.NONE, null);
			} else if (editorInput instanceof IFileEditorInput) {
				input = ((FileEditorInput) editorInput).getFile().getContents();
			}
			
			StringBuilder sb = new StringBuilder();			
			InputStreamReader is = new InputStreamReader(input);
			BufferedReader br = new BufferedReader(is);
			String read = br.readLine();

			while (read != null) {
			    sb.append(read);
			    sb.append("\n");
			    read = br.readLine();
			}
			
			return sb.toString();
			
		} catch (CoreException e) {			
		} catch (IOException e) {			
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e1) {
					IloUIPlugin.getPlugin().getLogStatusHandler().handleError(e1);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the local file path for external files, the workspace path for workspace files, and
	 * null for any other input.
	 */
	private String getFileLocation(IEditorInput editorInput) {
		if (editorInput instanceof FileStoreEditorInput) {
			IFileStore fileOnLocalDisk = EFS.getLocalFileSystem().getStore(((FileStoreEditorInput) editorInput).getURI());
			// Goes from the store's URI to a java.io.File to get the absolute operating-system
			// path.
			return new File(fileOnLocalDisk.toURI()).getAbsolutePath();
		} else if (editorInput instanceof IFileEditorInput) {
			FileEditorInput finput = (FileEditorInput) editorInput;
			return finput.getPath().toPortableString();
		}
		return null;
	}

	public void createPartControl(Composite parent) {
		// If CPLEX throws while loading, the exception is dropped and no tabs are created.
		try {
			IloCplex cplex = new IloCplex();
			_cplex = cplex;
			String fileName = getFileLocation(getEditorInput()); 
			cplex.importModel(fileName);
			
			IloLPMatrixImpl matrix = cplex.getMatrix();
			ilog.cplex.cppimpl.IloCplex cplexImpl = cplex.getCplexImpl();
			_ncols = cplexImpl.getNcols();
			_nrows = cplexImpl.getNrows();
			_ind = new int[_nrows][];
			_val = new double[_nrows][];
			double[] ulb = new double[_nrows];
			// The bounds are not used, so one scratch array receives both the lower and the upper
			// bounds and is dropped below; only _ind and _val are kept.
			matrix.getRows(0, _nrows, ulb, ulb, _ind, _val);

			_vars   = matrix.getNumVars();
			_ranges = matrix.getRanges();

			// The row data are already copied into _ind and _val, but the variable and range names
			// are read later by the grid, so the CPLEX object is ended in dispose().
			ulb = null;

			CTabFolder tabFolder = new CTabFolder(parent, SWT.BOTTOM);
			tabFolder.setBorderVisible(false);
			tabFolder.setSimple(false);

			// The tabs are built only after the arrays and names are loaded, because both builders
			// read _ind, _val, _vars and _ranges.
			CTabItem tabGrid = new CTabItem(tabFolder, SWT.NONE);
			tabGrid.setText("Matrix as Array");
			tabGrid.setControl(createPartControlMatrix(tabFolder));
			
			CTabItem tabOther = new CTabItem(tabFolder, SWT.NONE); 
			tabOther.setText("Matrix as image");
			tabOther.setControl(createPartControlImage(tabFolder));
			
			tabFolder.setSelection(tabGrid);
			
		} catch (IloException e) {
		}
	}

	public Control createPartControlMatrix(Composite parent) {		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);

		// With SWT.VIRTUAL, rows are not filled now; the SetData listener below fills each row
		// when the grid first needs it.
		_grid = new Grid(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);
		final GridData labelData = new GridData();
		labelData.verticalAlignment = GridData.FILL;
		labelData.grabExcessVerticalSpace = true;
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = GridData.FILL;
		_grid.setLayoutData(labelData);
		_grid.setHeaderVisible(true);
		_grid.setRowHeaderVisible(true);
		
		// Limit the number of rows and cols shown
		final int maxdimcols = 2000;
		final int maxdimrows = 10000;
		// For example, a model with 3500 columns and 800 rows shows 2000 columns and all 800 rows.
		final int maxcols = (_ncols > maxdimcols) ? maxdimcols : _ncols;
		final int maxrows = (_nrows > maxdimrows) ? maxdimrows : _nrows;
		
		for (int c = 0; c < maxcols; c++) {
            GridColumn column = new GridColumn(_grid, SWT.CENTER);
            column.setWidth(60);
            
            String header = null;
            // A column with no variable, or with an unnamed variable, is headed by its index.
            if (c < _vars.length) header = _vars[c].getName();
            column.setText((header != null) ? header : Integer.toString(c));            
        }
		
		_grid.addListener(SWT.SetData, new Listener() {
            public void handleEvent(Event event) {
            	int row = event.index;
                GridItem item = (GridItem) event.item;
                String headerText = null;
                if (row < _ranges.length) headerText = _ranges[row].getName();
                item.setHeaderText((headerText != null) ? headerText : Integer.toString(row));
				// Only the row's nonzeros are written, so cells without a coefficient stay blank,
				// and nonzeros in columns beyond the cap are skipped.
				for (int i = 0; i < _ind[row].length; i++) {					
					int index = _ind[row][i];
					if (index < maxcols) {
						double value = _val[row][i];
						item.setText(index, Double.toString(value));
						// A coefficient of exactly zero is shown red, like a negative one.
						item.setBackground(index, (value <= 0) ? _lightred : _lightgreen);
					}
				}
            }
		});
		// Setting the count creates the virtual rows; since the count is at most _nrows,
		// event.index in the listener always falls inside _ind and _val.
		_grid.setItemCount(maxrows);
		
		// Context Menu
		Menu menu = new Menu (_grid.getShell(), SWT.POP_UP);
		fillCopyMenu(menu);
		_grid.setMenu(menu);

		_grid.addKeyListener(new KeyAdapter() {
		    public void keyReleased(KeyEvent e) {
				// Fires on key release with Ctrl held and the c key, running the same action as
				// the menu item.
				if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 'c') {
			       copyContentsToClipboard(_grid);
				}
		    };
		});
		
		return _grid;
	}
		
	public Control createPartControlImage(Composite parent) {
		Display display = parent.getDisplay();
		// Pixel values index this palette: 0 is white for an empty cell, 1 is light red and 2 is
		// light green; a depth of 2 bits holds these three values.
		PaletteData palette = new PaletteData(new RGB[] {_white.getRGB(), _lightred.getRGB(), _lightgreen.getRGB()});

		// Both dimensions share one cap of 10000, so the image may hold more columns than the grid
		// shows.
		int maxdim = 10000; 
		final int maxcols = (_ncols > maxdim) ? maxdim : _ncols;
		final int maxrows = (_nrows > maxdim) ? maxdim : _nrows;
		// Each pixel stands for one matrix cell, with x as the column and y as the row.
		_imageData = new ImageData(maxcols, maxrows, 2, palette);
		
		for (int y = 0; y < maxrows; y++) {
			for (int x = 0; x < maxcols; x++) {
				// Every pixel starts as palette index 0 before the nonzeros are drawn over it.
				_imageData.setPixel(x, y, 0);
			}
		}
		for (int r = 0; r < maxrows; r++) {
			for (int i = 0; i < _ind[r].length; i++) {
				int index = _ind[r][i];
				if (index < maxcols) {
					double value = _val[r][i];
					_imageData.setPixel(index, r, (value <= 0) ? 1 : 2);
				}
			}
		}
		
		// The image is built once from _imageData and freed in dispose; _imageData is kept so that
		// the PNG save writes the unscaled bitmap.
		_image = new Image(display, _imageData);
		_canvas = new Canvas(parent, 0);
		_canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle bounds = _canvas.getBounds();			
				// Each repaint stretches the whole bitmap to fit the canvas, keeping its aspect
				// ratio, and centres it by calcCenter.
				Rectangle rect = calcCenter(bounds.width, bounds.height, maxcols, maxrows);
				e.gc.drawImage(_image, 0, 0, maxcols, maxrows, rect.x, rect.y, rect.width, rect.height);
			}
		});

		// Context Menu
		Menu menu = new Menu(_canvas.getShell(), SWT.POP_UP);
		fillSaveImageMenu(menu);
		_canvas.setMenu(menu);
		
		return _canvas;
	}	
	
	public void setFocus() {
		
	}	
	
	@Override
	public void dispose() {
		if (_image != null) {
			_image.dispose();
		}
		// The field is cleared after end(), so a second dispose call does not end the same object
		// again.
		if (_cplex != null) {
			_cplex.end();
			_cplex = null;
		}
		super.dispose();
	}	

	
	/**
	 * Created on the first save and reused for later saves.
	 */
	private FileDialog _fileDialog = null;

	public void fillSaveImageMenu(Menu menu) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText("Save Image...");
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				if (_fileDialog == null) {
					_fileDialog = new FileDialog(_canvas.getShell(), SWT.SAVE);
					_fileDialog.setText("Select File");
					_fileDialog.setFilterExtensions(new String[] {"*.png"});
					_fileDialog.setFilterNames(new String[] {"PNG Files(*.png)"});
				}
				String selected = _fileDialog.open();
				// A cancelled dialog returns null, and nothing is written.
				if (selected == null) {
					return;
				}
				ImageLoader loader = new ImageLoader();
				loader.data = new ImageData[] {_imageData};
				// Saves in PNG format whatever extension the chosen name has.
				loader.save(selected, SWT.IMAGE_PNG);
			}
		});
	}

	public void fillCopyMenu(Menu menu) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(IloMessages.dataviews_copytoclipboard);
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			  copyContentsToClipboard(_grid);
			}
		});
	}
	
	public void copyContentsToClipboard(Control control) {		
		// A clipboard is created for each copy and disposed as soon as its contents are set; the
		// method always copies _grid, whatever control is passed.
		Clipboard clipboard = new Clipboard(_grid.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		
		// Full copy to clipboard
		String textData = IloAlternateColorGrid.GetTextContents(_grid, true, false);

		clipboard.setContents(new Object[]{ textData }, new Transfer[]{ textTransfer });	
		clipboard.dispose();
	}

	/**
	 * Fits an iw by ih image into a vw by vh view using the smaller of the two scale factors, then
	 * centres it. For a 400x300 view and a 200x100 image, scale is min(2, 3) = 2, giving a 400x200
	 * rectangle at (0, 50).
	 */
	private static Rectangle calcCenter(int vw, int vh, int iw, int ih) {
		double scale = Math.min((double) vw / iw, (double) vh / ih);
		int h = (int) (scale * ih);
		int w = (int) (scale * iw);		
		int x = (vw - w) / 2;
		int y = (vh - h) / 2;
		return new Rectangle(x, y, w, h);
	}
}
