package com.xj.anylogic.components.palletecomposites;

import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Plugin;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads the pictures palettes shipped with the plug-in. A palette with id ID is the resource
 * palettes/ID.xml, with its display strings in palettes/ID.properties:
 *
 * <pre>
 * &lt;Palette&gt;
 *   &lt;Image&gt;Base64 PNG of the page&lt;/Image&gt;
 *   &lt;Category name="People"&gt;
 *     &lt;Picture name="Person"&gt;
 *       &lt;Image&gt;Base64 PNG&lt;/Image&gt;
 *       &lt;ActiveObjectClass&gt;the elements of the picture&lt;/ActiveObjectClass&gt;
 *     &lt;/Picture&gt;
 *   &lt;/Category&gt;
 * &lt;/Palette&gt;
 * </pre>
 *
 * Category and picture names are keys of the strings, which give the shown names.
 */
public final class ParsePicturesUtils {

	private ParsePicturesUtils() {
	}

	private static InputStream open(String id, String extension) {
		return ParsePicturesUtils.class.getClassLoader().getResourceAsStream("palettes/" + id + extension);
	}

	/** The root element of the palette, or null when it is missing or unreadable. */
	public static Element getResource(String id) {
		try (InputStream in = open(id, ".xml")) {
			return in == null ? null : new SAXBuilder().build(in).getRootElement();
		} catch (Exception e) {
			return null;
		}
	}

	/** The display strings of the palette (empty when it has none). */
	public static Properties getStrings(String id) {
		Properties strings = new Properties();
		try (InputStream in = open(id, ".properties")) {
			if (in != null) {
				strings.load(in);
			}
		} catch (Exception e) {
			// no strings: keys are shown
		}
		return strings;
	}

	public static String getLocalizedName(Properties strings, String key, String defaultName) {
		return strings.getProperty(key, defaultName);
	}

	/**
	 * The pictures of the palette in document order. Their elements all belong to one new model.
	 * Errors are logged to the plug-in and give no pictures.
	 */
	public static Collection<GraphicsItemDescriptor> getItemDescriptors(String id, Plugin plugin) {
		List<GraphicsItemDescriptor> result = new ArrayList<GraphicsItemDescriptor>();
		Element root = getResource(id);
		if (root == null) {
			ErrorHandlingUtils.log(plugin, new IllegalStateException("Palette resource " + id + " cannot be read"));
			return result;
		}
		Properties strings = getStrings(id);
		Model model = new Model(getLocalizedName(strings, "_Palette_Name_", id));
		for (Object c : root.getChildren("Category")) {
			Element category = (Element) c;
			String categoryName = getLocalizedName(strings, category.getAttributeValue("name"), category.getAttributeValue("name"));
			for (Object p : category.getChildren("Picture")) {
				Element picture = (Element) p;
				Element data = picture.getChild("ActiveObjectClass");
				if (data == null) {
					continue;
				}
				String name = picture.getAttributeValue("name");
				String image = picture.getChildTextTrim("Image");
				result.add(new GraphicsItemDescriptor(getLocalizedName(strings, name, name),
						image == null ? null : PaletteUtilities.decodeImage(image), data, categoryName, model));
			}
		}
		return result;
	}
}
