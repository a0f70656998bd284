/*
 * Provides the chart view shared by the interval, sequence and state parts: a white composite with
 * a toolbar of zoom-out, zoom-in and save-as-PNG buttons above a Nebula GanttChart configured by
 * NebulaGanttSettings. createPart builds the toolbar first, then the chart, then calls the
 * createGanttContents hook that subclasses override to add events, and finally scrolls to the
 * earliest event. The zoom buttons are enabled or disabled from the chart's zoom notifications.
 * Toolbar listeners reach the chart through the _nebulaGantt field.
 */
package ilog.odms.ide.ui.editors.elements;

import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;

import java.util.Calendar;

import org.eclipse.nebula.widgets.ganttchart.GanttChart;
import org.eclipse.nebula.widgets.ganttchart.GanttEventListenerAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class NebulaGanttPart extends GraphicalPart {

  /**
   * Assigned in createPart and null until then, so getNebulaGantt and the toolbar actions depend
   * on createPart having run.
   */
  private GanttChart _nebulaGantt;

  /**
   * Created by fillToolbar and read by the zoom listener, so fillToolbar must run before the chart
   * can report a zoom change.
   */
  private ToolItem _zoomout;
  private ToolItem _zoomin;

  public NebulaGanttPart(IloElementInfoGetter infoGetter) {
    super(infoGetter);
  }

  public GanttChart getNebulaGantt() {
    return _nebulaGantt;
  }

  @Override
  public Control createPart(Composite parent) {
    Composite comp = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    // One column with no margins or spacing stacks the toolbar directly on top of the chart.
    layout.numColumns = 1;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    comp.setLayout(layout);
    Color white = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
    comp.setBackground(white);

    ToolBar toolBar = new ToolBar(comp, SWT.HORIZONTAL);
    toolBar.setBackground(white);
    GridData gridDataTool = new GridData();
    gridDataTool.horizontalAlignment = GridData.BEGINNING;
    toolBar.setLayoutData(gridDataTool);
    fillToolbar(toolBar);

    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.verticalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    // The chart is created after fillToolbar, so the listener and the setEnabled call below find
    // both tool items already set.
    _nebulaGantt =
        new GanttChart(comp, SWT.NONE, new NebulaGanttSettings(), null,
            new ClippingTextPaintManager(), null, new Calendar[0]);
    _nebulaGantt.addGanttEventListener(new GanttEventListenerAdapter() {

      @Override
      public void zoomedIn(int newZoomLevel) {
        // disable the zoom buttons at the limit zoom levels
        _zoomin.setEnabled(newZoomLevel != 3);
        _zoomout.setEnabled(newZoomLevel != 5);
      }

      @Override
      public void zoomedOut(int newZoomLevel) {
        // Both directions share one handler because the enabled state depends only on the new
        // level.
        zoomedIn(newZoomLevel);
      }

    });
    // The chart opens at view 5 from NebulaGanttSettings, the same level at which the listener
    // disables zoom-out.
    _zoomout.setEnabled(false);
    _nebulaGantt.setLayoutData(gridData);
    createGanttContents(_nebulaGantt);
    // The jump runs after createGanttContents so there are events to scroll to.
    _nebulaGantt.getGanttComposite().jumpToEarliestEvent();
    return comp;
  }

  public void fillToolbar(ToolBar toolBar) {

    _zoomout = new ToolItem(toolBar, SWT.PUSH);
    _zoomout.setImage(IloUIPlugin
        .getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMOUT));
    _zoomout.setToolTipText(IloMessages.dataviews_gantt_zoomout);
    _zoomout.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        _nebulaGantt.getGanttComposite().zoomOut();
      }
    });

    _zoomin = new ToolItem(toolBar, SWT.PUSH);
    _zoomin.setImage(IloUIPlugin
        .getImage(IloUIPluginImages.DESC_ACTION_GANTT_ZOOMIN));
    _zoomin.setToolTipText(IloMessages.dataviews_gantt_zoomin);
    _zoomin.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        _nebulaGantt.getGanttComposite().zoomIn();
      }
    });

    ToolItem saveimg = new ToolItem(toolBar, SWT.PUSH);
    saveimg.setImage(IloUIPlugin.getImage(IloUIPluginImages.DESC_ACTION_SAVE));
    saveimg.setToolTipText(IloMessages.dataviews_gantt_saveimage);
    saveimg.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent event) {
        // This handler owns the image from getFullImage and disposes of it on both paths: when the
        // dialog is cancelled and after the file is saved.
        Image full = _nebulaGantt.getGanttComposite().getFullImage();
        FileDialog fd =
            new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
        fd.setFilterExtensions(new String[] { "*.png" });
        fd.setFilterNames(new String[] { IloMessages.dataviews_gantt_save_as_png });
        // The suggested file name is the element's name with .png appended.
        String filename = getInfoGetter().getElement().getName() + ".png";
        fd.setFileName(filename);
        String path = fd.open();
        if (path == null) {
          full.dispose();
          return;
        }
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.data = new ImageData[] { full.getImageData() };
        imageLoader.save(path, SWT.IMAGE_PNG);
        full.dispose();

      }
    });

  }

  @Override
  public String getTitle() {
    return IloMessages.dataviews_gantt;
  }

  /**
   * Empty hook called once from createPart after the chart exists; subclasses override it to add
   * sections, groups and events.
   */
  void createGanttContents(GanttChart ganttChart) {

  }
}
