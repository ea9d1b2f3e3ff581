package com.xj.anylogic.components.palletecomposites;

import com.xj.anylogic.views.palette.model.PaletteItem;

import java.util.List;

/**
 * A page of a graphics view: named categories of items, in the order they were added.
 */
public interface IGraphicsPage {

	String getPageName();

	List<String> getCategories();

	List<PaletteItem> getItems(String category);
}
