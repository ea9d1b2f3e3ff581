/*
 * Shows one active object class from a library jar as a palette entry that is dragged as a link to
 * that class. The label is the class name with spaces added, and the icons are read from the
 * library jar.
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.components.palletecomposites.IGraphicsPage;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.library.AOCEntry;
import com.xj.anylogic.objectmodel.elements.library.Library;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class LibraryItem extends PaletteItem {

	private ActiveObjectClass activeObjectClass;
	private String className;
	
	public LibraryItem(Library library, AOCEntry aocEntry) {
		// The label is spaced out, for example "SourceBlock" becomes "Source Block". className
		// keeps the raw name.
		super(addSpaces(aocEntry.getActiveObjectClass().getName()));
		this.className = aocEntry.getActiveObjectClass().getName();
		Image icon16x16 = loadIcon(library, aocEntry.getIcon16());
		Image icon32x32 = loadIcon(library, aocEntry.getIcon32());
		setImage(icon16x16, 0);
		// Slot 1 falls back to the 16x16 icon when no 32x32 icon can be loaded.
		setImage(icon32x32 != null ? icon32x32 : icon16x16, 1);
		this.activeObjectClass = aocEntry.getActiveObjectClass();
	}

	/**
	 * Only the file-name part of iconFile is kept, and it is looked up as an entry at the jar
	 * root. A null or empty name, a missing entry or an IOException all give null.
	 */
	private Image loadIcon(Library library, String iconFile) {
		Image icon = null;
		if(iconFile != null) {
			String iconFileName = new File(iconFile).getName();
			if(!iconFileName.equals("")) {
				try (JarFile jf = new JarFile(library.getLibraryFile())) {
					JarEntry iconEntry = jf.getJarEntry(iconFileName);
					if (iconEntry != null) {
						// Display.getCurrent() is only non-null on the UI thread, so icons are
						// expected to be loaded there.
						icon = new Image(Display.getCurrent(), jf.getInputStream(iconEntry));
					}
				} catch (IOException e) { }
			}
		}
		return icon;
	}
	
	public ActiveObjectClass getActiveObjectClass() {
		return activeObjectClass;
	}

	@Override
	public Object createDragData(IGraphicsPage page) {
		List<ActiveObjectClass> dataList = new ArrayList<ActiveObjectClass>(1);
		dataList.add(getActiveObjectClass());
		return dataList;
	}

	@Override
	public int getDragOperations() {
		return DND.DROP_LINK;
	}

	
}
