package ilog.odms.ide.ui.views.profiler;

import com.ibm.icu.text.NumberFormat;

import ilog.odms.ide.ui.IloDynamicMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Scale;

/**
 * A Label Provider for the OPL Profiler Table column, based on the standard
 * LabelProvider
 */
public class IloProfilerLabelProvider extends LabelProvider implements
    ITableLabelProvider, ITableColorProvider {

  private Color _memoryColor;
  private Color _timeColor;

  private Scale _timeScale;
  private Scale _memoryScale;
  private IAction _detailed;
  private boolean _flat;

  /**
   * These formats are static and shared by every instance. Each constructor reapplies the same
   * settings to them.
   */
  private static NumberFormat _pf = NumberFormat.getPercentInstance();

  private static NumberFormat _nf = NumberFormat.getNumberInstance();

  private static NumberFormat _if = NumberFormat.getIntegerInstance();

  private static NumberFormat _ifs = NumberFormat.getNumberInstance();

  public IloProfilerLabelProvider(Scale timeScale, Color timeColor,
      Scale memoryScale, Color memoryColor, IAction detailed) {
    _timeScale = timeScale;
    _timeColor = timeColor;
    _memoryScale = memoryScale;
    _memoryColor = memoryColor;
    _detailed = detailed;

    // Percent format multiplies by 100, so 0.25 shows as 25%.
    _pf.setMaximumIntegerDigits(3);
    // Times always show four decimals, so 1.5 shows as 1.5000 with the locale's separator.
    _nf.setMaximumFractionDigits(4);
    _nf.setMinimumFractionDigits(4);
    // Summary memory keeps up to three decimals, so 1536 bytes shows as 1.5 kilo.
    _ifs.setMaximumFractionDigits(3);
    _flat = false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
   */
  @Override
  public void dispose() {
    super.dispose();
  }

  /**
   * Human readable presentation of a number
   * 
   * @param value
   *          The decimal representation of a percentage
   * @return A string presenting the number
   */
  public String formatPerCent(final double value) {
    return _pf.format(value);
  }

  /**
   * Human readable presentation of a number
   * 
   * @param value
   *          The decimal presentation of a number
   * @return A string presenting the number
   */
  public String formatNumber(final double value) {
    return _nf.format(value);
  }

  /**
   * Human readable presentation of a memory number
   * 
   * @param value
   *          The decimal presentation of an amount of bytes
   * @return A string presenting the number, either a full precision one if
   *         "Detailed mode" is enabled or a summary one otherwise
   */
  public String formatMemory(final double value) {
    // The action state is read on every call, so toggling detailed mode takes effect at the next
    // label refresh.
    if (_detailed.isChecked()) {
      return FormatMemoryDetailed(value);
    }
    return FormatMemorySummary(value);
  }

  /**
   * Human readable presentation of a memory number
   * 
   * @param value
   *          The decimal presentation of an amount of bytes
   * @return A string presenting the number of bytes as an integer
   */
  public static String FormatMemoryDetailed(final double value) {
    // The integer format rounds to whole bytes.
    return _if.format(value);
  }

  /**
   * Sets whether the table uses a flat or hierarchical model
   * 
   * @param value
   *          If set, then the model is shown flat, hierarchical otherwise
   */
  public void setFlat(boolean value) {
    _flat = value;
  }

  /**
   * These indexes select entries in _units, so the two must stay in the same order.
   */
  private static int GIGA = 0;
  private static int MEGA = 1;
  private static int KILO = 2;
  private static int BYTE = 3;

  private static String[] _units = { "giga", "mega", "kilo", "byte" };

  /**
   * Human readable presentation of a memory amount
   * 
   * @param value
   *          The decimal presentation of an amount of bytes
   * @return A string presenting the number, scaled to the largest fitting unit
   */
  public static String FormatMemorySummary(double value) {
    // The unit is chosen on the absolute value so negative amounts scale like positive ones, while
    // the sign stays on value. For example, -2048 gives -2 kilo and 3221225472 gives 3 giga.
    double pvalue = Math.abs(value);
    int unit;
    double kilo = 1024;
    double mega = kilo * kilo;
    double giga = mega * kilo;

    if (pvalue >= giga) {
      unit = GIGA;
      value /= giga;
    } else if (pvalue >= mega) {
      unit = MEGA;
      value /= mega;
    } else if (pvalue >= kilo) {
      unit = KILO;
      value /= kilo;
    } else {
      // Amounts under 1024 are shown unscaled.
      unit = BYTE;
    }

    // The unit label is looked up under a key such as "unit_kilo".
    return new StringBuilder(_ifs.format(value)).append(" ").append(
        IloDynamicMessages.getString("unit_" + _units[unit])).toString();
  }

  /**
   * Used to join hierarchical names of nodes in the tree
   */
  public static final String sep = new String(new char[] { ' ', (char) 8226,
      ' ' });

  /**
   * Build "full hierachical names" for a given node in the profile tree: full
   * names are path from, e.g., the root model to the corresponding entity
   * 
   * @param entry
   *          the object entry to build a "full hierachical name" for
   * @return the string corresponding to the local section followed by the
   *         "full hierachical name" in the OPL model
   */
  public String getHierarchyString(IloProfilerEntry entry) {
    String ret = new StringBuilder(String.valueOf(entry.getSection())).append(
        " ").append(entry.getName()).toString();
    // Walks up to the root, prefixing each ancestor's section and name with sep in between. An
    // ancestor with an empty name contributes only its section. Ancestor names must not be null
    // because equals is called on them.
    while ((entry = entry.getParent()) != null) {
      String text = entry.getSection();
      String name = entry.getName();
      if (!name.equals("")) {
        text = new StringBuilder(String.valueOf(text)).append(" ").append(name)
            .toString();
      }
      ret = new StringBuilder(String.valueOf(text)).append(sep).append(ret)
          .toString();
    }

    return ret;
  }

  /**
   * @param entry
   *          the object entry to display the description for
   * @return the string corresponding to the local section followed by the
   *         "full hierachical name" (in the OPL model) in flat mode and the
   *         local name otherwise
   */
  protected String getDescriptionText(IloProfilerEntry entry) {
    // Flat rows lose their tree context, so they get the full path instead of the local name.
    return _flat ? getHierarchyString(entry) : new StringBuilder(String
        .valueOf(entry.getSection())).append(" ").append(entry.getName())
        .toString();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.
   * Object, int)
   */
  @Override
  public String getColumnText(Object obj, int index) {
    // Every row element must be an IloProfilerEntry.
    IloProfilerEntry entry = (IloProfilerEntry) obj;

    switch (index) {
    case 0:
      return getDescriptionText(entry);
    case 1:
      return formatNumber(entry.getTime());
    case 2:
      return formatPerCent(entry.getTimePerCent());
    case 3:
      return formatMemory(entry.getMemory());
    case 4:
      return formatPerCent(entry.getMemoryPerCent());
    case 5:
      return formatNumber(entry.getSelfTime());
    case 6:
      return formatPerCent(entry.getSelfTimePerCent());
    case 7:
      return formatMemory(entry.getLocalMemory());
    case 8:
      return formatPerCent(entry.getLocalMemoryPerCent());
    case 9:
      return Integer.toString(entry.getCount());
    case 10:
      return Integer.toString(entry.getNodes());

    default:
      break;
    }

    return getText(obj);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.
   * Object, int)
   */
  @Override
  public Image getColumnImage(Object obj, int index) {
    return null;
  }

  /**
   * Background color highlighting the time and memory columns whose
   * percentage exceeds the threshold selected on the matching scale.
   */
  public Color getBackground2(Object element, int index) {
    // Scale selections are percentages, while entries store fractions. A selection of 25 gives
    // 0.25, and only values strictly above it are highlighted.
    float limittf = _timeScale.getSelection() / 100f;
    float limitmf = _memoryScale.getSelection() / 100f;

    switch (index) {
    case 1:
    case 2:
      // Each value column and its percent column are both highlighted by the percent. Self time
      // uses the time threshold and local memory uses the memory threshold.
      if (((IloProfilerEntry) element).getTimePerCent() > limittf) {
        return _timeColor;
      }
      break;
    case 3:
    case 4:
      if (((IloProfilerEntry) element).getMemoryPerCent() > limitmf) {
        return _memoryColor;
      }
      break;
    case 5:
    case 6:
      if (((IloProfilerEntry) element).getSelfTimePerCent() > limittf) {
        return _timeColor;
      }
      break;
    case 7:
    case 8:
      if (((IloProfilerEntry) element).getLocalMemoryPerCent() > limitmf) {
        return _memoryColor;
      }
      break;

    }

    return null;
  }

  @Override
  public Color getBackground(Object element, int index) {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.viewers.ITableColorProvider#getForeground(java.lang.
   * Object, int)
   */
  @Override
  public Color getForeground(Object element, int columnIndex) {
    return null;
  }
}
