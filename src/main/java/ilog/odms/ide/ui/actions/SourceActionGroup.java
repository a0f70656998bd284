/*
 * Builds a Source submenu for an editor context menu. The submenu holds a comment group with the
 * editor's ToggleComment action and is appended to the group named at construction. If the action
 * is missing or disabled, the submenu is still appended, holding only the separator.
 */
package ilog.odms.ide.ui.actions;

import ilog.odms.ide.ui.IloMessages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionGroup;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.IUpdate;

public class SourceActionGroup extends ActionGroup
{
  public static final String MENU_ID = "ilog.odms.ide.ui.source.menu";
  private static final String GROUP_COMMENT = "commentGroup";

  private String _groupName;
  private TextEditor _editor;

  public SourceActionGroup(TextEditor editor, String groupName)
  {
    _editor = editor;
    _groupName = groupName;
  }

  public void fillContextMenu(IMenuManager menu)
  {
    String menuText = IloMessages.menu_source;
    IMenuManager subMenu = new MenuManager(menuText, MENU_ID);

	subMenu.add(new Separator(GROUP_COMMENT));
	addEditorAction(subMenu, "ToggleComment");
    
    menu.appendToGroup(_groupName, subMenu);
  }

  /**
   * Refreshes the action first when it implements IUpdate, so that its enabled state is current.
   * The action is added only when enabled. Returns 1 if it was added, and 0 when there is no
   * editor, no action with that ID, or the action is disabled.
   */
  private int addEditorAction(IMenuManager menu, String actionID)
  {
    if (_editor == null)
    {
      return 0;
    }

    IAction action = _editor.getAction(actionID);
    if (action == null)
    {
      return 0;
    }

    if (action instanceof IUpdate)
    {
      ((IUpdate) action).update();
    }

    if (action.isEnabled())
    {
      menu.add(action);
      return 1;
    }

    return 0;
  }

}
