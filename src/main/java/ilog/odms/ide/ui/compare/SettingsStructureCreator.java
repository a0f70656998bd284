/*
 * Turns the text of a settings document into a tree for the structure compare viewer.
 * createStructureComparator parses the document with IloSettings and wraps the matching settings
 * as leaf Setting nodes under one root Category. The compare framework then matches nodes between
 * versions through equals and hashCode, and for both node types these rest on the displayed name.
 */
package ilog.odms.ide.ui.compare;

import ilog.odms.ide.ui.IloDynamicMessages;
import ilog.odms.ide.ui.IloMessages;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.odms.ide.ui.IloUIPluginImages;
import ilog.odms.ide.ui.editors.settings.IloSetting;
import ilog.odms.ide.ui.editors.settings.IloSettings;
import ilog.odms.ide.ui.editors.settings.outline.IloSettingsOutlineElement;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.compare.ISharedDocumentAdapter;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.compare.structuremergeviewer.StructureCreator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;

public class SettingsStructureCreator extends StructureCreator {

  /**
   * Settings Category
   */
  static class Category implements IStructureComparator, ITypedElement {
  
    private String _name;
    private List<Object> fChildren= new ArrayList<Object>(10);
    
    public Category(String name) {
      _name = name;
    }
    
    public Object [] getChildren() {
      return fChildren.toArray();
    }
    
    public void addChild(Object object) {
      fChildren.add(object);      
    }
    
    public Image getImage() {
      return IloUIPlugin.getImage(IloUIPluginImages.DESC_OUTLINE_FOLDERO);
    }
    
    public String getName() {
      return _name;
    }
    
    public String getType() {
      return "FOLDER"; //$NON-NLS-1$
    }
    
    /**
     * Compares by name against any ITypedElement, not only other categories; hashCode uses the
     * same name so equal objects hash alike.
     */
    public boolean equals(Object other) {
      if (other instanceof ITypedElement) {
        return _name.equals(((ITypedElement) other).getName());
      }
      return super.equals(other);
    }

    public int hashCode() {
      return _name.hashCode();
    }
  }
  
  /**
   * Setting
   */
  static class Setting  implements IStructureComparator, ITypedElement {
  
    private IloSetting _setting;
    
    public Setting(IloSetting setting) {
      _setting = setting;
    }
    
    /**
     * Null children mark a setting as a leaf of the compare tree.
     */
    public Object [] getChildren() {
      return null;
    }

    public Image getImage() {
      return IloSettingsOutlineElement.getImage(_setting.getType());
    }
    
    /**
     * The label joins name, value and the localized category, as in "name = value (category)".
     * Because equals and hashCode use this label, two versions of a setting that differ only in
     * value are not equal.
     */
    public String getName() {
      return _setting.getOutlineNameString() + " = " + _setting.getOutlineValueString()    //$NON-NLS-1$
             + " (" + IloDynamicMessages.getString(_setting.getCategory()) + ")" ;         //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public String getType() {
      return "???";         //$NON-NLS-1$
    }
    
    public boolean equals(Object object) {
      if (object instanceof Setting) {
        Setting other = (Setting) object;
        return other.getName().equals(getName());
      }
      return super.equals(object);
    }

    public int hashCode() {
      return getName().hashCode();
    }
  }

  /**
   * Every node yields the creator's name as its content text, so this text never tells two nodes
   * apart.
   */
  public String getContents(Object node, boolean ignoreWhitespace) {
    return getName();
  }
  
  public String getName() {
    return IloMessages.settings_structure_creator;
  }

  public IStructureComparator locate(Object path, Object input) {
    return null;
  }

  public void save(IStructureComparator node, Object input) {
  }
  
  protected IStructureComparator createStructureComparator(
      Object element, IDocument document,
      ISharedDocumentAdapter sharedDocumentAdapter,
      IProgressMonitor monitor) throws CoreException {
    // A new IloSettings per call means each input document is parsed into its own object.
    IloSettings settings= new IloSettings();
    try {
      Category category= new Category("all");     //$NON-NLS-1$
      Category cplex= new Category(IloDynamicMessages.getString("cplex"));       //$NON-NLS-1$
      Category cp= new Category(IloDynamicMessages.getString("cp"));       //$NON-NLS-1$
      Category lang= new Category(IloDynamicMessages.getString("language")); //$NON-NLS-1$
      boolean cplex_present  = false;
      boolean cp_present     = false;
      boolean lang_present   = false;
      // The whole document is read as a string and encoded in the platform default charset because
      // readFromStream takes a byte stream.
      String contents= document.get(0, document.getLength());
      ByteArrayInputStream input= new ByteArrayInputStream(contents.getBytes(Charset.defaultCharset().name()));
      settings.readFromStream(input);
      Iterator<IloSetting> iter= settings.getIterator();
      // Each setting for which isCplex, isCP, isLanguage or isRun holds becomes a direct child of
      // the root, in iterator order; any other setting gets no node.
      while (iter.hasNext()) {
        IloSetting setting= iter.next();
        if (setting.isCplex()) {
          category.addChild(new Setting(setting));
        } else if (setting.isCP()) {
          category.addChild(new Setting(setting));
        } else if (setting.isLanguage() || setting.isRun()) { 
          category.addChild(new Setting(setting));
        }
        if (cplex_present) {
          category.addChild(cplex);
        }
        if (cp_present) {
          category.addChild(cp);
        }
        if (lang_present) {
          category.addChild(lang);
        }
      }
      // The root named "all" is returned even when no setting matched, which gives an empty tree.
      return category;
    } catch (BadLocationException e) {
      // ignore
    } catch (UnsupportedEncodingException e) {
	    // ignore
	}
    // Reached only when reading the document text or encoding it throws; null then means this
    // input has no structure.
    return null;
  }
}
