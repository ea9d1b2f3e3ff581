package com.xj.anylogic.objectmodel.elements.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a library's palette is laid out: ordered categories (by id, with display names), each
 * holding items that are AOCEntry objects or element classes.
 */
public class LibraryPaletteDescriptor {
	private final Map<String, String> categoryNames = new LinkedHashMap<>();
	private final Map<String, List<Object>> items = new LinkedHashMap<>();

	/** Adds a category (or renames it) at the end of the order. */
	public void addCategory(String id, String name) {
		categoryNames.put(id, name);
		items.putIfAbsent(id, new ArrayList<>());
	}

	public void addItem(String categoryId, Object item) {
		items.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(item);
	}

	public List<String> getCategories() {
		return new ArrayList<>(categoryNames.keySet());
	}

	public String getCategoryName(String id) {
		return categoryNames.get(id);
	}

	public List<Object> getItems(String categoryId) {
		List<Object> list = items.get(categoryId);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}
}
