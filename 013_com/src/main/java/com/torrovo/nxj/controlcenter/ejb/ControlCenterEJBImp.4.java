package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterVersion;
import com.torrovo.nxj.controlcenter.data.MenuItemLabel;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.util.Trace;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import javax.ejb.SessionBean;

public class ControlCenterEJBImp implements SessionBean
{

  /**
   * Builds an explicit, non-implicit TargetControlDescriptor for the target, with its read and
   * write roles and menu label, and stores it under the file name that TCDManager resolves for the
   * moniker. Every lock timeout, missing resource or existing-file failure is traced and rethrown
   * as a ControlCenterConfigurationException with the same localized message.
   */
  private void createTCD(String moniker, String target, String label, String readRoles, String writeRoles, Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::createTCD()");

    try
    {
      // An existing TCD file is left as it is. This makes the call idempotent, but it never
      // refreshes the label or roles; updateTCD is the way to change them.
      if (TCDManager.doesTCDFileExist(this, moniker, false, locale))
        return;

    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createTCD()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    }
    MenuItemLabel menuitemlabel = new MenuItemLabel(target, label);
    TargetControlDescriptor targetcontroldescriptor = new TargetControlDescriptor(target);
    // The descriptor is marked explicit. This distinguishes it from implicit descriptors that
    // other code may create.
    targetcontroldescriptor.setImplicit(false);
    targetcontroldescriptor.setReadRoles(readRoles);
    targetcontroldescriptor.setWriteRoles(writeRoles);
    targetcontroldescriptor.setMenuItemLabel(menuitemlabel);
    String tcdFilename = null;
    try
    {
      // The file name is resolved only after the existence check. A resource-not-found here is
      // therefore treated as a configuration failure rather than as "nothing to do".
      tcdFilename = TCDManager.getTCDFilename(this, moniker, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception1)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createTCD()", controlcenterlocktimeoutexception1);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception1, locale);
    } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createTCD()", controlcenterresourcenotfoundexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcenotfoundexception, locale);
    }
    try
    {
      // A resource-already-exists failure can still occur if another writer created the file after
      // the existence check. That case is reported as a configuration failure.
      createControlCenterDataFile(tcdFilename, targetcontroldescriptor, false, true, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
    {
      Trace.trace((short) 27, 64,
          (new StringBuffer()).append("ControlCenterEJBImp::createTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterlocktimeoutexception2);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception2, locale);
    } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception)
    {
      Trace.trace((short) 27, 64,
          (new StringBuffer()).append("ControlCenterEJBImp::createTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterresourcealreadyexistsexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcealreadyexistsexception, locale);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createTCD()");
  }

  private void updateTCD(String moniker, String target, String label, String readRoles, String writeRoles, Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateTCD()");

    try
    {
      // Update is remove-then-create because createTCD returns early when the file already exists.
      // Without the removal, the new target, label and roles would be silently ignored.
      if (TCDManager.doesTCDFileExist(this, moniker, false, locale))
        removeTCD(moniker, locale);

      // The removal and the creation are separate steps. If creation fails after removal, the
      // moniker is left with no TCD file at all.
      createTCD(moniker, target, label, readRoles, writeRoles, locale);

    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateTCD()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateTCD()");
  }

  /**
   * Deletes the TCD file for the moniker, if there is one.
   */
  private void removeTCD(String moniker, Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeTCD()");

    try
    {
      // A missing TCD file is not an error, so the removal can be called repeatedly.
      if (!TCDManager.doesTCDFileExist(this, moniker, false, locale))
        return;

    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeTCD()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    }
    String tcdFilename = null;
    try
    {
      tcdFilename = TCDManager.getTCDFilename(this, moniker, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception1)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeTCD()", controlcenterlocktimeoutexception1);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception1, locale);
    } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeTCD()", controlcenterresourcenotfoundexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcenotfoundexception, locale);
    }
    try
    {
      removeControlCenterDataFileInternal(tcdFilename, true, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
    {
      Trace.trace((short) 27, 64,
          (new StringBuffer()).append("ControlCenterEJBImp::removeTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterlocktimeoutexception2);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception2, locale);
    } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception1)
    {
      // A file that vanished between the existence check and the removal is only traced, not
      // rethrown. Removing a missing TCD is therefore treated as done.
      Trace.trace((short) 27, 2,
          (new StringBuffer()).append("ControlCenterEJBImp::removeTCD(\"").append(tcdFilename).append("\")").toString(),
          controlcenterresourcenotfoundexception1);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeTCD()");
  }

  /**
   * Appends item at the end of the menu, because no beforeItem is given.
   */
  private void addMenuItemToControlCenterMenu(String moniker, String item, Locale locale)
      throws ControlCenterConfigurationException
  {
    addMenuItemToControlCenterMenu(moniker, item, null,
        locale);
  }

  /**
   * Reads menu/<moniker>.dat, adds item once, and writes the menu back. A missing menu file or a
   * menu with a null item array is left alone with no error, so an item is never added to a menu
   * that does not exist yet.
   */
  private void addMenuItemToControlCenterMenu(String moniker, String item, String beforeItem, Locale locale)
      throws ControlCenterConfigurationException
  {
    Object obj = null;

    Trace.trace((short) 27, 16, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()");
    // The menu path is relative, e.g. moniker "admin" gives "menu/admin.dat" on Unix and
    // "menu\admin.dat" on Windows. The same pattern must match in the add, remove and modify
    // methods, or they would address different files.
    String menuFilename = (new StringBuffer()).append("menu").append(File.separator).append(moniker).append(".dat").toString();
    if (doesControlCenterDataFileExist(menuFilename, false, locale))
    {
      ControlCenterMenu controlcentermenu;
      try
      {
        controlcentermenu = (ControlCenterMenu) getControlCenterDataFile(menuFilename, locale, false);

      } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterlocktimeoutexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterlocktimeoutexception, locale);
      } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterresourcenotfoundexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterresourcenotfoundexception, locale);
      }
      String items[] = controlcentermenu.getItems();
      boolean itemMissing = true;
      boolean notInserted = true;
      // A menu whose item array is null is treated like a missing menu and is not rewritten. The
      // item is not added to it.
      if (items != null)
      {
        // the new item goes in front of beforeItem when that is present, otherwise at the end
        LinkedList linkedlist = new LinkedList();
        for (int i = 0; i < items.length; i++)
        {
          // Every entry equal to beforeItem gets the new item inserted in front of it. If
          // beforeItem occurs twice, the new list holds two copies of item, but only when item was
          // not already present. For example, [A, B, A] with beforeItem A gives [item, A, B, item,
          // A].
          if (beforeItem != null && beforeItem.equals(items[i]))
          {
            linkedlist.add(item);
            notInserted = false;
          }
          linkedlist.add(items[i]);
          // The duplicate check runs over the whole existing menu, so an item already present
          // anywhere leaves the file untouched. This holds even when beforeItem would have placed
          // it elsewhere.
          if (item.equals(items[i]))
            itemMissing = false;

        }

        // The file is rewritten only when the item was absent, so repeated calls with the same
        // item leave the stored menu unchanged.
        if (itemMissing)
        {
          // Nothing was inserted because beforeItem was null or absent, so item is appended last.
          // For example, [A, B] with beforeItem "X" becomes [A, B, item].
          if (notInserted)
            linkedlist.add(item);
          controlcentermenu.setItems(linkedlist);
          try
          {
            // The whole menu object is written back under the same name. Read and write are
            // separate calls, so concurrent edits between them can be lost.
            createControlCenterDataFile(menuFilename, controlcentermenu, false, true, locale);
          } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception1)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterlocktimeoutexception1);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterlocktimeoutexception1, locale);
          } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()", controlcenterresourcealreadyexistsexception);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterresourcealreadyexistsexception, locale);
          }
        }
      }
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::addMenuItemToControlCenterMenu()");
  }

  /**
   * Removes all entries equal to item from menu/<moniker>.dat. A missing file, null items or an
   * absent item are each traced and ignored rather than reported.
   */
  private void removeMenuItemFromControlCenterMenu(String moniker, String item, Locale locale)
      throws ControlCenterConfigurationException
  {
    Object obj = null;

    Trace.trace((short) 27, 16, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()");
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - moniker: \"").append(moniker).append("\"").toString());
    String menuFilename = (new StringBuffer()).append("menu").append(File.separator).append(moniker).append(".dat").toString();
    if (doesControlCenterDataFileExist(menuFilename, false, locale))
    {
      ControlCenterMenu controlcentermenu;
      try
      {
        controlcentermenu = (ControlCenterMenu) getControlCenterDataFile(menuFilename, locale, false);

      } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterlocktimeoutexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterlocktimeoutexception, locale);
      } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterresourcenotfoundexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterresourcenotfoundexception, locale);
      }
      String items[] = controlcentermenu.getItems();
      boolean found = false;
      // A null item array means there is nothing to remove.
      if (items != null)
      {
        Trace.trace((short) 27, 8,
            (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - menu contains ").append(items.length).append(" items.").toString());
        Trace.trace((short) 27, 8,
            (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Looking for item to remove: \"").append(item).append("\"").toString());
        LinkedList linkedlist = new LinkedList();
        for (int i = 0; i < items.length; i++)
        {
          // Every entry equal to item is dropped, so duplicates are removed together. For example,
          // [A, B, A] with item A becomes [B].
          if (item.equals(items[i]))
          {
            Trace.trace((short) 27, 8, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Found it.");
            found = true;
            continue;
          }
          Trace.trace((short) 27, 8,
              (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Adding item to the new list: \"").append(items[i]).append("\"").toString());
          linkedlist.add(items[i]);

        }

        // The file is rewritten only if something was removed, so removing an absent item never
        // touches the stored menu.
        if (found)
        {
          Trace.trace((short) 27, 8,
              (new StringBuffer()).append("ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Updating the menu with a list of ").append(linkedlist.size()).append(" items.").toString());
          controlcentermenu.setItems(linkedlist);

          try
          {
            createControlCenterDataFile(menuFilename, controlcentermenu, false, true, locale);
          } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterlocktimeoutexception2);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterlocktimeoutexception2, locale);
          } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception1)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()", controlcenterresourcealreadyexistsexception1);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterresourcealreadyexistsexception1, locale);
          }
        } else
        {
          Trace.trace((short) 27, 8,
              "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - Menu does not need to be updated.");
        }
      } else
      {
        Trace.trace((short) 27, 8,
            "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - menu contains no items, ignoring.");
      }
    } else
    {
      Trace.trace((short) 27, 8,
          "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu() - menu file does not exist, ignoring.");
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::removeMenuItemFromControlCenterMenu()");
  }

  /**
   * Renames a menu entry, or appends newItem when neither name is present. A missing menu file or
   * a null item array is ignored.
   */
  private void modifyMenuItemOnControlCenterMenu(String moniker, String originalItem, String newItem, Locale locale)
      throws ControlCenterConfigurationException
  {
    Object obj = null;

    Trace.trace((short) 27, 16, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()");
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - moniker: \"").append(moniker).append("\"").toString());
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - original item: \"").append(originalItem).append("\"").toString());
    Trace.trace((short) 27, 8,
        (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - new item: \"").append(newItem).append("\"").toString());
    String menuFilename = (new StringBuffer()).append("menu").append(File.separator).append(moniker).append(".dat").toString();
    if (doesControlCenterDataFileExist(menuFilename, false, locale))
    {
      ControlCenterMenu controlcentermenu;
      try
      {
        controlcentermenu = (ControlCenterMenu) getControlCenterDataFile(menuFilename, locale, false);

      } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterlocktimeoutexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterlocktimeoutexception, locale);
      } catch (ControlCenterResourceNotFoundException controlcenterresourcenotfoundexception)
      {
        Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterresourcenotfoundexception);
        throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
            controlcenterresourcenotfoundexception, locale);
      }
      String items[] = controlcentermenu.getItems();
      // This flag decides whether the file is rewritten. It is set by a match on originalItem or
      // by the append below.
      boolean updated = false;
      if (items != null)
      {
        Trace.trace((short) 27, 8,
            (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Menu contains ").append(items.length).append(" items.").toString());
        LinkedList linkedlist = new LinkedList();
        boolean newItemFound = false;
        for (int i = 0; i < items.length; i++)
        {
          // Matching is exact and case-sensitive through String.equals. Every occurrence of the
          // original item is matched, not just the first. A null originalItem or newItem throws
          // NullPointerException here, unless the menu has no items.
          if (originalItem.equals(items[i]))
          {
            Trace.trace((short) 27, 8,
                "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Found the original item. Replacing it with the new item.");
            linkedlist.add(newItem);
            updated = true;
          } else
          if (newItem.equals(items[i]))
          {
            Trace.trace((short) 27, 8,
                "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Found the new item already in the menu.");
            newItemFound = true;
          }
          Trace.trace((short) 27, 8,
              (new StringBuffer()).append("ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Placing the current item into the new list: \"").append(items[i]).append("\"").toString());
          linkedlist.add(items[i]);
        }

        // Reached only when neither the original nor the new item was seen in the loop, so the new
        // item is appended at the end and the menu is rewritten. If the new item was already
        // present and the original was absent, nothing changes and no file is written.
        if (!updated && !newItemFound)
        {
          Trace.trace((short) 27, 8,
              "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - We didn't find the original or new entry, so we'll add the new entry.");
          linkedlist.add(newItem);
          updated = true;
        }
        if (updated)
        {
          Trace.trace((short) 27, 8, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Updating the menu data file.");
          controlcentermenu.setItems(linkedlist);

          try
          {
            createControlCenterDataFile(menuFilename, controlcentermenu, false, true, locale);
          } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception2)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterlocktimeoutexception2);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterlocktimeoutexception2, locale);
          } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception1)
          {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()", controlcenterresourcealreadyexistsexception1);
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
                controlcenterresourcealreadyexistsexception1, locale);
          }
        }
      } else
      {
        Trace.trace((short) 27, 8, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Menu contains no items. Ignorning.");
      }
    } else
    {
      Trace.trace((short) 27, 8, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu() - Menu doesn't exist. Ignoring.");
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::modifyMenuItemOnControlCenterMenu()");
  }

  /**
   * Writes system/version.dat holding the fixed version number given here. It throws
   * ControlCenterConfigurationException if the file already exists or a lock times out, so it is
   * meant to run only while the data area is being created.
   */
  private void createControlCenterDataVersion(Locale locale)
      throws ControlCenterConfigurationException
  {
    Trace.trace((short) 27, 16, "ControlCenterEJBImp::createControlCenterDataVersion()");
    String versionFilename = (new StringBuffer()).append("system").append(File.separator).append("version").append(".dat").toString();
    // This constant is the data version that gets written. Changing it alters what later version
    // checks of system/version.dat will find.
    ControlCenterVersion controlcenterversion = new ControlCenterVersion(12);
    try
    {
      createControlCenterDataFile(versionFilename, controlcenterversion, false, true, locale);
    } catch (ControlCenterLockTimeoutException controlcenterlocktimeoutexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataVersion()", controlcenterlocktimeoutexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterlocktimeoutexception, locale);
    } catch (ControlCenterResourceAlreadyExistsException controlcenterresourcealreadyexistsexception)
    {
      Trace.trace((short) 27, 64, "ControlCenterEJBImp::createControlCenterDataVersion()", controlcenterresourcealreadyexistsexception);
      throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeControlCenter"),
          controlcenterresourcealreadyexistsexception, locale);
    }
    Trace.trace((short) 27, 32, "ControlCenterEJBImp::createControlCenterDataVersion()");
  }
}
