/*
 * Builds the widgets for one palette page inside the view's content composite: a page composite
 * tagged with its PalettePage, a PageButton on top, and below it a wrapper holding the scrolled
 * items composite that GraphicsCompositeBuilder fills with the page's categories. In compact mode
 * or for the active page the parts take their preferred height, any other page is collapsed to 0,
 * and only the active page outside compact mode grabs spare vertical space.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.GraphicsCompositeBuilder;
import com.xj.anylogic.components.palletecomposites.PaletteConstants;
import com.xj.anylogic.views.palette.model.PalettePage;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class Page {

	PaletteView paletteView;
	PalettePage page;
	
	final IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode("com.xj.anylogic.ui");

	/**
	 * The view must already have its content composite, active page and compact mode set, since
	 * buildLayout reads them right away.
	 */
	public Page(PaletteView paletteView, PalettePage page) {
		this.paletteView = paletteView;
		this.page = page;
		
		// construct the top page layout
		buildLayout();
	}

	private void buildLayout() {
		// top composite of the page
		final Composite pageComposite = new Composite (paletteView.getContent(), 8);
		// The composite carries its page so code holding the widget can find the page it shows.
		pageComposite.setData(page);
		
		// page composite
		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = page == paletteView.getActivePage() && !paletteView.isCompactMode();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;

		// -1 is SWT.DEFAULT, the preferred height; any page that is neither active nor in compact
		// mode gets 0 and is collapsed.
		layoutData.heightHint = paletteView.isCompactMode() || page == paletteView.getActivePage() ? -1 : 0; // will be set to -1 or 0
		pageComposite.setLayoutData(layoutData);
		pageComposite.setBackground(PaletteConstants.COLOR_WHITE);

		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 1; // button and the items composite
		pageLayout.marginHeight = 0;
		pageLayout.marginBottom = 0;
		pageLayout.marginWidth = 0;
		pageLayout.horizontalSpacing = 0;
		pageLayout.verticalSpacing = 0;
		pageComposite.setLayout(pageLayout);

		// create the page button
		new PageButton(paletteView, page, pageComposite);
		
		// items composite
		Composite itemsCompositeWrapper = new Composite(pageComposite, SWT.NONE);
		itemsCompositeWrapper.setBackground(PaletteConstants.COLOR_WHITE);
		GridData itemsCompositeWrapperLayoutData = new GridData();
		itemsCompositeWrapperLayoutData.horizontalAlignment = GridData.FILL;
		itemsCompositeWrapperLayoutData.verticalAlignment = GridData.BEGINNING;
		itemsCompositeWrapperLayoutData.grabExcessHorizontalSpace = true;
		itemsCompositeWrapperLayoutData.grabExcessVerticalSpace = true;
		// Same rule as the page composite, so a collapsed page also collapses its items.
		itemsCompositeWrapperLayoutData.heightHint = paletteView.isCompactMode() || page == paletteView.getActivePage() ? -1 : 0;

		itemsCompositeWrapperLayoutData.horizontalIndent = 0;
		itemsCompositeWrapperLayoutData.verticalIndent = 0;
		itemsCompositeWrapper.setLayoutData(itemsCompositeWrapperLayoutData);
		GridLayout itemsCompositeWrapperLayout = new GridLayout();
		itemsCompositeWrapperLayout.marginHeight = 4;
		itemsCompositeWrapperLayout.marginWidth = 0;
		itemsCompositeWrapperLayout.horizontalSpacing = 0;
		itemsCompositeWrapperLayout.verticalSpacing = 0;
		itemsCompositeWrapperLayout.numColumns = 1;
		itemsCompositeWrapper.setLayout(itemsCompositeWrapperLayout);
		
		GraphicsCompositeBuilder itemsCompositeBuilder = new GraphicsCompositeBuilder(itemsCompositeWrapper, SWT.NONE);
		// Adds the items composite and the categories of this page's layout, then takes the
		// scrolled composite that wraps them.
		final ScrolledComposite sc = itemsCompositeBuilder.addItemsComposite()
				.addCategoriesComposites(page, page.getLayout(), paletteView, false, new String[0]).getScrolledComposite();
		paletteView.hookKeyListener(sc);
	
		GridData ld = new GridData();
		ld.horizontalAlignment = GridData.FILL;
		ld.verticalAlignment = GridData.BEGINNING;
		ld.grabExcessHorizontalSpace = true;
		ld.grabExcessVerticalSpace = true;
		ld.horizontalIndent = 0;
		ld.verticalIndent = 0;
		sc.setLayoutData(ld);
		// Zero margins and spacing let the category composites sit flush inside the scrolled area.
		final Composite itemsComposite = itemsCompositeBuilder.getItemsComposite();
		GridLayout itemsCompositeLayout = new GridLayout();
		itemsCompositeLayout.numColumns = 1;
		itemsCompositeLayout.marginBottom = 0;
		itemsCompositeLayout.marginTop = 0;
		itemsCompositeLayout.marginLeft = 0;
		itemsCompositeLayout.marginRight = 0;
		itemsCompositeLayout.marginHeight = 0;
		itemsCompositeLayout.marginWidth = 0;
		itemsCompositeLayout.verticalSpacing = 0;
		itemsCompositeLayout.horizontalSpacing = 0;
		itemsComposite.setLayout(itemsCompositeLayout);

	}

}
