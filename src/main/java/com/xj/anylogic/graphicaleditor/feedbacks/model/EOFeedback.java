/*
 * Draws the move or drop feedback for an embedded object. With a figure that has children it shows
 * a frame plus outlines of its ports, stocks, auxiliaries and flows, or the painted figure itself
 * during a drop. A childless figure gets a circle. Markers link each port to the port it maps to.
 * getBounds does the layout: it finds the object figure for the origin, collects port point pairs,
 * refreshes a connector feedback from a clone, and, when boundsDirty, remeasures the figure offset
 * and frame. paintFigure reads the cachedBounds, offsets, childFigures and point lists left by the
 * latest getBounds, so getBounds must run first.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.model;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.editable.model.EditableEO;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.model.AuxFigure;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.graphicaleditor.figures.model.FlowFigure;
import com.xj.anylogic.graphicaleditor.figures.model.PortFigure;
import com.xj.anylogic.graphicaleditor.figures.model.StockFigure;
import com.xj.anylogic.graphicaleditor.helpers.EmbeddedHelper;
import com.xj.anylogic.graphicaleditor.operations.DropOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.ui.PortGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class EOFeedback extends AbstractFeedback {
	private EditableEO editableEo;

	/**
	 * Frame around the object figure in scaled pixels, relative to the EO position; rebuilt only
	 * while boundsDirty is set.
	 */
	private Rectangle scaledBounds = new Rectangle();

	/**
	 * Bounds before the 100-unit expansion and the unions, used as the frame and circle that
	 * paintFigure outlines.
	 */
	private Rectangle cachedBounds = new Rectangle();

	/**
	 * Offset in model units from the EO position to the object figure's top-left corner, measured
	 * with the EO at its origin.
	 */
	private double offsetX, offsetY;

	/**
	 * Children of the object figure of the four kinds paintFigure outlines, in their child order.
	 */
	private ArrayList<AbstractFigure> childFigures = new ArrayList<AbstractFigure>();

	private boolean boundsDirty = true;

	private EmbeddedObjectFigure objectFigure;

	/**
	 * Reused output point for PortGeometry.findPortLocation on the EO side.
	 */
	private PrecisionPoint portPoint = new PrecisionPoint();

	private PrecisionPoint objectPortPoint = new PrecisionPoint();

	/**
	 * Index i here and in objectPortPoints form one pair: an EO-side port location and the
	 * location of the port it maps to.
	 */
	private List<PrecisionPoint> portPoints = new ArrayList<PrecisionPoint>();

	private List<PrecisionPoint> objectPortPoints = new ArrayList<PrecisionPoint>();

	/**
	 * Created once on first need; each later getBounds gives it a fresh clone of the EO's
	 * connector.
	 */
	private EditableConnector connectorModel;

	private ConnectorFeedback connectorFeedback;

	public EOFeedback(EditableEO eo) {
		this.editableEo = eo;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.pushState();

		if (objectFigure != null) {
			if (objectFigure.getChildren().size() > 0) {
				// A drop paints the figure itself further down, so no frame is drawn for it.
				if (!DropOperation.class.equals(operationClass)) {
					g.drawRectangle(cachedBounds.x, cachedBounds.y, cachedBounds.width - 1, cachedBounds.height - 1);
				}

				if (operationClass != null) {
					// The sum equals the drag displacement. With the origin at x=100 and a figure
					// at x=60, offsetX is -40; dragging the EO to x=140 gives 140-60-40 = 40.
					g.translate(Utilities.getScaled(editableEo.getX() - objectFigure.getBounds().x + offsetX, scale), Utilities
							.getScaled(editableEo.getY() - objectFigure.getBounds().y + offsetY, scale));
					if (!DropOperation.class.equals(operationClass)) {
						EmbeddedObjectFigure figure = objectFigure;
						Rectangle r = new Rectangle();

						for (Object figureObject : childFigures) {
							AbstractFigure childFigure = (AbstractFigure) figureObject;
							figure.getChildBounds(childFigure, r);

							if (childFigure instanceof PortFigure) {
								g.drawRectangle(Utilities.getScaled(r.x, scale), Utilities.getScaled(r.y, scale), Utilities
										.getScaled(r.width - 1, scale), Utilities.getScaled(r.height - 1, scale));
							} else if (childFigure instanceof StockFigure) {
								// Stocks and auxiliaries are inset 4 on each side, so the width
								// shrinks by 8 plus 1 for the outline pen; flows are inset by 2.
								g.drawRectangle(Utilities.getScaled(r.x + 4, scale), Utilities.getScaled(r.y + 4, scale), Utilities
										.getScaled(r.width - 9, scale), Utilities.getScaled(r.height - 9, scale));
							} else if (childFigure instanceof AuxFigure) {
								g.drawOval(Utilities.getScaled(r.x + 4, scale), Utilities.getScaled(r.y + 4, scale), Utilities.getScaled(
										r.width - 9, scale), Utilities.getScaled(r.height - 9, scale));
							} else if (childFigure instanceof FlowFigure) {
								g.drawOval(Utilities.getScaled(r.x + 2, scale), Utilities.getScaled(r.y + 2, scale), Utilities.getScaled(
										r.width - 4, scale), Utilities.getScaled(r.height - 4, scale));
							}
						}
					} else {
						// The figure paints in model units, so the graphics are scaled rather than
						// each coordinate.
						g.scale(getScale());
						objectFigure.paint(g);
					}
				}
			} else {
				// A figure with no children is drawn as a circle, inset by 2 on each side while an
				// operation is active.
				if (operationClass != null) {
					g.drawOval(cachedBounds.x + 3 - 1, cachedBounds.y + 3 - 1, cachedBounds.width + 1 - 6,
							cachedBounds.height + 1 - 6);
				} else {
					g.drawOval(cachedBounds.x, cachedBounds.y, cachedBounds.width - 1, cachedBounds.height - 1);
				}
			}
		}

		g.popState();

		// Runs after popState, so connectors and markers use absolute scaled coordinates, not the
		// drag translation.
		paintConnectors(g);
	}

	private void paintConnectors(Graphics g) {
		// When a connector exists, its cloned feedback stands in for the straight lines, and only
		// the EO-side ports get square markers.
		if (editableEo.getConnector() != null && connectorFeedback != null) {
			g.pushState();
			connectorFeedback.paint(g);
			g.popState();

			for (int i = 0; i < portPoints.size(); i++) {
				int px = (int) (portPoints.get(i).preciseX() * scale);
				int py = (int) (portPoints.get(i).preciseY() * scale);
				PrecisionPoint opp = objectPortPoints.get(i);
				int opx = (int) (opp.preciseX() * scale);
				int opy = (int) (opp.preciseY() * scale);

				// Marker half-size is 2 units scaled: at scale 1.5 it is 3, giving a 6x6 square
				// centred on the port.
				int len = (int) (2 * scale);
				g.setBackgroundColor(ColorConstants.blue);
				g.drawRectangle(px - len, py - len, 2 * len, 2 * len);
				g.fillRectangle(px - len, py - len, 2 * len, 2 * len);
			}

		} else {
			for (int i = 0; i < portPoints.size(); i++) {
				int px = (int) (portPoints.get(i).preciseX() * scale);
				int py = (int) (portPoints.get(i).preciseY() * scale);
				PrecisionPoint opp = objectPortPoints.get(i);
				int opx = (int) (opp.preciseX() * scale);
				int opy = (int) (opp.preciseY() * scale);

				int len = (int) (2 * scale);
				// With no connector, each pair is joined by a straight line with a filled square
				// at both ends.
				g.drawLine(px, py, opx, opy);
				g.setBackgroundColor(ColorConstants.blue);
				g.drawRectangle(px - len, py - len, 2 * len, 2 * len);
				g.fillRectangle(px - len, py - len, 2 * len, 2 * len);
				g.drawRectangle(opx - len, opy - len, 2 * len, 2 * len);
				g.fillRectangle(opx - len, opy - len, 2 * len, 2 * len);
			}
		}
	}

	@Override
	public Rectangle getBounds() {
		// The point lists are rebuilt on every call, while the frame is rebuilt only when
		// boundsDirty is set.
		portPoints.clear();
		objectPortPoints.clear();

		objectFigure = EmbeddedHelper.findObjectFigure(editableEo.getOrigin());
		if (objectFigure != null) {
			if (objectFigure.getChildren().size() > 0) {
				Map portToObject = editableEo.getPortToObject();
				if (portToObject != null) {
					if (editableEo.getConnector() != null) {
						if (connectorModel == null) {
							connectorModel = new EditableConnector(editableEo.getConnector());
							// The anonymous subclass only turns antialiasing on before the usual
							// connector painting.
							connectorFeedback = new ConnectorFeedback(connectorModel) {
								@Override
								protected void paintFigure(Graphics g) {
									g.setAntialias(SWT.ON);
									super.paintFigure(g);
								}
							};
						}
						try {
							// Each call hands the feedback model a fresh clone of the current
							// connector and syncs its scale.
							Connector connector = (Connector) editableEo.getConnector().clone();
							connectorModel.setModel(connector);
							connectorModel.getPoints();
							connectorFeedback.setScale(scale);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					for (Object portObject : portToObject.keySet()) {
						Port port = (Port) portObject;
						// Ports that map to null are skipped, so both point lists always grow
						// together and stay the same length.
						if (portToObject.get(port) != null) {
							PortGeometry.findPortLocation(editableEo.getModel(), port, portPoint);
							EmbeddedConnectableReference ref = (EmbeddedConnectableReference) portToObject.get(port);
							PortGeometry.findPortLocation(ref.getEmbeddedObject(), (Port) ref.getItem(), objectPortPoint);
							portPoints.add(new PrecisionPoint(portPoint));
							objectPortPoints.add(new PrecisionPoint(objectPortPoint));
						}
					}
				}
				if (boundsDirty) {
					// Remember original location of the EO
					AbstractGraphicalElement eo = editableEo.getModel();

					// Move EO to its position relative to the object
					editableEo.setModel(editableEo.getOrigin());

					// Remember object's bounds relative to EO's location
					offsetX = objectFigure.getBounds().x - editableEo.getX();
					offsetY = objectFigure.getBounds().y - editableEo.getY();

					// Put feedback back where it was
					editableEo.setModel(eo);
					// The frame reaches 10 model units past the figure on every side: an 80-wide
					// figure at scale 1 gives a 100-wide frame starting at offsetX - 10.
					int frameGap = 10;

					// Adjust X and Y to be relative to the EO again
					scaledBounds.x = Utilities.getScaled(offsetX - frameGap, scale);
					scaledBounds.y = Utilities.getScaled(offsetY - frameGap, scale);
					scaledBounds.width = Utilities.getScaled(objectFigure.getBounds().width + 2 * frameGap, scale);
					scaledBounds.height = Utilities.getScaled(objectFigure.getBounds().height + 2 * frameGap, scale);

					childFigures.clear();
					for (Object childFigureObject : objectFigure.getChildren()) {
						if (childFigureObject instanceof PortFigure) {
							childFigures.add((PortFigure) childFigureObject);
						}
						if (childFigureObject instanceof StockFigure) {
							childFigures.add((StockFigure) childFigureObject);
						}
						if (childFigureObject instanceof AuxFigure) {
							childFigures.add((AuxFigure) childFigureObject);
						}
						if (childFigureObject instanceof FlowFigure) {
							childFigures.add((FlowFigure) childFigureObject);
						}
					}
				}
				// scaledBounds is relative to the EO, so the EO's scaled position is added to
				// place it.
				bounds.setBounds(scaledBounds);
				bounds.x += Utilities.getScaled(editableEo.getX(), scale);
				bounds.y += Utilities.getScaled(editableEo.getY(), scale);
			} else {
				// 16 units scaled plus 6 pixels, centred on the EO: at scale 1 the diameter is 22,
				// so x = EO x - 11 and the width is 22.
				double diameter = 16.0 * scale + 6;
				bounds.x = (int) Math.round(editableEo.getX() * scale - diameter / 2);
				bounds.y = (int) Math.round(editableEo.getY() * scale - diameter / 2);
				bounds.width = bounds.height = (int) Math.ceil(diameter);
			}
		} else {
			// Without an object figure the bounds shrink to a point at the EO location.
			bounds.x = Utilities.getScaled(editableEo.getX(), scale);
			bounds.y = Utilities.getScaled(editableEo.getY(), scale);
			bounds.height = bounds.width = 0;
		}

		// Taken before the expansion and unions below, so painting outlines only the frame itself.
		cachedBounds.setBounds(bounds);
		// Room is added for markers and lines, and the box is then widened to hold every mapped
		// port and the connector.
		bounds.expand(100 * getScale(), 100 * getScale());

		for (int i = 0; i < objectPortPoints.size(); i++) {
			bounds.union(objectPortPoints.get(i).preciseX() * scale, objectPortPoints.get(i).preciseY() * scale);
		}

		if (editableEo.getConnector() != null && connectorFeedback != null) {
			bounds.union(connectorFeedback.getBounds());
		}

		return bounds;
	}

	@Override
	public void setOperation(Class<? extends IOperation> op, boolean satellite) {
		super.setOperation(op, satellite);

		// One full recompute runs for the new operation. boundsDirty then stays false while an
		// operation is set, so the frame, offsets and child list stay fixed during it. Clearing
		// the operation makes the next getBounds remeasure.
		boundsDirty = true;
		getBounds();
		boundsDirty = (op == null);
	}

}
