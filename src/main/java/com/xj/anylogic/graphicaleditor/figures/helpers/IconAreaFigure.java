/*
 * Draws a dashed frame with a fixed caption around the elements that make up a container's
 * embedded icon, and keeps it current as the model changes. The constructor walks the container
 * and each superclass. For each one it creates a set in elementsByContainer and registers as a
 * property listener. propertyChange then adds or removes icon elements, labels and whole
 * superclass chains. updateArea unites the figure bounds of the first non-empty set. Repaints go
 * through showChanges, either at once or held until end() while a workspace transaction is open,
 * and dispose unregisters the listeners added here.
 */
package com.xj.anylogic.graphicaleditor.figures.helpers;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigureManager;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IModelChangeTransactionListener;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.ContainerLookup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class IconAreaFigure extends AbstractFigure implements Disposable, ZoomListener, IModelChangeTransactionListener,
		PropertyChangeListener {

	/**
	 * Last factor passed to zoomChanged; showChanges scales the repaint region by it.
	 */
	private double zoom = 1.0d;
	private static final Font labelFont;
	private static final int labelHeight;
	private Rectangle iconArea;
	private AbstractContainerElement containerElement;
	private FigureManager figureManager;

	static {
		// Measures the label font's line height once per class load with a temporary GC on the
		// current display, disposed straight after.
		GC gc = new GC(Display.getCurrent());
		gc.setFont(FigureConstants.LABEL_FONT);
		labelHeight = gc.getFontMetrics().getHeight();
		gc.dispose();
		labelFont = FigureConstants.LABEL_FONT;
	}

	/**
	 * Field initializers for elementsByContainer and watchedElements run before this body, so both
	 * collections exist here even though they are declared lower in the class.
	 */
	public IconAreaFigure(AbstractContainerElement activeObjectClass, FigureManager figureManager) {
		this.figureManager = figureManager;
		this.containerElement = activeObjectClass;
		AbstractContainerElement currentElement = this.containerElement;
		// Each class in the chain gets its set before its children are scanned, because
		// addIconElement files an element under its owner class and does not store it when that
		// class has no entry.
		while (currentElement != null) {
			elementsByContainer.put(currentElement, new HashSet<AbstractGraphicalElement>());
			for (AbstractModelElement e : (Collection<AbstractModelElement>) currentElement.getChildren()) {
				addIconElement(e, false);
			}
			currentElement.addPropertyChangeListener(this);
			currentElement = ContainerLookup.getSuperClass(currentElement);
		}

		// Registers for begin/end so that changes made inside a transaction are repainted once, in
		// end().
		AnylogicWorkspace.getWorkspace().addTransactionListener(this);
		updateArea();
	}

	@Override
	public void dispose() {
		// Walks the same superclass chain as the constructor to remove the property listeners it
		// added there.
		AbstractContainerElement currentElement = this.containerElement;
		while (currentElement != null) {
			currentElement.removePropertyChangeListener(this);
			currentElement = ContainerLookup.getSuperClass(currentElement);
		}
		releaseLabels(watchedElements);
		watchedElements.clear();
		AnylogicWorkspace.getWorkspace().removeTransactionListener(this);
	}

	private void releaseLabels(Collection<AbstractGraphicalElement> elements) {
		for (AbstractGraphicalElement e : elements) {
			if (e instanceof Label) {
				((Label) e).removePropertyChangeListener(this);
			}
		}
	}

	/**
	 * The test reads as force || (public && embedded icon), so force bypasses both flags. Group
	 * members are added with force set, so everything inside an icon group counts as part of the
	 * icon.
	 */
	private void addIconElement(AbstractModelElement e, boolean force) {
		if (e instanceof AbstractGraphicalElement) {
			AbstractGraphicalElement element = (AbstractGraphicalElement) e;
			if ((force || ModelUtilities.isPublicFlag(element) && ModelUtilities.isEmbeddedIcon(element))) {
				// An element whose owner class has no set is neither stored nor watched, though
				// its label is still registered below.
				HashSet<AbstractGraphicalElement> set = elementsByContainer.get(ContainerLookup.getOwnerClass(e));
				if (set != null) {
					set.add(element);
					watchedElements.add(element);
				}
				if (element.isShowLabel()) {
					addLabel(element.getLabel());
				}
				if (element instanceof Group) {
					for (AbstractModelElement c : (Collection<AbstractModelElement>) ((Group) element).getChildren()) {
						addIconElement(c, true);
					}
				}
			}
		}
	}

	/**
	 * A label is watched and listened to even when its owner class has no set, so its own property
	 * changes reach propertyChange.
	 */
	private void addLabel(Label l) {
		if (l != null) {
			HashSet<AbstractGraphicalElement> set = elementsByContainer.get(ContainerLookup.getOwnerClass(l));
			if (set != null) {
				set.add(l);
			}
			watchedElements.add(l);
			l.addPropertyChangeListener(this);
		}
	}

	/**
	 * Acts only on an element found in its owner's set, so repeating a removal, or removing an
	 * element never added, does nothing. Group members are removed recursively under the same
	 * rule.
	 */
	private void removeIconElement(AbstractModelElement e, boolean force) {
		HashSet<AbstractGraphicalElement> set = elementsByContainer.get(ContainerLookup.getOwnerClass(e));
		if (set != null && set.contains(e)) {
			AbstractGraphicalElement element = (AbstractGraphicalElement) e;
			set.remove(element);
			watchedElements.remove(element);
			if (element.isShowLabel()) {
				removeLabel(element.getLabel());
			}
			if (element instanceof Group) {
				for (AbstractModelElement c : (Collection<AbstractModelElement>) ((Group) element).getChildren()) {
					removeIconElement(c, true);
				}
			}
		}
	}

	private void removeLabel(Label l) {
		HashSet<AbstractGraphicalElement> set = elementsByContainer.get(ContainerLookup.getOwnerClass(l));
		if (set != null) {
			set.remove(l);
		}
		watchedElements.remove(l);
		l.removePropertyChangeListener(this);
	}

	/**
	 * Insertion order matters: the container itself comes first, then its superclasses nearest
	 * first, which is the order updateArea searches.
	 */
	LinkedHashMap<AbstractContainerElement, HashSet<AbstractGraphicalElement>> elementsByContainer = new LinkedHashMap<AbstractContainerElement, HashSet<AbstractGraphicalElement>>();

	public final void updateArea() {
		iconArea = null;
		HashSet<AbstractGraphicalElement> elements = elementsByContainer.get(containerElement);

		// Takes the first non-empty set, so a container with its own icon elements uses them and
		// otherwise inherits the nearest superclass's icon. If every set is empty, elements stays
		// the container's empty set and iconArea ends null.
		for (HashSet<AbstractGraphicalElement> val : elementsByContainer.values()) {
			if (val != null && !val.isEmpty()) {
				elements = val;
				break;
			}
		}

		for (AbstractGraphicalElement e : elements) {
			if (!isExcluded(e)) {
				final AbstractFigure fc = figureManager.getFigureByModelElement(e);
				if (fc != null) {
					final PrecisionRectangle figBounds = new PrecisionRectangle(fc.getBounds());
					// For a flow, ConnectionHelper sets figBounds from the model element before it
					// is united.
					if (e instanceof Flow) {
						ConnectionHelper.getBoundsOf(figBounds, e);
					}
					if (iconArea == null) {
						iconArea = figBounds;
					} else {
						iconArea.union(figBounds);
					}
				}
			}
		}
	}

	/**
	 * Ports, and elements inside ports, are left out when another class owns them, so inherited
	 * ports do not widen the frame.
	 */
	private boolean isExcluded(AbstractModelElement e) {
		if (e instanceof Port || e.getParent() instanceof Port) {
			if (ContainerLookup.getOwnerClass(e) != containerElement) {
				return true;
			}

		}
		return false;
	}

	@Override
	public Set getRelevantProperties() {
		return Collections.EMPTY_SET;
	}

	@Override
	public void update() {
		updateArea();
		// A missing or zero-sized area, or no parent, hides the frame instead of drawing an empty
		// one.
		if (iconArea == null || iconArea.width == 0 || iconArea.height == 0 || getParent() == null) {
			setVisible(false);
		} else {
			// Expects the grandparent to be a LayeredPane holding a GridLayer under this key; the
			// grid spacing becomes the padding.
			int spacing = ((GridLayer) (((LayeredPane) getParent().getParent()).getLayer("Grid Layer")))
					.getSpacing();
			bounds.x = iconArea.x - spacing;
			// Pads the area by one grid step on each side and reserves two label heights above it
			// for the caption. Area (100,50,40,30) with spacing 10 and label height 15 gives
			// bounds (90,10,60,80).
			bounds.y = iconArea.y - spacing - 2 * labelHeight;
			bounds.width = iconArea.width + 2 * spacing;
			bounds.height = iconArea.height + 2 * spacing + 2 * labelHeight;
			setVisible(true);
		}
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		if (iconArea != null) {
			graphics.setLineWidth(1);
			graphics.setLineStyle(Graphics.LINE_CUSTOM);
			graphics.setLineDash(FigureConstants.FRAME_LINE_DASH);
			graphics.setAntialias(SWT.OFF);
			graphics.setForegroundColor(ColorConstants.gray);
			graphics.translate(bounds.x, bounds.y);
			// The frame starts below the caption band, and the -1 keeps the one-pixel line inside
			// the bounds. With bounds 60x80 and label height 15, it is 59x49 from y 30.
			graphics.drawRectangle(0, 2 * labelHeight, bounds.width - 1, bounds.height - 2 * labelHeight - 1);

			Font oldFont = graphics.getFont();
			graphics.setFont(labelFont);
			graphics.drawString(UiStrings.ICON_AREA_LABEL, 0, 0);
			graphics.setFont(oldFont);
		}
	}

	@Override
	public void zoomChanged(double zoom) {
		this.zoom = zoom;
		update();
	}

	@Override
	public boolean containsPoint(double x, double y, int tolerance) {
		return false; // never hit, so never selected
	}

	private boolean changePending = false;
	private HashSet<AbstractGraphicalElement> watchedElements = new HashSet<AbstractGraphicalElement>();

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Indicator events never trigger a refresh.
		if ("Indicator added".equals(evt.getPropertyName()) || "Indicator removed".equals(evt.getPropertyName())) {
			return;
		} else if ("Child added".equals(evt.getPropertyName())) {
			// A grouped child counts only when its outermost group is a public embedded icon, and
			// is then forced in. An ungrouped child goes through the normal flag test.
			if (evt.getNewValue() instanceof IGroupable) {
				Group group = ((IGroupable) evt.getNewValue()).getGroup();
				if (group != null) {
					while (group.getGroup() != null) {
						group = group.getGroup();
					}
					if (group.isPublicFlag() && group.isEmbeddedIcon()) {
						addIconElement((AbstractModelElement) evt.getNewValue(), true);
					}
				} else {
					addIconElement((AbstractModelElement) evt.getNewValue(), false);
				}

			} else {
				addIconElement((AbstractModelElement) evt.getNewValue(), false);
			}
		} else if ("Child removed".equals(evt.getPropertyName())) {
			removeIconElement((AbstractModelElement) evt.getOldValue(), false);

		} else if ("Embedded Icon".equals(evt.getPropertyName())) {
			// A flag toggle removes the element if the flag was on and re-adds it if it is now on.
			// addIconElement still checks both flags, so turning one on while the other is off
			// adds nothing.
			if ((Boolean) evt.getOldValue() == true) {
				removeIconElement((AbstractModelElement) evt.getSource(), false);
			}
			if ((Boolean) evt.getNewValue() == true) {
				addIconElement((AbstractModelElement) evt.getSource(), false);
			}
		} else if ("PublicElement".equals(evt.getPropertyName())) {
			if ((Boolean) evt.getOldValue() == true) {
				removeIconElement((AbstractModelElement) evt.getSource(), false);
			}
			if ((Boolean) evt.getNewValue() == true) {
				addIconElement((AbstractModelElement) evt.getSource(), false);
			}
		} else if ("Extends Text".equals(evt.getPropertyName())) {
			// When the superclass changes, the old chain is unregistered and its sets, labels and
			// watched entries are dropped. The new chain is then registered and scanned as in the
			// constructor, and its entries land after the container's own entry in the map.
			Object oldValue = evt.getOldValue();
			if (oldValue instanceof ClassReference) {
				AbstractModelElement ce = ((ClassReference) oldValue).getClassElement();
				if (ce instanceof ActiveObjectClass) {
					ActiveObjectClass currentElement = (ActiveObjectClass) ce;
					while (currentElement != null) {
						currentElement.removePropertyChangeListener(this);
						HashSet<AbstractGraphicalElement> dropped = elementsByContainer.remove(currentElement);
						if (dropped != null) {
							releaseLabels(dropped);
							watchedElements.removeAll(dropped);
						}
						currentElement = ContainerLookup.getSuperClass(currentElement);
					}

				}
			}
			Object newValue = evt.getNewValue();
			if (newValue instanceof ClassReference) {
				AbstractModelElement ce = ((ClassReference) newValue).getClassElement();
				if (ce instanceof ActiveObjectClass) {
					ActiveObjectClass currentElement = (ActiveObjectClass) ce;
					while (currentElement != null) {
						currentElement.addPropertyChangeListener(this);
						elementsByContainer.put(currentElement, new HashSet<AbstractGraphicalElement>());
						for (AbstractModelElement e : (Collection<AbstractModelElement>) currentElement.getChildren()) {
							addIconElement(e, false);
						}
						currentElement = ContainerLookup.getSuperClass(currentElement);
					}
				}
			}
		} else if (!watchedElements.contains(evt.getSource())) {
			return;
		}
		// Swaps which label is watched when an element's label is shown or hidden.
		if ("Show label".equals(evt.getPropertyName())) {
			if ((Boolean) evt.getOldValue() == true) {
				removeLabel(((AbstractGraphicalElement) evt.getSource()).getLabel());
			}
			if ((Boolean) evt.getNewValue() == true) {
				addLabel(((AbstractGraphicalElement) evt.getSource()).getLabel());
			}
		}
		// Inside a transaction only a flag is set, so many changes cost one repaint when end()
		// runs.
		if (!AnylogicWorkspace.getWorkspace().isTransactionActive()) {
			showChanges();
		} else {
			changePending = true;
		}
	}

	public void showChanges() {
		// The copy is needed because update rewrites bounds in place; uniting old and new bounds
		// also repaints where the frame used to be. With zoom 2, unchanged bounds (90,10,60,80)
		// repaint (180,20,120,160).
		Rectangle old = getBounds().getCopy();
		update();
		old.union(bounds);
		old.scale(zoom);
		repaint(old);
		changePending = false;
	}

	@Override
	public void begin() {
	}

	/**
	 * Flushes at most one deferred repaint per transaction; begin needs no work.
	 */
	@Override
	public void end() {
		if (changePending) {
			showChanges();
		}
	}

}
