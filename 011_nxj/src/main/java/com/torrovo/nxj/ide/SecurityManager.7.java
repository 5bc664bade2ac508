package com.torrovo.nxj.ide;
import com.torrovo.nxj.security.RoleStampPair;
import com.torrovo.nxj.security.xml.AbstractClassElement;
import com.torrovo.nxj.security.xml.AbstractElement;
import com.torrovo.nxj.security.xml.CatalogElement;
import com.torrovo.nxj.security.xml.CommandElement;
import com.torrovo.nxj.security.xml.ContainerElement;
import com.torrovo.nxj.security.xml.DataViewElement;
import com.torrovo.nxj.security.xml.FolderElement;
import com.torrovo.nxj.security.xml.FormElement;
import com.torrovo.nxj.security.xml.NxjAppElement;
import com.torrovo.nxj.security.xml.ReportElement;
import com.torrovo.nxj.security.xml.ResourceElement;
import com.torrovo.nxj.security.xml.ServiceElement;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.security.Identity;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.transaction.UserTransaction;

public class SecurityManager extends JDialog implements WindowListener, DocumentListener, ItemListener, ClipboardOwner, FocusListener
{
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	private Browser browser;
	private SecurityDatabase database;
	private boolean settingPartner;
	private Action textPasteAction;
	private boolean browserHasFocus;

	private static final String NEW_ROLE_ACTION, PUSH_ACTION;

	class FolderNode extends ObjectNode
	{
		FolderNode(Project project, String relPath, String name)
		{
			super(project, relPath, name, 16);
		}

		@Override
        boolean isEditable()
		{
			// A folder can be edited only once it has at least one permission entry.
			return permissions == null || permissions.size() == 0 ? false : true;
		}

		@Override
        protected boolean sortAsFolder()
		{
			return true;
		}

		/**
		 * Walks the tree below this folder. Classes are attached to the application's classes
		 * element, whatever folder they sit in. Catalogs, resources and reports go into this
		 * folder's element. That element exists only under the report or resource source prefixes,
		 * so those child types are expected only there; elsewhere folderElement is null and adding
		 * them would throw.
		 */
		private FolderElement buildRuntimeObjects(NxjAppElement parentElement)
		{
			FolderElement folderElement = null;
			String reportPrefix = com.torrovo.nxj.ide.Browser.getSourcePrefix(3);
			String resourcePrefix = com.torrovo.nxj.ide.Browser.getSourcePrefix(6);

			if(relPath.startsWith(reportPrefix) || relPath.startsWith(resourcePrefix))
			{
				String path = relPath.replace('\\', '/');
				int p = path.lastIndexOf('/');
				// Uses p from the slash-normalized path to index the original relPath. This works
				// because the replacement keeps every character at the same position.
				String folderName = p < 0 ? relPath : relPath.substring(p + 1);
				folderElement = new FolderElement(folderName);

				RoleStampPair pair = (RoleStampPair) permissions.get("Access");
				String libraryRoleList = getLibraryValue("Access");
				if(pair != null)
				{
					String roleList = buildRuntimeRoleList(pair, libraryRoleList);
					folderElement.setRoleList(roleList);
				}

				// only the top-level folders are attached directly to the application element
				if(relPath.equals(reportPrefix))
				{
					parentElement.getReportsElement().addFolder(folderElement);
				}
				else if(relPath.equals(resourcePrefix))
				{
					parentElement.getStaticContentElement().addFolder(folderElement);
				}
			}

			int childCount = getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				ObjectNode node = (ObjectNode) getChildAt(i);
				if(node instanceof FolderNode)
				{
					FolderElement childFolderElement = ((FolderNode) node).buildRuntimeObjects(parentElement);
					// Subfolders are still visited outside report and resource trees, so that the
					// classes inside them get registered, but no folder element is nested.
					if(folderElement != null)
					{
						folderElement.addFolder(childFolderElement);
					}
				}
				else if(!node.isHidden())
				{
					AbstractElement childElement = node.buildRuntimeObject(true);
					if(childElement instanceof FormElement)
					{
						FormElement formElement = (FormElement) childElement;
						parentElement.getClassesElement().addForm(formElement);
					}
					else if(childElement instanceof DataViewElement)
					{
						DataViewElement dataViewElement = (DataViewElement) childElement;
						parentElement.getClassesElement().addDataView(dataViewElement);
					}
					else if(childElement instanceof ContainerElement)
					{
						ContainerElement containerElement = (ContainerElement) childElement;
						parentElement.getClassesElement().addContainer(containerElement);
					}
					else if(childElement instanceof ServiceElement)
					{
						ServiceElement serviceElement = (ServiceElement) childElement;
						parentElement.getClassesElement().addService(serviceElement);
					}
					else if(childElement instanceof CatalogElement)
					{
						folderElement.addCatalog((CatalogElement) childElement);
					}
					else if(childElement instanceof ResourceElement)
					{
						folderElement.addResource((ResourceElement) childElement);
					}
					else if(childElement instanceof ReportElement)
					{
						folderElement.addReport((ReportElement) childElement);
					}
				}
			}

