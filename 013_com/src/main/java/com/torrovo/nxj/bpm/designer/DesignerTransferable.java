package com.torrovo.nxj.bpm.designer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * Something of the designer on a clipboard (figures, tree items, ClipPad entries). It holds
 * one object; each flavor of the subclass stands for a class of object, and getTransferData
 * gives the object for the flavor of its class and null for the others. It remembers where
 * the data was taken from.
 */
public abstract class DesignerTransferable implements Transferable, ClipboardOwner, Cloneable, Serializable {

	/**
	 * Not transient, so it is serialized with the transferable; processTree and
	 * originalSelectedData are transient and come back null.
	 */
	protected Object transferData;

	/** The process tree the data was taken from (null when it came from the ClipPad). */
	protected transient com.torrovo.nxj.bpm.designer.graphics.ProcessTree processTree;

	/** The node the data was taken from, so a move can remove it there. */
	protected transient Object originalSelectedData;

	protected DesignerTransferable(Object data) {
		transferData = data;
	}

	/** The object held. */
	public Object getAvailableTransferData() {
		return transferData;
	}

	/** 1 when the data was cut (it leaves its place when pasted), 0 when copied. */
	protected int pasteMode = 0;

	public int getPasteMode() {
		return pasteMode;
	}

	public void setPasteMode(int mode) {
		pasteMode = mode;
	}

	public void setOriginalSelectedData(com.torrovo.nxj.bpm.designer.graphics.ProcessTree tree, Object selected) {
		processTree = tree;
		originalSelectedData = selected;
	}

	public com.torrovo.nxj.bpm.designer.graphics.ProcessTree getProcessTree() {
		return processTree;
	}

	public Object getOriginalSelectedData() {
		return originalSelectedData;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		DataFlavor[] flavors = getTransferDataFlavors();
		// Flavors are compared with equals.
		for (int i = 0; i < flavors.length; i++)
			if (flavors[i].equals(flavor))
				return true;
		return false;
	}

	/** The object held when it is of the flavor's class, else null. */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// A supported flavor whose class the data is not an instance of gives null, not an
		// exception.
		return flavor.getRepresentationClass().isInstance(transferData) ? transferData : null;
	}

	/** Another item took the clipboard; this one keeps nothing there. */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	/**
	 * Shallow copy: the clone shares transferData, the tree and the original node.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable, since the class is Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
