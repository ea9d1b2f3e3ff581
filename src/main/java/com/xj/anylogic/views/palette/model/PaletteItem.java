/*
 * Defines the base palette entry: a named graphics item with a visibility flag and a category.
 * Subclasses must supply drag data and drag operations, and may associate a creation tool.
 */
package com.xj.anylogic.views.palette.model;

import com.xj.anylogic.components.palletecomposites.GraphicsItem;
import com.xj.anylogic.components.palletecomposites.IGraphicsPage;
import com.xj.anylogic.graphicaleditor.tools.ITool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PaletteItem extends GraphicsItem {

	private boolean visible = true;
	private String category;
	private String name;

	public PaletteItem(String name) {
		super(name);
		this.name = name;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Puts a space before each capitalised word and then trims, for example "SourceBlock" becomes
	 * "Source Block". A capital needs at least one following lowercase letter or digit, so
	 * "ABCDef" becomes "ABC Def". Underscore plus capital continues a word, so "Queue_Item" is
	 * unchanged.
	 */
	protected static String addSpaces(String source) {
		  Pattern p = Pattern.compile("(?u)(\\p{Lu}(?:[\\p{L}&&[^\\p{Lu}]]|\\p{Digit}|_\\p{Lu})+)");
		  Matcher m = p.matcher(source);
		  return m.replaceAll(" $1").trim();
	}
	
	public String getName() {
		return name;
	}
	
	public abstract int getDragOperations();

	public abstract Object createDragData(IGraphicsPage page);
	
	/**
	 * Defaults to no tool; ElementItem overrides this and createTool.
	 */
	public boolean isToolAccosiated() {
		return false;
	}

	public <T extends ITool> T createTool() {
		return null;
	}

	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}

}
