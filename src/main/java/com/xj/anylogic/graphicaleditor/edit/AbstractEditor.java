/*
 * Manages satellite elements during an edit: each model element is paired with an editable and,
 * when the factory provides one, a feedback figure on the viewer's feedback layer. activate starts
 * recording changes to the editables' models in a MixedPropertyChangeCommand, shows the feedback
 * scaled to the current zoom, and listens to the real elements so that their changes reach the
 * editables. deactivate undoes all of this and clears both maps. createSatelletesCommand hands
 * over the recorded changes, retargeted to the real elements, and starts a fresh recorder.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.MixedPropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class AbstractEditor implements IEditor {
    private FigureCanvasViewer viewer;
    /**
     * Keys are the real model elements; values are the editables whose models are edited, then
     * replaced by the keys in the recorded command.
     */
    protected Map<AbstractModelElement, IEditable> satellitesToEditables;
    /**
     * Holds only the elements for which FeedbackFactory returned a feedback, so it can be smaller
     * than satellitesToEditables.
     */
    protected Map<AbstractModelElement, IFeedback> satellitesToFeedbacks = new HashMap<AbstractModelElement, IFeedback>();
    /**
     * Records property changes to the editables' models; it is swapped for a new instance each
     * time createSatelletesCommand runs.
     */
    protected MixedPropertyChangeCommand satellitesCommand;
    private boolean activated;

    private PropertyChangeListener modelListener = new PropertyChangeListener() {

        // Mirrors a change on a real element into its editable's model, then drops that property
        // from satellitesCommand so the mirrored value is not part of the returned command.
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (PropertyChangeCommand.isDepricatedProperty(evt.getPropertyName())) {
              return;
            }
            if (!satellitesToEditables.containsKey(evt.getSource())) {
                return;
            }
            if (PropertyChangeCommand.isDepricatedProperty(evt.getPropertyName())) {
                return;
            }
            AbstractModelElement model = (AbstractModelElement)evt.getSource();
            IPropertySource source = satellitesToEditables.get(model).getModel().getAdapter(IPropertySource.class);
            if (source != null) {
                try {
                    // If the property source cannot take the value's type, the mismatch is
                    // reported on stderr; the property is still removed from satellitesCommand
                    // below.
                    source.setPropertyValue(evt.getPropertyName(), evt.getNewValue());
                }
                catch (ClassCastException ex) {
                  System.err.println("AbstractEditor$modelListener.propertyChange() Cannot set property " + evt.getPropertyName() + " with value of type " + evt.getNewValue().getClass().getName());
                }
            }
            satellitesCommand.removeProperty(model, evt.getPropertyName());
        }
    };

    private ZoomListener zoomListener = new ZoomListener() {
        @Override
        public void zoomChanged(double zoom) {
            // Every feedback is cast to AbstractFeedback, so FeedbackFactory must return only that
            // type for satellites.
            for (AbstractModelElement element: satellitesToFeedbacks.keySet()) {
                ((AbstractFeedback)satellitesToFeedbacks.get(element)).setScale(zoom);
            }
        }
    };

    private Rectangle satellitesArea = null;

    public abstract EditCommand createCommand();

    protected void setSatellites(Map<AbstractModelElement, IEditable> satellites) {
        this.satellitesToEditables = satellites;
    }

    protected Map<AbstractModelElement, IEditable> getSatellites() {
      return satellitesToEditables;
    }

    /**
     * Returns the union of all feedback bounds, or null when there is no feedback; the first
     * bounds are copied, so the union never grows a feedback's own rectangle.
     */
    protected Rectangle getSatellitesArea() {
      satellitesArea = null;
      for (AbstractModelElement element: satellitesToFeedbacks.keySet()) {
        if (satellitesArea != null) {
          satellitesArea.union(satellitesToFeedbacks.get(element).getBounds());
        } else {
          satellitesArea = satellitesToFeedbacks.get(element).getBounds().getCopy();
        }
      }
      return satellitesArea;
    }

    public boolean isActivated() {
        return activated;
    }

    @Override
    public void activate() {
        // With no satellites, only the activated flag is set and no command is created.
        if (satellitesToEditables != null && satellitesToEditables.size() > 0) {
            satellitesCommand = new MixedPropertyChangeCommand(getViewer().getContainerElement());
            for (AbstractModelElement element: satellitesToEditables.keySet()) {
                IEditable editableSatellite = satellitesToEditables.get(element);
                satellitesCommand.startListen(editableSatellite.getModel());

                IFeedback feedback = FeedbackFactory.createFeedback(satellitesToEditables.get(element));
                if (feedback != null) {
                    feedback.setOperation(null, true);
                    this.getViewer().getFeedbackLayer().add(feedback);
                    satellitesToFeedbacks.put(element, feedback);
                }
                // The listener goes on the real element, not on the editable's model, so outside
                // changes reach the editable.
                element.addPropertyChangeListener(modelListener);
            }
            getViewer().getZoomManager().addZoomListener(zoomListener);
            // Called once directly, so the feedback scale matches the current zoom before any zoom
            // event arrives.
            zoomListener.zoomChanged(getViewer().getZoomManager().getZoom());
            updateFeedbackOperation(null, false);
            getViewer().getFeedbackLayer().repaint();
        }
        activated = true;
    }

    @Override
    public void deactivate() {
        // Stops listening and removes feedback for every satellite, then clears both maps, so a
        // later activate needs setSatellites again. Relations are removed even when there were no
        // satellites.
        if (satellitesToEditables != null && satellitesToEditables.size() > 0) {
            for (AbstractModelElement element: satellitesToEditables.keySet()) {
                satellitesCommand.stopListen(satellitesToEditables.get(element).getModel());
                IFeedback feedback = satellitesToFeedbacks.get(element);
                if (feedback != null) {
                    getViewer().getFeedbackLayer().remove(feedback);
                }
                element.removePropertyChangeListener(modelListener);
            }
            getViewer().getZoomManager().removeZoomListener(zoomListener);
            satellitesToEditables.clear();
            satellitesToFeedbacks.clear();
            getViewer().getFeedbackLayer().repaint();
        }
        RelationManager.removeRelations();
        activated = false;
    }

    public void reactivate() {
        if (isActivated()) {
            deactivate();
            activate();
        }
    }

    @Override
    public FigureCanvasViewer getViewer() {
        return viewer;
    }

    @Override
    public void setViewer(FigureCanvasViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Sets the same operation on every feedback and marks each one wrong exactly when inside is
     * true.
     */
    public void updateFeedbackOperation(Class<? extends IOperation> operation,
            boolean inside) {
        if (satellitesToFeedbacks != null && satellitesToFeedbacks.size() > 0) {
            for (AbstractModelElement element: satellitesToFeedbacks.keySet()) {
                IFeedback feedback = satellitesToFeedbacks.get(element);
                feedback.setOperation(operation, true);
                feedback.setOperationIsWrong(inside);
            }
        }
    }

    /**
     * Requires setSatellites to have run, since size() is called on the map; returns null when
     * there are no satellites.
     */
    protected MixedPropertyChangeCommand createSatelletesCommand(IEditable source) {
        if (satellitesToEditables.size() == 0) {
            return null;
        }
        AbstractContainerElement undoContainer = getViewer().getContainerElement();
        MixedPropertyChangeCommand undoSatellitsCommand = new MixedPropertyChangeCommand(undoContainer);
        MixedPropertyChangeCommand changeSatellitsCommand = satellitesCommand;
        for (Map.Entry<AbstractModelElement, IEditable> satellitsEditable: satellitesToEditables.entrySet()) {
            // Normalizable editables are first adjusted against the edited source.
            if (satellitsEditable.getValue() instanceof INormalizable)
            {
                ((INormalizable)satellitsEditable.getValue()).normalize(source);
            }
            AbstractModelElement valueModel = satellitsEditable.getValue().getModel();
            // Listening on each editable's model moves from the old command to the new one, so
            // changes after this call are recorded for the next command.
            if (changeSatellitsCommand.isListening()) {
                changeSatellitsCommand.stopListen(valueModel);
                undoSatellitsCommand.startListen(valueModel);
            }
            // Hands the old command the real element to use in place of the editable's model.
            changeSatellitsCommand.replaceElement(valueModel, satellitsEditable.getKey());
        }
        // Future changes go to the new recorder; the old one is returned, or null when it recorded
        // nothing.
        satellitesCommand = undoSatellitsCommand;
        return changeSatellitsCommand.isEmpty() ? null : changeSatellitsCommand;
    }


}