			return folderElement;
		}
	}

	class LibrariesNode extends FolderNode
	{
		LibrariesNode(Project project)
		{
			super(project, "", "Libraries");
		}

		@Override
        boolean isEditable()
		{
			return false;
		}
	}

	class NewRoleAction extends AbstractAction
	{
		NewRoleAction()
		{
			super(NEW_ROLE_ACTION);
		}

		@Override
        public void actionPerformed(ActionEvent e)
		{
			browser.addRole();
		}
	}

	class PasteAction extends AbstractAction
	{
		PasteAction()
		{
			super(IDE.PASTE_ACTION);
		}

		@Override
        public void actionPerformed(ActionEvent e)
		{
			// Pasting into the role browser adds roles from the clipboard. Anywhere else it falls
			// through to the text field's own paste.
			if(browserHasFocus)
			{
				Transferable transferable = clipboard.getContents(this);
				browser.addRole(transferable);
			}
			else
			{
				textPasteAction.actionPerformed(e);
			}
		}
	}

	class PushToServerAction extends AbstractAction
	{
		PushToServerAction()
		{
			super(PUSH_ACTION);
		}

		@Override
        public void actionPerformed(ActionEvent e)
		{
			pushToExternalDb(true);
		}
	}

	class RenameAction extends AbstractAction
	{
		RenameAction()
		{
			super(IDE.RENAME_ACTION);
		}

		@Override
        public void actionPerformed(ActionEvent e)
		{
			browser.renameSelectedRole();
		}
	}

	class SecurityEjbContext implements SessionContext
	{
		@Override
        public EJBLocalObject getEJBLocalObject()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public EJBObject getEJBObject()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public EJBHome getEJBHome()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public EJBLocalHome getEJBLocalHome()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public Properties getEnvironment()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public Identity getCallerIdentity()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public Principal getCallerPrincipal()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public boolean isCallerInRole(Identity identity)
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public boolean isCallerInRole(String roleName)
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public UserTransaction getUserTransaction()
		{
			throw new UnsupportedOperationException();
		}
		@Override
        public void setRollbackOnly()
		{
			// Only logs with a stack trace, unlike the other members here, which throw.
			UDebug.log("setRollbackOnly");
			UDebug.printStackTrace();
		}
		@Override
        public boolean getRollbackOnly()
		{
			throw new UnsupportedOperationException();
		}
	}

	public static final String[] objectImages;

	class ObjectNode extends SecurityNode
	{
		Project project;
		String relPath;
		HashMap permissions, commandPermissions;
		int type;
		String baseClass;

		/**
		 * Starts with empty maps. Stored maps replace them only when they are non-empty, so
		 * permissions is never null. The database is read only if one is attached when the node is
		 * created.
		 */
		ObjectNode(Project project, String relPath, String name, int type)
		{
			super(name, objectImages[type]);

			this.project = project;
			this.relPath = relPath;
			this.type = type;
			this.permissions = new HashMap();
			this.commandPermissions = new HashMap();

			SecurityDatabase securityDatabase = database;
			if(securityDatabase != null)
			{
				HashMap storedPermissions = securityDatabase.getPermissions(project, relPath);
				HashMap storedCommandPermissions = securityDatabase.getCommandPermissions(project, relPath);

				if(storedPermissions != null && storedPermissions.size() != 0)
				{
					permissions = storedPermissions;
				}

				if(storedCommandPermissions != null && storedCommandPermissions.size() != 0)
				{
					commandPermissions = storedCommandPermissions;
				}

				baseClass = securityDatabase.getBaseClass(project, relPath);
			}
		}

		/**
		 * baseClass has the form "library" or "library:iface". The part after the colon keeps its
		 * leading ':', and any '/' in it becomes ':'. Example: library "lib/x/Base.java" with
		 * iface ":A/B" gives "x.Base:A:B". If the project lookup returns null, getFile throws.
		 */
		private void buildRuntimeBaseClass(AbstractClassElement classElement)
		{
			if(baseClass != null && baseClass.length() != 0)
			{
				String libraryName, ifaceName;
				int p = baseClass.indexOf(':');
				if(p == -1)
				{
					libraryName = baseClass;
					ifaceName = "";
				}
				else
				{
					libraryName = baseClass.substring(0, p);
					ifaceName = baseClass.substring(p);
				}

				Project libraryProject = Project.currentProject.getProject(libraryName);
				Project.FileDescriptor descriptor = libraryProject.getFile(libraryName);
				if(descriptor == null)
				{
					UDebug.log("no desc for baseclass: " + baseClass);
					return;
				}

				String path = descriptor.path.replace('\\', '/');
				int p0 = path.indexOf('/');
				int p1 = path.lastIndexOf('.');
				String s = path.substring(p0 + 1, p1).replace('/', '.');

				ifaceName = ifaceName.replace('/', ':');
				classElement.setBaseClass(s + ifaceName);
			}
		}

		private void buildRuntimeContainerInformation(ContainerElement containerElement)
		{
			int childCount = getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				ObjectNode node = (ObjectNode) getChildAt(i);
				// Every child is cast to ContainerElement, so a child whose type builds some other
				// kind of element would throw ClassCastException here. A null from an unknown type
				// is simply skipped.
				ContainerElement childContainerElement = (ContainerElement) node.buildRuntimeObject(false);
				if(childContainerElement instanceof DataViewElement)
				{
					containerElement.addDataView((DataViewElement) childContainerElement);
				}
				else if(childContainerElement != null)
				{
					containerElement.addContainer(childContainerElement);
				}
			}

			HashMap commandPermissions = this.commandPermissions;

			for(String command : (Set<String>) commandPermissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) commandPermissions.get(command);
				CommandElement commandElement = new CommandElement(command);
				String libraryValue = getLibraryCommandValue(command);
				commandElement.setRoleList(buildRuntimeRoleList(pair, libraryValue));
				containerElement.addCommand(commandElement);
			}
		}

		/**
		 * BPM forms always get these five commands, each with an empty role list, added after
		 * their stored commands.
		 */
		private void buildBPMRuntimePermissions(ContainerElement element)
		{
			String[] permissions = {"START_PROCESS", "ACQUIRE_LOCK", "RELEASE_LOCK", "CANCEL_ACTIVITY", "UPDATE_OPERANDS"};
			for(int i = 0; i < permissions.length; i++)
			{
				CommandElement commandElement = new CommandElement(permissions[i]);
				commandElement.setRoleList("");
				element.addCommand(commandElement);
			}
		}

		/**
		 * Only Add, Delete, Update and Find are applied, compared without regard to case. Any
		 * other permission keys are ignored, and permissions that resolve to null leave the setter
		 * uncalled.
		 */
		private void buildRuntimeDatabasePermissions(DataViewElement dataViewElement)
		{
			HashMap permissions = this.permissions;
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);
				String libraryValue = getLibraryValue(permission);
				String roleList = buildRuntimeRoleList(pair, libraryValue);
				if(roleList == null) continue;

				if(permission.equalsIgnoreCase("Add"))
				{
					dataViewElement.setAddRoleList(roleList);
				}
				else if(permission.equalsIgnoreCase("Delete"))
				{
					dataViewElement.setDeleteRoleList(roleList);
				}
				else if(permission.equalsIgnoreCase("Update"))
				{
					dataViewElement.setUpdateRoleList(roleList);
				}
				else if(permission.equalsIgnoreCase("Find"))
				{
					dataViewElement.setFindRoleList(roleList);
				}
			}
		}

		/**
		 * Turns this node into its runtime security element, chosen by its type code. When full is
		 * false, the node's display name is used and the path is not parsed; the container code
		 * uses this for nested children. Unknown types are logged and return null.
		 */
		private AbstractElement buildRuntimeObject(boolean full)
		{
			String name;
			if(full)
			{
				int p;
				switch(type)
				{
				// class-like types are named by their dotted path below the source folder
				case 0:
				case 35:
				case 36:
				case 38:
				case 47:
				case 50:
					{
						String s = relPath.replace('\\', '/');
						p = s.indexOf('/');
						int p1 = s.lastIndexOf('.');
						name = s.substring(p + 1, p1).replace('/', '.');
					}
					break;
				default:
					{
						// Other types use only the last path segment. Example: "res/img/logo.png"
						// gives "logo.png".
						int i = relPath.replace('\\', '/').lastIndexOf('/');
						name = i < 0 ? relPath : relPath.substring(i + 1);
					}
				}
			}
			else
			{
				name = getName();
			}

			switch(type)
			{
			case 0:
			case 47:
				{
					FormElement formElement = new FormElement(name);
					RoleStampPair pair = (RoleStampPair) permissions.get("Form");
					String libraryValue = getLibraryValue("Form");

					String roleList = buildRuntimeRoleList(pair, libraryValue);
					formElement.setRoleList(roleList);
					buildRuntimeDatabasePermissions(formElement);
					buildRuntimeContainerInformation(formElement);
					buildRuntimeBaseClass(formElement);
					if(type == 47)
					{
						buildBPMRuntimePermissions(formElement);
					}

					return formElement;
				}
			case 36:
				{
					DataViewElement dataViewElement = new DataViewElement(name);
					buildRuntimeDatabasePermissions(dataViewElement);
					buildRuntimeContainerInformation(dataViewElement);
					buildRuntimeBaseClass(dataViewElement);
					return dataViewElement;
				}
			case 35:
			case 38:
				{
					ContainerElement containerElement = new ContainerElement(name);
					buildRuntimeContainerInformation(containerElement);
					buildRuntimeBaseClass(containerElement);
					return containerElement;
				}
			case 50:
				{
					ServiceElement serviceElement = new ServiceElement(name);
					buildRuntimeBaseClass(serviceElement);
					RoleStampPair pair = (RoleStampPair) permissions.get("Access");
					if(pair == null)
					{
						return serviceElement;
					}
					// A service that has an Access entry but no library value gets "", so it never
					// falls back to a null role list.
					String libraryRoleList = getLibraryValue("Access");
					if(libraryRoleList == null)
					{
						libraryRoleList = "";
					}

					String roleList = buildRuntimeRoleList(pair, libraryRoleList);
					serviceElement.setRoleList(roleList);
					return serviceElement;
				}
			case 6:
			case 10:
			case 11:
                {
					ResourceElement resourceElement = new ResourceElement(name);
					String libraryRoleList = getLibraryValue("Access");
					RoleStampPair pair = (RoleStampPair) permissions.get("Access");
					// Without an Access entry, no role list is set at all, and the resource keeps
					// whatever default its element has.
					if(pair == null)
					{
						return resourceElement;
					}
					String roleList = buildRuntimeRoleList(pair, libraryRoleList);
					resourceElement.setRoleList(roleList);
					return resourceElement;
				}
			case 3:
				{
					ReportElement reportElement = new ReportElement(name);
					RoleStampPair executePair = (RoleStampPair) permissions.get("Execute");
					RoleStampPair readPair = (RoleStampPair) permissions.get("Read");
					RoleStampPair schedulePair = (RoleStampPair) permissions.get("Schedule");
					RoleStampPair visiblePair = (RoleStampPair) permissions.get("Visible");
					String libraryExecuteRoleList = getLibraryValue("Execute");
					String libraryReadRoleList = getLibraryValue("Read");
					String libraryScheduleRoleList = getLibraryValue("Schedule");
					String libraryVisibleRoleList = getLibraryValue("Visible");
					reportElement.setExecuteRoleList(buildRuntimeRoleList(executePair, libraryExecuteRoleList));
					reportElement.setReadRoleList(buildRuntimeRoleList(readPair, libraryReadRoleList));
					reportElement.setScheduleRoleList(buildRuntimeRoleList(schedulePair, libraryScheduleRoleList));
					reportElement.setVisibleRoleList(buildRuntimeRoleList(visiblePair, libraryVisibleRoleList));
					return reportElement;
				}
			case 51:
				{
					CatalogElement catalogElement = new CatalogElement(name);
					return catalogElement;
				}
			default:
				{
					UDebug.log("bad type " + Project.typeNames[type]);
					return null;
				}
			}
		}

		/**
		 * Produces "roles:timestamp" for the runtime model, or null when this object has no role
		 * list and the library supplies none. The placeholder text for "empty" becomes an explicit
		 * empty list, which is not the same as having no value. Example: roleList " Admin;Sales "
		 * with timeStamp 1700 gives "Admin;Sales:1700". The pair must not be null, because
		 * pair.roleList is read straight away.
		 */
		String buildRuntimeRoleList(RoleStampPair pair, String libraryRoleList)
		{
			String roleList = pair.roleList;
			roleList = roleList.trim();
			if(roleList.equalsIgnoreCase(SecurityDatabase.EMPTY_DISPLAY_NAME))
			{
				roleList = "";
			}
			else if(roleList.length() == 0)
			{
				// fall back to the library's role list when none is set here
				if(libraryRoleList == null || libraryRoleList.equalsIgnoreCase(SecurityDatabase.EMPTY_DISPLAY_NAME))
				{
					return null;
				}
				roleList = libraryRoleList;
			}

			return roleList + ":" + pair.timeStamp;
		}

		@Override
        void deleteRoleReferences(String roleName)
		{
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);

				// Role lists are separated by semicolons. Empty segments such as ";;" are skipped
				// by the tokenizer, so rebuilding the list also drops them.
				StringTokenizer st = new StringTokenizer(pair.roleList, ";");
				StringBuilder sb = new StringBuilder();
				while(st.hasMoreTokens())
				{
					String role = st.nextToken();
					if(!role.equals(roleName))
					{
						if(sb.length() != 0)
						{
							sb.append(";");
						}
						sb.append(role);
					}
				}

				String newRoleList = sb.toString();
				// The timestamp changes only when a role was actually removed, so untouched
				// permissions keep their old stamp.
				pair.timeStamp = pair.roleList.equals(newRoleList) ? pair.timeStamp : System.currentTimeMillis();
				pair.roleList = newRoleList;

				permissions.put(permission, pair);
			}

			super.deleteRoleReferences(roleName);
		}

		String getDefaultValue(String permission)
		{
			return database.getDefaultValue(project, relPath, permission);
		}

		String getLibraryValue(String permission)
		{
			return database.getLibraryValue(project, relPath, permission);
		}

		String getDefaultCommandValue(String command)
		{
			return database.getDefaultCommandValue(project, relPath, command);
		}

		String getLibraryCommandValue(String command)
		{
			return database.getLibraryCommandValue(project, relPath, command);
		}

		boolean hasRoleReferences(String roleName)
		{
			return hasRoleReferences(roleName, permissions) || hasRoleReferences(roleName, commandPermissions);
		}

		boolean hasRoleReferences(String roleName, Map permissionsMap)
		{
			Map permissions = permissionsMap;
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);
				StringTokenizer st = new StringTokenizer(pair.roleList, ";");
				while(st.hasMoreTokens())
				{
					String role = st.nextToken();
					if(role.equals(roleName))
					{
						return true;
					}
				}
			}

			return false;
		}

		@Override
        boolean hasRoleReferencesInSubtree(String roleName)
		{
			return hasRoleReferences(roleName) || super.hasRoleReferencesInSubtree(roleName);
		}

		@Override
        boolean isEditable()
		{
			return !isHidden();
		}

		@Override
        void renameRoleReferences(String oldRoleName, String newRoleName)
		{
			for(String permission : (Set<String>) permissions.keySet())
			{
				RoleStampPair pair = (RoleStampPair) permissions.get(permission);

				StringTokenizer st = new StringTokenizer(pair.roleList, ";");

				StringBuilder sb = new StringBuilder();
				boolean changed = false;

				while(st.hasMoreTokens())
				{
					String role = st.nextToken();
					if(sb.length() != 0)
					{
						sb.append(";");
					}

					if(role.equals(oldRoleName))
					{
						changed = true;
						sb.append(newRoleName);
					}
					else
					{
						sb.append(role);
					}
				}

				pair.roleList = sb.toString();
				// As with deletion, only a real rename refreshes the timestamp. Tokens are
				// compared exactly, so "admin" does not match "Admin".
				pair.timeStamp = changed ? System.currentTimeMillis() : pair.timeStamp;

				permissions.put(permission, pair);
			}

			super.renameRoleReferences(oldRoleName, newRoleName);
		}

		/**
		 * Replaces the map outright rather than merging into it, and stores it only when a
		 * database is attached.
		 */
		void setCommandPermissions(HashMap permissions)
		{
			this.commandPermissions = permissions;
			if(database != null)
			{
				database.setCommandPermissions(project, relPath, commandPermissions);
			}
		}

		void setPermissions(HashMap permissions)
		{
			this.permissions = permissions;
			if(database != null)
			{
				database.setPermissions(project, relPath, this.permissions);
			}
		}
	}

	class ObjectPanel extends JPanel
	{
		private PermissionsTable table = new PermissionsTable(this);
		private ScrollingTable scroller = new ScrollingTable(table);

		ObjectPanel()
		{
			setLayout(null);

			add(scroller);
		}

		@Override
		public void doLayout()
		{
			Dimension d = getSize();
			// Uses a null layout, so the table fills the panel with a 10-pixel margin on every
			// side.
			scroller.setBounds(10, 10, d.width - 20, d.height - 20);
		}

		private boolean isPanelValid()
		{
			return true;
		}

		void refresh()
		{
			if(table.partner != null)
			{
				setPartner(table.partner);
			}
		}

		void setDefault()
		{
			table.setDefault();
		}

		/**
		 * settingPartner stays true while the table loads the partner, so listeners can tell
		 * programmatic changes apart from user edits. An exception thrown here would leave it set.
		 */
		void setPartner(ObjectNode partner)
		{
			settingPartner = true;
			table.setPartner(partner);
			settingPartner = false;
		}

		/**
		 * Returns false, and writes nothing back, if the cell being edited rejects its value.
		 */
		boolean updatePartner()
		{
			if(!table.stopCellEditing())
			{
				return false;
			}

			table.updatePartner();

			return true;
		}

		class RoleField extends JTextField
		{
			@Override
            public void replaceSelection(String s)
			{
				// typing over the empty placeholder replaces it entirely
				if(getText().trim().equals(SecurityDatabase.EMPTY_DISPLAY_NAME))
				{
					selectAll();
				}

				super.replaceSelection(s);
			}
		}
	}
}
