/*
 * Collects the file names that an element and all of its descendants refer to: picture files of
 * images, 3D object files, and GIS shape files with their companion files. The names go into an
 * insertion-ordered set, so duplicates are kept once in the order they were found. The constructor
 * fills the set a single time. copyTo later resolves each name against the source and target model
 * folders and passes the files that exist to the copy handler, which may throw. hasAttachments
 * runs the same walk only to test whether any name turns up.
 */
package com.xj.anylogic.views.modeltree.commands;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IHasChildren;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISMap;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISShapeFile;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The files of a model that an element (with its children) uses: pictures, 3D objects, GIS
 * shape files. They are named relative to the model folder and copied with the element to
 * another model.
 */
public class Attachment {

	/**
	 * Companion files sharing a .shp file's base name. They are added directly to the set, so
	 * add's null, empty and absolute checks do not apply to them.
	 */
	private static final String[] SHAPE_SIBLINGS = { ".shx", ".ssx", ".prj" };

	private final Set<String> files = new LinkedHashSet<String>();
	private final Model model;

	public Attachment(AbstractModelElement element, Model model) {
		this.model = model;
		collect(element, files);
	}

	public static boolean hasAttachments(AbstractModelElement element) {
		Set<String> files = new LinkedHashSet<String>();
		collect(element, files);
		return !files.isEmpty();
	}

	private static void collect(AbstractModelElement element, Set<String> files) {
		// An image whose getLibrary() is non-null adds no names, though its children are still
		// walked below.
		if (element instanceof Image && ((Image) element).getLibrary() == null && ((Image) element).getImages() != null) {
			for (Object name : ((Image) element).getImages()) {
				add(files, (String) name);
			}
		} else if (element instanceof Object3D) {
			add(files, ((Object3D) element).getFileName());
		} else if (element instanceof GISMap && ((GISMap) element).getShapeFiles() != null) {
			for (GISShapeFile file : ((GISMap) element).getShapeFiles()) {
				String shape = file.getShapeFileName();
				add(files, shape);
				add(files, file.getDbfFileName());
				// Example: "roads.SHP" also gives "roads.shx", "roads.ssx" and "roads.prj". The
				// test ignores case, but the added extensions are always lowercase.
				if (shape != null && shape.toLowerCase().endsWith(".shp")) {
					for (String ext : SHAPE_SIBLINGS) {
						files.add(shape.substring(0, shape.length() - 4) + ext);
					}
				}
			}
		}
		if (element instanceof IHasChildren) {
			for (AbstractModelElement child : ((IHasChildren) element).getChildren()) {
				collect(child, files);
			}
		}
	}

	private static void add(Set<String> files, String name) {
		// Null, empty and absolute names are dropped, since copyTo resolves every name against a
		// model folder.
		if (name != null && !name.isEmpty() && !new File(name).isAbsolute()) {
			files.add(name);
		}
	}

	/** Copies the existing files from this model's folder into the other model's folder. */
	public void copyTo(Model target, CompareFilesCopyHandler handler) throws IOException {
		// Nothing is copied when either model has no folder, or when both use the same folder,
		// where each file would be its own destination.
		if (model.getModelFolder() == null || target.getModelFolder() == null
				|| new File(model.getModelFolder()).equals(new File(target.getModelFolder()))) {
			return;
		}
		for (String name : files) {
			File source = new File(model.getModelFolder(), name);
			// A name whose file does not exist, or is a directory, is skipped without error.
			if (source.isFile()) {
				handler.copy(source, new File(target.getModelFolder(), name));
			}
		}
	}
}
