/*
 * Builds the palette page for one library, grouping its entries into categories. With a palette
 * descriptor, a first pass collects the library classes that no category other than Blocks lists.
 * A second pass fills each category: the Blocks category gets those collected classes, and the
 * others get their own items. Any classes still collected at the end are put under the Blocks
 * name. Without a descriptor, every library class goes into "_General".
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.tools.ICreationTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.library.AOCEntry;
import com.xj.anylogic.objectmodel.elements.library.Library;
import com.xj.anylogic.objectmodel.elements.library.LibraryPaletteDescriptor;
import com.xj.anylogic.ui.DefaultElementFactory;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.views.palette.FakeAgentFactory;
import com.xj.anylogic.views.palette.GEPaletteView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class LibraryPage extends PalettePage {

	public final static String BLOCKS_CATEGORY_ID = "Blocks";
	/**
	 * Maps descriptor category ids to localized display names; ids not present here use the
	 * descriptor's own name.
	 */
	public final static Map<String, String> librariesCategoryNames = new HashMap<String, String>();
	static {
		librariesCategoryNames.put(BLOCKS_CATEGORY_ID, UiStrings.BLOCKS);
        librariesCategoryNames.put("Markup", UiStrings.MARKUP);
        librariesCategoryNames.put("Other blocks", UiStrings.OTHER_BLOCKS);
	}
	
	private Library library;
	/**
	 * Field initializers run after super() returns and before the constructor body, so this is
	 * already set when populateItems runs.
	 */
	ElementFactory elementFactory = new DefaultElementFactory();
	public LibraryPage(Library library) {
		super(library.getName(), loadLibraryIcon(library));
		// library must be assigned before populateItems, which reads it.
		this.library = library;
		populateItems();
	}

	public Library getLibrary() {
		return library;
	}
	
	/**
	 * Static because it is evaluated as a super() argument, before the instance exists. Returning
	 * null lets PalettePage substitute its default icon.
	 */
	private static Image loadLibraryIcon(Library library) {
		String imageFileName = library.getIconFile();
		Image icon = null;
		if(imageFileName != null) {
			String str = new File(imageFileName).getName();
			if(!str.equals("")) {
				try (JarFile jf = new JarFile(library.getLibraryFile())) {
					JarEntry iconEntry = jf.getJarEntry(str);
					if (iconEntry != null) {
						icon = new Image(null, jf.getInputStream(iconEntry));
					}
				} catch (IOException e) { }
			}
		}
		return icon;
	}

	private void populateItems() {
		//load custom library
		LibraryPaletteDescriptor descriptor = library.getPaletteDescriptor();
		if (descriptor != null) {
			// First pass: keep the library classes not listed in any category other than Blocks.
			// LinkedHashSet preserves the library order.
			Set<AOCEntry> unplacedAOEntries = new LinkedHashSet<AOCEntry>(library.getActiveObjectClasses());
			for (String categoryId : descriptor.getCategories()) {
				if (categoryId.equals(BLOCKS_CATEGORY_ID)) continue;
				for (Object item : descriptor.getItems(categoryId)) {
					if (item instanceof AOCEntry) {
						AOCEntry aocEntry = (AOCEntry) item;
						unplacedAOEntries.remove(aocEntry);
					}
				}
			}
			
			// Example: the library has classes A, B and C, and the descriptor lists Blocks with A
			// and Markup with B. The first pass leaves {A, C}. Here Blocks shows A and C and
			// Markup shows B, so nothing is left for the final loop.
			for (String categoryId : descriptor.getCategories()) {
				String categoryName = librariesCategoryNames.get(categoryId);
				if (categoryName == null) {
					categoryName = descriptor.getCategoryName(categoryId);
				}
				// The Blocks category shows the unplaced classes, including the ones it lists itself,
				// instead of its own descriptor items. Clearing the set stops them from being added
				// again after the loop.
				if (categoryId.equals(BLOCKS_CATEGORY_ID)) {
					for (AOCEntry aocEntry : unplacedAOEntries) {
						addItem(new LibraryItem(library, aocEntry), categoryName);
					}
					unplacedAOEntries.clear();
					continue;
				}
				for (Object item : descriptor.getItems(categoryId)) {
					PaletteItem paletteItem = null;

					// Plain Class items become ElementItems. FakeAgent subclasses get a fixed
					// agent icon and their own factory, and other classes get a tool only when
					// GEPaletteView.elementToTool has one registered for them.
					if (item instanceof Class<?>) {
						Class<?> aoClass = (Class<?>) item;
						if (FakeAgent.class
								.isAssignableFrom(aoClass)) {
							paletteItem = new ElementItem<ICreationTool>(
									(Class<FakeAgent>) aoClass,GEPaletteView
											.createImage("icons/etool16/Agent_edit.gif"), new FakeAgentFactory());
						} else {
							@SuppressWarnings("unchecked")
							Class<ICreationTool> toolClass = (Class<ICreationTool>) GEPaletteView.elementToTool
									.get(aoClass);
							if (toolClass != null) {
								paletteItem = new ElementItem<ICreationTool>(
										(Class<? extends AbstractModelElement>) aoClass,
										loadClassIcon(aoClass), toolClass, elementFactory);
							} else {
								paletteItem = new ElementItem<ICreationTool>(
										(Class<? extends AbstractModelElement>) aoClass,
										loadClassIcon(aoClass), elementFactory);
							}
						}
					} else if (item instanceof AOCEntry) {
						final AOCEntry aocEntry = (AOCEntry) item;
						paletteItem = new LibraryItem(library, aocEntry);
					}
					addItem(paletteItem, categoryName);
				}
			}
			//Put unplaced AOEntries into Blocks category 
			String blocksCategoryName = librariesCategoryNames.get(BLOCKS_CATEGORY_ID);
			for (AOCEntry aocEntry : unplacedAOEntries) {
				addItem(new LibraryItem(library, aocEntry), blocksCategoryName);
			}
			return;
		}

		//No descriptor was found
		
		for (AOCEntry aocEntry : library.getActiveObjectClasses()) {
			addItem(new LibraryItem(library, aocEntry), "_General");
		}
	}

	/**
	 * Looks up a toolbar image named after the class's simple name; returns null when none is
	 * found.
	 */
	private static Image loadClassIcon(Class<?> clazz) {
		
		ImageDescriptor descriptor = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle())
				.findImage(clazz.getSimpleName(), ImageManager.ImageType.TOOLBAR);
		
		return descriptor == null ? null : descriptor.createImage();
	}
	
}
