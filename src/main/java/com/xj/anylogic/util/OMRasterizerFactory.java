package com.xj.anylogic.util;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.Collection;

/**
 * Source of rasterizers. The plug-in that can draw elements installs its factory with setupFactory;
 * until then getInstance returns null.
 */
public abstract class OMRasterizerFactory {

	private static OMRasterizerFactory instance;

	public static void setupFactory(OMRasterizerFactory factory) {
		instance = factory;
	}

	public static OMRasterizerFactory getInstance() {
		return instance;
	}

	public abstract OMRasterizer newRasterizer(Collection<AbstractModelElement> elements);
}
