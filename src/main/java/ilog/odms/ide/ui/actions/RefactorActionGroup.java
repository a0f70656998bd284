/*
 * Adds an empty Refactor submenu, whose fixed MENU_ID lets other contributions target it, to the
 * group of an editor context menu named at construction. The stored editor is not used.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.editors.text.TextEditor;

public class RefactorActionGroup extends ActionGroup
{
  public static final String MENU_ID = "ilog.odms.ide.ui.refactor.menu";

  private String _groupName;
  private TextEditor _editor;

  public RefactorActionGroup(TextEditor editor, String groupName)
  {
    _editor = editor;
    _groupName = groupName;
  }

  public void fillContextMenu(IMenuManager menu)
  {
    String menuText = IloMessages.menu_refactor;
    IMenuManager subMenu = new MenuManager(menuText, MENU_ID);
    menu.appendToGroup(_groupName, subMenu);
  }
}
