package com.xj.anylogic.objectmodel.elements.graphical;

import java.util.Objects;

/**
 * An immutable font description (family name, AWT style bits, point size) of texts and controls.
 */
public final class Font {
	public final String name;
	public final int style;
	public final int size;

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Font && ((Font) o).style == style && ((Font) o).size == size && Objects.equals(((Font) o).name, name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, style, size);
	}
}
