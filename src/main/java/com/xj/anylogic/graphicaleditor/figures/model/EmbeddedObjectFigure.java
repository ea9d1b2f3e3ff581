/*
 * Draws an embedded object by showing, as child figures, the public graphical elements of the
 * class its reference resolves to, or a small placeholder icon when there are none. The
 * constructor listens to the reference, and updateReferences attaches to or detaches from the
 * class chain whenever the resolved state changes. Property events from the reference and from
 * every class in the superclass chain add or remove figures, rebuild the child list with
 * flushFigures, and then update and repaint. update and paint both shift child figures by the
 * smallest element location and then by the object's own x and y, so their coordinates match.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.graphicaleditor.figures.LabelFigure;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.objectmodel.support.propertysource.PropertyConstants;
import com.xj.anylogic.ui.PortGeometry;
import com.xj.anylogic.ui.ContainerLookup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public final class EmbeddedObjectFigure extends AbstractFigure implements Disposable, ZoomListener,
		PropertyChangeListener {

	/**
	 * Returned by getRelevantProperties: the position and rotation property names.
	 */
	private static final Set relevantProperties = Utilities.createHashSet(
			new String[]{"x", "y", "Rotation"});

	private EmbeddedObject embeddedObject;

	private ActiveObjectClass objectClass;

	/**
	 * Insertion-ordered map from model element, including labels, to its figure; update iterates
	 * it in that order, and flushFigures re-adds figures from it without creating new ones.
	 */
	private Map<AbstractGraphicalElement, AbstractFigure> figures;

	/**
	 * Reused on each update to collect the union of the child bounds.
	 */
	private Rectangle unionBounds = new Rectangle();

	/**
	 * Smallest x of the counted element locations after adjustCoordinate; update uses it to build
	 * the bounds, and paint and getChildBounds subtract it.
	 */
	private int offsetX;

	private int offsetY;

	/**
	 * Class whose elements are counted in update; set to the first class in the chain that
	 * produced figures.
	 */
	private AbstractContainerElement figureOwner;

	public EmbeddedObjectFigure(EmbeddedObject embeddedObject) {
		this.embeddedObject = embeddedObject;
		embeddedObject.getAocReference().addPropertyChangeListener(this);
		updateReferences();
	}

	private void attachToReference() {
		// Figures are taken only from the first class in the superclass chain whose children yield
		// at least one figure; if none do, figureOwner ends as the last class walked, but every
		// class still gets a listener.
		figureOwner = null;
		figures = new LinkedHashMap();
		objectClass = embeddedObject.getAocReference().getClassElement();
		for (ActiveObjectClass c = objectClass; c != null; c = ContainerLookup.getSuperClass(c)) {
			if (figures.isEmpty()) {
				for (AbstractModelElement element : (Collection<AbstractModelElement>) (Collection<? extends AbstractModelElement>) c.getChildren()) {
					addFigure(element);
				}
				figureOwner = c;
			}
			c.addPropertyChangeListener(this);
		}
	}

	private void detachFromReference() {
		// Figures are removed for the children of every class in the chain before any listener is
		// removed; the figures map itself is kept.
		for (ActiveObjectClass c = objectClass; c != null; c = ContainerLookup.getSuperClass(c)) {
			for (AbstractModelElement element : (Collection<AbstractModelElement>) (Collection<? extends AbstractModelElement>) c.getChildren()) {
				removeFigure(element);
			}
		}
		for (ActiveObjectClass c = objectClass; c != null; c = ContainerLookup.getSuperClass(c)) {
			c.removePropertyChangeListener(this);
		}
		objectClass = null;
	}

	public EmbeddedObject getEmbeddedObject() {
		return embeddedObject;
	}

	public boolean isResolved() {
		return embeddedObject.getAocReference().isResolved();
	}

	/**
	 * Returns true only when the resolved state no longer matches whether a class is attached, so
	 * callers repaint only on a real change.
	 */
	public boolean updateReferences() {
		if (objectClass == null && isResolved()) {
			attachToReference();
			return true;
		} else if (objectClass != null && !isResolved()) {
			detachFromReference();
			return true;
		} else {
			return false;
		}
	}

	private void addFigure(AbstractModelElement element) {
		if (element instanceof AbstractGraphicalElement) {
			AbstractGraphicalElement element1 = (AbstractGraphicalElement)element;
			if (isExcludedPort(element1)) {
				return;
			}
			// Elements placed directly in the class need the embedded-icon flag as well as the
			// public flag, while elements nested in a container need only the public flag.
			if (ModelUtilities.isPublicFlag(element1) && (!(element1.getParent() instanceof ActiveObjectClass) || ModelUtilities.isEmbeddedIcon(element1))) {
				AbstractFigure figure = FigureFactory.createFigure(element);
				if (ModelUtilities.isContainer(element)) {
					// Children are added before the container's own figure, so they come earlier
					// in the child list and are painted beneath it; this recursion runs even when
					// no figure is created for the container.
					for (AbstractModelElement element2 : (Collection<AbstractModelElement>) (Collection<? extends AbstractModelElement>) ((IContainer)element).getChildren()) {
						addFigure(element2);
					}
				}
				if (figure != null) {
					add(figure);
					figures.put((AbstractGraphicalElement)element, figure);
					Label label = element1.getLabel();
					if (label != null) {
						// A label gets its own figure, added right after its element's figure and
						// keyed by the label in the same map.
						LabelFigure figure1 = new LabelFigure(label);
						add(figure1);
						figures.put((AbstractGraphicalElement)label, figure1);
					}
				}
			}
		}
	}

	public Set getRelevantProperties() {
		return relevantProperties;
	}

	public void update() {
		if (figures != null && figures.size() > 0) {
			// Offsets start at the maximum so the first counted location replaces them through
			// Math.min.
			offsetX = Integer.MAX_VALUE;
			offsetY = Integer.MAX_VALUE;
			boolean first = true;
			Point point = new Point();
			for (AbstractGraphicalElement element : figures.keySet()) {
				// Only elements owned by figureOwner are measured, which leaves out entries for
				// any other class in the chain.
				if(figureOwner != ContainerLookup.getOwnerClass(element)) {
					continue;
				}
				if (isExcludedPort(element)) {
					continue;
				}
				AbstractFigure figure = figures.get(element);
				figure.update();
				// The first measured figure sets the union even if it is hidden; later ones widen
				// it only when visible.
				if (first) {
					unionBounds.setBounds(figure.getBounds());
					first = false;
				} else if (figure.isVisible()) {
					unionBounds.union(figure.getBounds());
				}
				// Example: element locations (30, 40) and (10, 50) give offsets (10, 40) before
				// adjustCoordinate, so the union is moved left by 10 and up by 40 before the
				// object's x and y are added.
				if (!(element instanceof Label) && isShown(element)) {
					PortGeometry.getLocation(element, point);
					offsetX = Math.min(offsetX, point.x);
					offsetY = Math.min(offsetY, point.y);
				}
			}
			offsetX = PortGeometry.adjustCoordinate(offsetX);
			offsetY = PortGeometry.adjustCoordinate(offsetY);
			bounds.setBounds(unionBounds);
			bounds.translate(-offsetX, -offsetY);

		} else {
			// placeholder icon bounds when nothing is embedded
			int i = 11;
			bounds.x = bounds.y = -i;
			bounds.width = bounds.height = 2*i+1;
		}
		bounds.x += embeddedObject.getX();
		bounds.y += embeddedObject.getY();
	}

	private boolean isShown(AbstractGraphicalElement element) {
		return true;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void paint(Graphics graphics) {
		if (getChildren().size() == 0) {
			paintFigure(graphics);
		} else {
			// Same shift as getChildBounds: the object's position minus the offsets.
			graphics.translate((float)embeddedObject.getX() - offsetX, (float)embeddedObject.getY() - offsetY);
			graphics.pushState();
			try {
				// paintChildren calls restoreState after each visible child, so every child starts
				// from the state pushed here, with the translation in place.
				paintChildren(graphics);
			} finally {
				graphics.popState();
			}
		}
	}

	protected void paintChildren(Graphics graphics) {
		for (int i = 0; i < getChildren().size(); i++) {
			IFigure figure = getChildren().get(i);
			if (figure instanceof AbstractFigure) {
				((AbstractFigure)figure).setInheritanceAlpha(getAlpha());
			}
			if (figure.isVisible()) {
				figure.paint(graphics);
				graphics.restoreState();
			}
		}
	}

	protected void paintFigure(Graphics graphics) {
		graphics.setAntialias(SWT.ON);

		graphics.setBackgroundPattern(FigurePatterns.EO.getPattern(getAlpha()));
		int r = 8;
		// The filled circle has radius 8, so it lies within the 23-unit placeholder bounds
		// computed in update.
		graphics.translate((float)embeddedObject.getX(), (float)embeddedObject.getY());
		graphics.fillOval(-r, -r, 2 * r, 2 * r);
		graphics.setBackgroundColor(ColorConstants.white);
		// The white glyph is drawn at 0.8 scale and shifted 6 units up within the circle.
		graphics.scale((double) 0.8f);
		graphics.translate(0, -6);
		graphics.fillOval(-2, -2, 4, 4);
		graphics.fillPolygon(FigureConstants.AGENT_POINTS);
	}

	public void dispose() {
		for (int i = 0; i < getChildren().size(); i++) {
			AbstractFigure figure = (AbstractFigure)getChildren().get(i);
			if (figure instanceof Disposable) {
				((Disposable)figure).dispose();
			}
		}
		// Detaching removes the figures and the listeners on the class chain; the listener on the
		// reference is removed last.
		if (objectClass != null) {
			detachFromReference();
		}
		embeddedObject.getAocReference().removePropertyChangeListener(this);
	}

	private void removeFigure(AbstractModelElement element) {
		if (figures.containsKey(element)) {
			// Nested figures are removed first, matching the order in which addFigure created
			// them.
			if (ModelUtilities.isContainer(element)) {
				for (AbstractModelElement element1 : (Collection<AbstractModelElement>) (Collection<? extends AbstractModelElement>) ((IContainer)element).getChildren()) {
					removeFigure(element1);
				}
			}
			AbstractFigure figure = figures.get(element);
			if (figure instanceof Disposable) {
				((Disposable)figure).dispose();
			}
			remove(figure);
			figures.remove(element);
			if (element instanceof AbstractGraphicalElement) {
				Label label = ((AbstractGraphicalElement)element).getLabel();
				// The label's figure is dropped from both the map and the child list.
				if (figures.containsKey(label)) {
					remove(figures.remove(label));
					label.removePropertyChangeListener(this);
				}
			}
		}
	}

	public void zoomChanged(double zoom) {
		for (int i = 0; i < getChildren().size(); i++) {
			AbstractFigure figure = (AbstractFigure)getChildren().get(i);
			if (figure instanceof ZoomListener) {
				((ZoomListener)figure).zoomChanged(zoom);
			}
		}
	}

	public void flushFigures() {
		// Rebuilds the child list from figures already in the map, in the model's current child
		// order, stopping at the first class that yields any children and making it figureOwner.
		getChildren().clear();
		for (AbstractContainerElement c = objectClass; c != null; c = ContainerLookup.getSuperClass(c)) {
			addFigures(c.getChildren());
			if(!getChildren().isEmpty()) {
				figureOwner = c;
				break;
			}
		}

	}

	public void addFigures(Collection<? extends AbstractModelElement> collection) {
		for (AbstractModelElement element : collection) {
			// Only elements already in the map are re-added, and inherited ports are skipped;
			// within each element the children come first, then its label, then the element's own
			// figure.
			if (figures.containsKey(element) && !isExcludedPort(element)) {
				if (ModelUtilities.isContainer(element)) {
					addFigures(((IContainer)element).getChildren());
				}
				if (element instanceof AbstractGraphicalElement) {
					AbstractGraphicalElement element1 = (AbstractGraphicalElement)element;
					if (element1.getLabel() != null) {
						add(figures.get(element1.getLabel()));
					}
				}
				add(figures.get(element));
			}
		}
	}

	// ports (and their parts) are only shown when they belong to the referenced class itself
	private boolean isExcludedPort(AbstractModelElement element) {
		// Ports and elements whose parent is a port are excluded when their owner class is any
		// class other than the referenced one, such as a superclass.
		if ((element instanceof Port || element.getParent() instanceof Port) && ContainerLookup.getOwnerClass(element) != objectClass) {
			return true;
		}
		return false;
	}

	private boolean isEmbeddedPublicIcon(AbstractGraphicalElement element) {
		boolean flag = ModelUtilities.isEmbeddedIcon(element);
		if (ModelUtilities.isPublicFlag(element) && flag && !isExcludedPort(element)) {
			return true;
		}
		return false;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Service property changes are ignored entirely.
		if (PropertyConstants.isServicePropertyChange(event)) {
			return;
		}
		if ("Reference Resolved".equals(event.getPropertyName())) {
			if (updateReferences()) {
				// Bounds before and after the update are joined so the repaint clears the old area
				// as well as drawing the new one.
				Rectangle r = getBounds().getCopy();
				update();
				r.union(getBounds());
				repaint(r);
			}
			return;
		} else if ("Child added".equals(event.getPropertyName())) {
			// A new child gets a figure only if it is itself a public embedded icon; the list is
			// then rebuilt so the new figure takes its model position.
			if (event.getNewValue() instanceof AbstractGraphicalElement && isEmbeddedPublicIcon((AbstractGraphicalElement)event.getNewValue())) {
				addFigure((AbstractModelElement)event.getNewValue());
				flushFigures();
			}
		} else if ("Child removed".equals(event.getPropertyName())) {
			removeFigure((AbstractModelElement)event.getOldValue());
		} else if ("Children order changed".equals(event.getPropertyName())) {
			flushFigures();
		} else if ("Embedded Icon".equals(event.getPropertyName()) || "PublicElement".equals(event.getPropertyName())) {
			AbstractGraphicalElement source = (AbstractGraphicalElement)event.getSource();
			boolean embedded = isEmbeddedPublicIcon(source);
			// Toggling either flag adds or removes the source's figure only when its state
			// disagrees with the map.
			if (embedded && !figures.containsKey(source)) {
				addFigure((AbstractModelElement)source);
				flushFigures();
			}
			if (!embedded && figures.containsKey(source)) {
				removeFigure((AbstractModelElement)source);
				flushFigures();
			}
		} else if ("Extends Text".equals(event.getPropertyName())) {
		}
		// repaint from the outermost enclosing embedded object figure
		EmbeddedObjectFigure figure;
		// Walks up through nested embedded object figures to the outermost one, whose bounds cover
		// this figure's change.
		for (figure = this; figure.getParent() instanceof EmbeddedObjectFigure; figure = (EmbeddedObjectFigure)figure.getParent()) {
			;
		}
		Rectangle r = figure.getBounds().getCopy();
		figure.update();
		r.union(figure.getBounds());
		figure.repaint(r);
	}

	/**
	 * Writes the child's bounds into r, shifted by the same amounts paint uses, and returns r.
	 */
	public Rectangle getChildBounds(AbstractFigure figure, Rectangle r) {
		r.setBounds(figure.getBounds());
		r.x += embeddedObject.getX() - offsetX;
		r.y += embeddedObject.getY() - offsetY;
		return r;
	}

	public boolean isIgnored() {
		// Ignored when the base figure is ignored or the embedded object itself is marked ignored.
		if (super.isIgnored() || ModelUtilities.isIgnored(embeddedObject)) {
			return true;
		} else {
			return false;
		}
	}

}
