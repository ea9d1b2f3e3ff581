/*
 * Builds a pictures palette page from a named resource. The page name and icon come from the
 * resource and its localized strings. One PictureItem is made for each item descriptor, grouped by
 * its category, and the page is shown with large icons.
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.components.palletecomposites.GraphicsItemDescriptor;
import com.xj.anylogic.components.palletecomposites.PaletteUtilities;
import com.xj.anylogic.components.palletecomposites.ParsePicturesUtils;
import com.xj.anylogic.components.palletecomposites.layout.LargeIconsLayout;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.graphics.Image;
import org.jdom.Element;

public class PicturesPage extends PalettePage {

	private static final String paletteNameKey = "_Palette_Name_";

	public PicturesPage(String pictureResourceId) {
		// Resolves the XML resource and strings first, because the private constructor needs both
		// before calling super().
		this(ParsePicturesUtils.getResource(pictureResourceId),ParsePicturesUtils.getStrings(pictureResourceId), pictureResourceId);
	}

	private PicturesPage(Element paletteResource, Properties paletteStrings, String pictureResourceId) {
		// "<Pictures>" is the name used when the strings have no "_Palette_Name_" entry.
		super(ParsePicturesUtils.getLocalizedName(paletteStrings, paletteNameKey, "<Pictures>"), loadPageImage(paletteResource));
		loadItems(pictureResourceId);
		// Replaces the list layout that PalettePage set by default.
		this.paletteLayout = new LargeIconsLayout();
	}

	/**
	 * Decodes the icon from the text of the "Image" child. A null resource or a missing child
	 * gives null, and PalettePage then uses its default icon.
	 */
	private static Image loadPageImage(Element resource) {
		Image pageImage = null;
		if (resource != null && resource.getChild("Image") != null) {
			pageImage = PaletteUtilities.decodeImage(resource.getChildTextTrim("Image"));
		}
		return pageImage;
	}

	private void loadItems(String resourceName) {
		Collection<GraphicsItemDescriptor> items = ParsePicturesUtils.getItemDescriptors(resourceName, AnyLogicGraphicalEditorPlugin.getDefault());
		
		for (Iterator<GraphicsItemDescriptor> iterator = items.iterator(); iterator.hasNext();) {
			GraphicsItemDescriptor descriptor = iterator.next();
			String name = descriptor.getPictureName();
			Image image = descriptor.getPictureImage();
			Element element = descriptor.getPictureData();
			String group = descriptor.getCategoryName();
			PictureItem pictureItem = new PictureItem(name, image, element);
			if (pictureItem != null) {
				// container is null when the picture data failed to deserialize; otherwise it is
				// attached to the descriptor's model.
				if (pictureItem.getContainer() != null)
					pictureItem.getContainer().setParent(descriptor.getModel());
				addItem(pictureItem, group);
			}
		}
	}

}
