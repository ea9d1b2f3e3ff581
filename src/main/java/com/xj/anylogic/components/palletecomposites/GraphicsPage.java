package com.xj.anylogic.components.palletecomposites;

import com.xj.anylogic.views.palette.model.PaletteItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page holding its items by category, categories and items in the order they were added.
 */
public class GraphicsPage implements IGraphicsPage {

	protected String pageName;

	private final Map<String, List<PaletteItem>> items = new LinkedHashMap<String, List<PaletteItem>>();

	public String getPageName() {
		return pageName;
	}

	/** Adds the item under the category; a null item is ignored. */
	public void addItem(PaletteItem item, String category) {
		if (item == null) {
			return;
		}
		item.setCategory(category);
		items.computeIfAbsent(category, k -> new ArrayList<PaletteItem>()).add(item);
	}

	public List<String> getCategories() {
		return new ArrayList<String>(items.keySet());
	}

	public List<PaletteItem> getItems(String category) {
		List<PaletteItem> list = items.get(category);
		return list == null ? new ArrayList<PaletteItem>() : list;
	}
}
