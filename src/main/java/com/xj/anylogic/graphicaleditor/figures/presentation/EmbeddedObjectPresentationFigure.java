/*
 * Draws, inside a host figure, the public graphical contents of the agent class that an embedded
 * object presentation refers to, including contents inherited through that class's chain of
 * extended classes. The figure listens to the presentation's class reference and to every class in
 * that chain. createFigures builds the element-to-figure map when the reference becomes resolved,
 * clearFigures drops it when the reference becomes unresolved, and propertyChange keeps the map
 * and the draw2d child list in step with later edits. addElementFigures only puts figures into the
 * map, while addFigures and flushFigures place them as children, so creation must come before
 * placement. update derives a clip rectangle from the children's bounds, and paint and
 * containsPoint use it through the presentation's group, offset and rotation.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.objectmodel.support.propertysource.PropertyConstants;
import com.xj.anylogic.ui.ContainerLookup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.services.IDisposable;

public final class EmbeddedObjectPresentationFigure extends AbstractShapeFigure implements ZoomListener, PropertyChangeListener, IDisposable {
    /**
     * Property names returned by getRelevantProperties: the presentation's position and rotation.
     */
    private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y", "Rotation" });
    private EmbeddedObjectPresentation presentation;
    private ActiveObjectClass activeObjectClass;
    /**
     * Maps each shown model element to its figure; addElementFigures fills it and addFigures reads
     * it, so an element without an entry never becomes a child figure.
     */
    private Map<AbstractModelElement, AbstractFigure> figures;
    /**
     * Union of the visible children's bounds in the presentation's own unrotated coordinates,
     * recomputed by update and used as the clip while painting.
     */
    private Rectangle clipRect = new Rectangle();
    /**
     * Presentations for which no nested figure may be built; only the second constructor sets it,
     * holding the presentation that created this figure, and it is null otherwise.
     */
    private Set<EmbeddedObjectPresentation> presentations;

    public EmbeddedObjectPresentationFigure(EmbeddedObjectPresentation presentation) {
        super(presentation);
        this.presentation = presentation;
        // Listening on the class reference lets propertyChange react when the reference becomes
        // resolved or unresolved; dispose removes this listener.
        this.presentation.getOwner().getAocReference().addPropertyChangeListener(this);
        // Builds the child figures at once if the reference is already resolved.
        updateReferences();
    }


    /**
     * Used for nested presentations: exclude is the outer presentation, so a class that contains a
     * presentation of the outer one does not get a figure built for it again.
     */
    public EmbeddedObjectPresentationFigure(EmbeddedObjectPresentation presentation, EmbeddedObjectPresentation exclude) {
        super(presentation);
        this.presentation = presentation;
        this.presentations = new HashSet<EmbeddedObjectPresentation>();
        this.presentations.add(exclude);
        this.presentation.getOwner().getAocReference().addPropertyChangeListener(this);
        updateReferences();
    }


    public boolean isResolved() {
        return this.presentation.getOwner().getAocReference().isResolved();
    }


    /**
     * Resolves the referenced class, collects it and its extended classes, and processes them base
     * class first, so inherited elements are added as children before the subclass's own elements
     * and are painted beneath them.
     */
    private void createFigures() {
        this.activeObjectClass = this.presentation.getOwner().getAocReference().getClassElement();

        Collection children = this.activeObjectClass.getChildren();
        // Sized from the referenced class's own children only; the map grows as inherited elements
        // are added.
        this.figures = new HashMap(children.size());

        ActiveObjectClass aocWalker = this.activeObjectClass;
        List<ActiveObjectClass> reverseStack = new ArrayList<ActiveObjectClass>();


        while (aocWalker != null) {
            reverseStack.add(aocWalker);
            aocWalker = ContainerLookup.getExtendedClass(aocWalker);
        }
        // Reversal puts the root of the extension chain first.
        Collections.reverse(reverseStack);


        for (ActiveObjectClass aoc : reverseStack) {

            children = aoc.getChildren();

            for (AbstractModelElement child : (Collection<AbstractModelElement>) children) {
                addElementFigures(child);
            }
            // Each class's children are placed right after their figures are created, following
            // class order.
            addFigures(children);
            // Each class in the chain is listened to, so additions, removals and order changes in
            // inherited classes are also seen.
            aoc.addPropertyChangeListener(this);
        }
    }


    /**
     * Undoes createFigures: empties the map, disposes and drops all child figures, and stops
     * listening to the class chain starting from the class recorded when the figures were built.
     * Nulling activeObjectClass lets updateReferences rebuild the figures once the reference
     * resolves again.
     */
    private void clearFigures() {
        this.figures.clear();
        for (int i = 0; i < getChildren().size(); i++) {
            AbstractFigure fig = (AbstractFigure)getChildren().get(i);
            if (fig instanceof Disposable)
                ((Disposable)fig).dispose();
        }
        getChildren().clear();

        ActiveObjectClass aocWalker = this.activeObjectClass;
        while (aocWalker != null) {
            aocWalker.removePropertyChangeListener(this);
            aocWalker = ContainerLookup.getExtendedClass(aocWalker);
        }
        this.activeObjectClass = null;
    }


    /**
     * Compares whether figures exist (activeObjectClass set) with whether the reference is
     * resolved, and builds or clears figures when the two disagree; returns true only in that
     * case, so callers know a repaint is due.
     */
    public boolean updateReferences() {
        if (this.activeObjectClass == null && isResolved()) {
            createFigures();
            return true;
        }
        if (this.activeObjectClass != null && !isResolved()) {
            clearFigures();
            return true;
        }
        return false;
    }

    /**
     * Adds figures for one element and, for containers, for its descendants, to the map only. An
     * element is shown when it is a public graphical element, is not an embedded icon placed
     * directly in a class, and is not an agent or container link.
     */
    private void addElementFigures(AbstractModelElement child) {
        if (child instanceof AbstractGraphicalElement) {
            AbstractGraphicalElement elem = (AbstractGraphicalElement)child;
            if (ModelUtilities.isPublicFlag(elem)) if (!(elem.getParent() instanceof ActiveObjectClass) || !ModelUtilities.isEmbeddedIcon(elem)) if (!(child instanceof AgentLink)) if (!(child instanceof ContainerLink)) {
                AbstractFigure fig = null;
                if (child instanceof EmbeddedObjectPresentation) {
                    EmbeddedObjectPresentation c = (EmbeddedObjectPresentation)child;
                    // A nested presentation gets its own figure unless it is in the excluded set;
                    // in that case fig stays null and nothing is mapped.
                    if (this.presentations == null || !this.presentations.contains(c)) {
                        fig = new EmbeddedObjectPresentationFigure(c, this.presentation);
                    }
                } else {
                    fig = FigureFactory.createFigure(child);
                }
                if (fig != null)
                    this.figures.put(child, fig);
                // Descendants are visited even when the container itself got no figure.
                if (ModelUtilities.isContainer(child)) {
                    Collection<AbstractModelElement> nextChildren = (Collection<AbstractModelElement>) (Collection) ((IContainer)child).getChildren();
                    for (AbstractModelElement c : nextChildren) {
                        addElementFigures(c);
                    }
                }
            }
        }
    }


    public Set getRelevantProperties() {
        return relevantProperties;
    }


    /**
     * Recomputes clipRect and bounds. Example: one visible child at (0, 0) sized 30 by 40 gives
     * corners (0,0), (30,0), (30,40), (0,40); with zero rotation and a group that leaves points as
     * they are, bounds become (0, 0, 30, 40), and a presentation at (100, 50) moves them to (100,
     * 50).
     */
    public void update() {
        if (getChildren().size() > 0) {
            // Starts from an empty rectangle at the origin before the visible child bounds are
            // united into it.
            this.clipRect.setLocation(0, 0);
            this.clipRect.setSize(0, 0);

            AbstractFigure child;
            for (int i = 0; i < getChildren().size(); i++) {

                child = (AbstractFigure)getChildren().get(i);
                // Each child is updated first, so its bounds are current before they enter the
                // union.
                child.update();
                if (child.isVisible()) {
                    this.clipRect.union(child.getBounds());
                }
            }

            double left = this.clipRect.x;
            double right = this.clipRect.right();

            double top = this.clipRect.y;
            double bottom = this.clipRect.bottom();

            double[] points = {left, top, right, top, right, bottom, left, bottom};

            // Corners are rotated about the local origin, then mapped through the group, then
            // boxed, and the box is shifted by the presentation position, truncated to whole
            // pixels.
            Utilities.rotatePoints(points, this.presentation.getRotation(), 0.0D, 0.0D);

            Utilities.convertToAbsolute(points, this.presentation.getGroup());

            Utilities.findBoundsOfPoints(this.bounds, points);

            this.bounds.x = (int)(this.bounds.x + this.presentation.getX());
            this.bounds.y = (int)(this.bounds.y + this.presentation.getY());
            setVisible(true);
        } else {
            // With no children, such as while the reference is unresolved, the figure is hidden.
            setVisible(false);
        }
    }


    public Rectangle getBounds() {
        return this.bounds;
    }


    /**
     * Sets up the presentation's local coordinates (group transform, then offset, then rotation),
     * so children paint in their own class coordinates, clipped to clipRect.
     */
    public void paint(Graphics graphics) {
        if (this.presentation.getGroup() != null) {
            translateGroup(graphics, this.presentation.getGroup());
        }
        graphics.translate((float)this.presentation.getX(), (float)this.presentation.getY());
        graphics.rotate(this.presentation.getRotation());
        graphics.setClip(this.clipRect);


        // The pushed state is what restoreState in paintChildren returns to after each child, so
        // every child starts from the same transform and clip; popState then discards it.
        graphics.pushState();
        try {
            paintChildren(graphics);

        } finally {
            graphics.popState();
        }
    }



    protected void paintChildren(Graphics graphics) {
        for (int i = 0; i < getChildren().size(); i++) {
            IFigure child = getChildren().get(i);
            if (child.isVisible()) {
                graphics.clipRect(this.clipRect);
                if (child instanceof AbstractFigure) {
                    ((AbstractFigure)child).setInheritanceAlpha(getAlpha());
                }
                child.paint(graphics);
                // Undoes whatever the child changed, returning to the state pushed in paint.
                graphics.restoreState();
            }
        }
    }


    /**
     * Disposes the child figures, drops the map and the class-chain listeners if they were built,
     * and finally stops listening to the class reference registered in the constructor.
     */
    public void dispose() {
        super.dispose();
        for (int i = 0; i < getChildren().size(); i++) {
            AbstractFigure fig = (AbstractFigure)getChildren().get(i);
            if (fig instanceof Disposable) {
                ((Disposable)fig).dispose();
            }
        }
        if (this.activeObjectClass != null) {
            clearFigures();
        }
        this.presentation.getOwner().getAocReference().removePropertyChangeListener(this);
    }

    /**
     * Removes an element's figure and the figures of its descendants, descendants first; an
     * element absent from the map is skipped along with its whole subtree.
     */
    private void removeElementFigures(AbstractModelElement children) {
        if (this.figures.containsKey(children)) {
            if (ModelUtilities.isContainer(children)) {
                for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) ((IContainer)children).getChildren()) {
                    removeElementFigures(child);
                }
            }
            AbstractFigure fig = this.figures.get(children);
            if (fig instanceof Disposable) {
                ((Disposable)fig).dispose();
            }
            remove(fig);
            this.figures.remove(children);
        }
    }



    /**
     * Forwards a zoom change to every child figure that listens for zoom.
     */
    public void zoomChanged(double factor) {
        for (int i = 0; i < getChildren().size(); i++) {
            AbstractFigure fig = (AbstractFigure)getChildren().get(i);
            if (fig instanceof ZoomListener) {
                ((ZoomListener)fig).zoomChanged(factor);
            }
        }
    }


    /**
     * Rebuilds the child list from the existing map without creating or disposing figures, walking
     * the class chain base first, so children end up in model order after an insertion or
     * reordering.
     */
    public void flushFigures() {
        getChildren().clear();

        ActiveObjectClass aocWalker = this.activeObjectClass;
        List<ActiveObjectClass> reverseStack = new ArrayList<ActiveObjectClass>();

        while (aocWalker != null) {
            reverseStack.add(aocWalker);
            aocWalker = ContainerLookup.getExtendedClass(aocWalker);
        }
        Collections.reverse(reverseStack);

        for (ActiveObjectClass reverseWalker : reverseStack) {
            addFigures(reverseWalker.getChildren());
        }
    }


    /**
     * Adds mapped figures as children in the order of the given elements, placing a container's
     * descendants before the container itself; unmapped elements and their subtrees are skipped.
     */
    public void addFigures(Collection<? extends AbstractModelElement> children) {
        for (AbstractModelElement child : children) {
            if (this.figures.containsKey(child)) {
                if (ModelUtilities.isContainer(child)) {
                    Collection<AbstractModelElement> descendants = (Collection<AbstractModelElement>) (Collection) ((IContainer)child).getChildren();
                    addFigures(descendants);
                }
                add(this.figures.get(child));
            }
        }
    }

    /**
     * Applies the public-flag and embedded-icon tests from addElementFigures, without its link
     * checks.
     */
    private boolean isShownElement(AbstractGraphicalElement elem) {
        boolean isEmbeddedIcon = ModelUtilities.isEmbeddedIcon(elem);
        if (!ModelUtilities.isPublicFlag(elem) || (isEmbeddedIcon && elem.getParent() instanceof ActiveObjectClass))
            return false;
        return true;
    }


    /**
     * Events from the class reference and from each class in the chain arrive here.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Service notifications and embedded-object notifications are ignored.
        if (PropertyConstants.isServicePropertyChange(evt))
            return;
        if ("Embedded object changed".equals(evt.getPropertyName()))
            return;
        if ("Embedded object child added".equals(evt.getPropertyName()))
            return;
        if ("Embedded object child removed".equals(evt.getPropertyName()))
            return;
        // A change in resolution rebuilds or clears all figures. When something changed, the
        // repaint covers both the old and the new bounds, so vanished content is erased too. This
        // branch returns before the outermost refresh below.
        if ("Reference Resolved".equals(evt.getPropertyName())) {
            if (updateReferences()) {
                Rectangle oldBounds = getBounds().getCopy();
                update();
                oldBounds.union(getBounds());
                repaint(oldBounds);
            }
            return;
        }
        // The new element's figures go into the map, and flushFigures places them at their model
        // position.
        if ("Child added".equals(evt.getPropertyName())) {
            AbstractModelElement elem = (AbstractModelElement)evt.getNewValue();
            addElementFigures(elem);
            flushFigures();
        } else if ("Child removed".equals(evt.getPropertyName())) {
            AbstractModelElement elem = (AbstractModelElement)evt.getOldValue();
            removeElementFigures(elem);
        } else if ("Children order changed".equals(evt.getPropertyName())) {
            flushFigures();
        } else if ("Embedded Icon".equals(evt.getPropertyName()) || "PublicElement".equals(evt.getPropertyName())) {
            // Changing an element's public or embedded-icon flag adds or removes its figures only
            // when the shown state and the map disagree.
            AbstractGraphicalElement agelem = (AbstractGraphicalElement)evt.getSource();
            boolean shouldShow = isShownElement(agelem);
            if (shouldShow && !this.figures.containsKey(agelem)) {
                addElementFigures((AbstractModelElement)agelem);
                flushFigures();
            }
            if (!shouldShow && this
                    .figures.containsKey(agelem)) {
                removeElementFigures((AbstractModelElement)agelem);
            }
        } else if ("Extends Text".equals(evt.getPropertyName())) {
            // A class in the chain changed its base class: the old chain loses the listener and
            // its elements' figures, the new chain gains both, and the child list is rebuilt.
            Object oldRef = evt.getOldValue();
            if (oldRef instanceof ClassReference) {
                ClassReference ref = (ClassReference)oldRef;
                AbstractModelElement refAoc = ref.getClassElement();
                if (refAoc instanceof ActiveObjectClass) {
                    ActiveObjectClass aoc = (ActiveObjectClass)refAoc;

                    while (aoc != null) {
                        aoc.removePropertyChangeListener(this);
                        for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) aoc.getChildren()) {
                            removeElementFigures(child);
                        }
                        aoc = ContainerLookup.getExtendedClass(aoc);
                    }
                }
            }
            Object newRef = evt.getNewValue();
            if (newRef instanceof ClassReference) {
                ClassReference ref = (ClassReference)newRef;
                AbstractModelElement refAoc = ref.getClassElement();
                if (refAoc instanceof ActiveObjectClass) {
                    ActiveObjectClass aoc = (ActiveObjectClass)refAoc;

                    while (aoc != null) {
                        aoc.addPropertyChangeListener(this);
                        for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) aoc.getChildren()) {
                            addElementFigures(child);
                        }
                        aoc = ContainerLookup.getExtendedClass(aoc);
                    }
                }
            }
            flushFigures();
        }

        // A change inside a nested figure alters the clip and bounds of every enclosing embedded
        // presentation, so update and repaint start from the outermost one.
        AbstractFigure top = this;
        while (top.getParent() instanceof EmbeddedObjectPresentationFigure) {
            top = (EmbeddedObjectPresentationFigure)top.getParent();
        }
        Rectangle oldBounds = top.getBounds().getCopy();
        top.update();
        oldBounds.union(top.getBounds());
        top.repaint(oldBounds);
    }


    /**
     * Tests the base hit area first, then maps the point into the presentation's local coordinates
     * in the reverse order of paint: out of the group, rotated back about the presentation
     * position, then shifted by minus that position and truncated to int. A hit on any child
     * counts.
     */
    public boolean containsPoint(double x, double y, int offset) {
        if (super.containsPoint(x, y, offset)) {
            double[] pt = {x, y};
            Utilities.convertToRelative(pt, this.presentation.getGroup());
            Utilities.rotatePoints(pt, -this.presentation.getRotation(), this.presentation.getX(), this.presentation.getY());
            Utilities.translatePoints(pt, -this.presentation.getX(), -this.presentation.getY());
            int x2 = (int)pt[0];
            int y2 = (int)pt[1];

            for (Iterator iterator = getChildren().iterator(); iterator.hasNext(); ) {
                Object fig = iterator.next();
                if (fig instanceof AbstractFigure && ((AbstractFigure)fig).containsPoint(x2, y2, offset)) {
                    return true;
                }
            }
        }
        return false;
    }
}
