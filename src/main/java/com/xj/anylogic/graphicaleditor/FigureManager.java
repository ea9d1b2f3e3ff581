/*
 * Keeps one draw2d figure for each model element shown on a canvas viewer's container, covering
 * the container's children, the children of every superclass in its chain, experiment and
 * container frames, the scale and an agent link. It listens to property changes on the container,
 * its superclasses and extends references, labels and the workspace. It turns those events into
 * figure insertions, removals or a full reorder, and queues changed elements in a dirty set.
 * update() then refreshes each queued figure and repaints the union of their old and new bounds.
 * begin() and end() hold that flush back during a batch, disablers dim figures through alpha, and
 * dispose() detaches every listener the constructor attached.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.graphicaleditor.figures.helpers.IconAreaFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.FrameFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.SlopeFigure;
import com.xj.anylogic.graphicaleditor.helpers.DependencyHelper;
import com.xj.anylogic.graphicaleditor.helpers.SelectionHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.IModelChangeTransactionListener;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.experiment.Experiment;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISloped;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.ContainerLookup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.services.IDisposable;

/**
 * 图形管理器
 *
 */
public class FigureManager implements IModelChangeTransactionListener, PropertyChangeListener, IDisposable {
    /** 图形和模型的映射关系 */
    private Map<AbstractModelElement, AbstractFigure> figuresByElement = new HashMap();
    /** 图形视口 */
    private FigureCanvasViewer canvasViewer;
    /** 是否在批量更新状态 */
    private boolean inBatch = false;
    /** 图标区图形 */
    private IconAreaFigure iconArea = null;
    /** 出现变化的模型元素集合 */
    private Set<AbstractModelElement> dirtyElements = new LinkedHashSet();
    /** 是否清空选择标记 */
    private boolean clearSelectionPending;
    /** 禁用图形的条件集合 */
    private Set<IDisabler> disablers = new HashSet();
    /** 实验改变监视器 */
    private PropertyChangeListener experimentListener = new PropertyChangeListener() {
        // Workspace-wide events. Only experiments whose agent class is the container being edited
        // matter; their frame figures are added or removed as the experiment appears, disappears
        // or changes class.
        public void propertyChange(PropertyChangeEvent evt) {
            // A null anchor makes indexForFigure return -1, so the frame figure is appended on top
            // of the layer.
            if ("Child added".equals(evt.getPropertyName())) {
                Object src = evt.getNewValue();
                if ((src instanceof Experiment)) {
                    Experiment experiment = (Experiment)src;
                    if (experiment.getActiveObjectClass() == canvasViewer.getContainerElement()) {
                        Frame frame = experiment.getFrame();
                        if (frame != null) {
                            insertFigure(frame, null);
                        }
                    }
                }
            } else if ("Child removed".equals(evt.getPropertyName())) {
                // A removed child is carried only in the old value, so the experiment is read from
                // there.
                Object src = evt.getOldValue();
                if ((src instanceof Experiment)) {
                    Experiment experiment = (Experiment)src;
                    if (experiment.getActiveObjectClass() == canvasViewer.getContainerElement()) {
                        Frame frame = experiment.getFrame();
                        if (frame != null) {
                            removeElement(frame);
                        }
                    }
                }
            } else if ((evt.getSource() instanceof Frame)) {
                Frame frame = (Frame)evt.getSource();
                // Visibility is the inverse of the maximized flag: a maximized frame is hidden,
                // and a restored frame is shown again.
                if ("Maximized".equals(evt.getPropertyName())) {
                    AbstractFigure figure = FigureManager.this.getFigureByModelElement(frame);
                    if (figure != null) {
                        figure.setVisible(!frame.isMaximized());
                    }
                }
                // This listener does not call update() itself, so the queued frame is repainted on
                // the next update(), from the main listener or end().
                dirtyElements.add(frame);
            } else if ("Active Object Class".equals(evt.getPropertyName())) {
                if ((evt.getSource() instanceof Experiment)) {
                    // The frame is always removed before any re-insert, so a frame whose
                    // experiment moved to another class loses its figure. It is re-inserted only
                    // when the new class is the one on this canvas.
                    ActiveObjectClass aoc = (ActiveObjectClass)evt.getNewValue();

                    Frame frame = ((Experiment)evt.getSource()).getFrame();

                    // For a frame with no figure, destroyFigure returns null and only the nested
                    // parts are visited, so this is harmless when the frame was never shown.
                    removeElement(frame);

                    if ((frame != null) && (aoc == canvasViewer.getContainerElement())) {
                        insertFigure(frame, null);
                    }
                }
            }
        }
    };

    /** 模型中主动对象类增删的监视器 */
    private PropertyChangeListener modelListener = new PropertyChangeListener() {
        // Reacts only to events whose source is a Model. When a class in the edited container's
        // superclass chain is removed or added, figures are torn down or built for that class's
        // children and for the children of its own ancestors.
        public void propertyChange(PropertyChangeEvent evt) {
            if ((evt.getSource() instanceof Model)) {
                if ("Child removed".equals(evt.getPropertyName())) {
                    if ((evt.getOldValue() instanceof ActiveObjectClass)) {
                        ActiveObjectClass aoc = (ActiveObjectClass)evt.getOldValue();
                        // A class that is not an ancestor of the edited container has no figures
                        // on this canvas, so its removal is ignored.
                        if (ContainerLookup.getSuperClasses(canvasViewer.getContainerElement()).contains(aoc)) {
                            //遍历当前类和它的基类
                            List<ActiveObjectClass> list = ContainerLookup.getSuperClasses(aoc);
                            // The removed class is put at index 0 ahead of its ancestors so its
                            // own children are handled too. For example, if C extends B extends A
                            // and B is removed, children of B and then A are removed.
                            list.add(0, aoc);
                            for (ActiveObjectClass superClass : list) {
                                for (AbstractModelElement elm : superClass.getChildren()) {
                                    removeElement(elm);
                                }
                            }
                        }
                    }
                } else if (("Child added".equals(evt.getPropertyName())) && ((evt
                        .getNewValue() instanceof ActiveObjectClass))) {
                    ActiveObjectClass aoc = (ActiveObjectClass)evt.getNewValue();
                    if (ContainerLookup.getSuperClasses(canvasViewer.getContainerElement()).contains(aoc)) {
                        //遍历当前类和它的基类
                        List<ActiveObjectClass> list = ContainerLookup.getSuperClasses(aoc);
                        list.add(0, aoc);
                        for (ActiveObjectClass superClass : list) {
                            //添加模型元素图形
                            for (AbstractModelElement elm : superClass.getChildren()) {
                                // Inserted with a null anchor, so these figures are appended on
                                // top; layer order is not rebuilt here.
                                insertFigure(elm, null);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 构造图形管理器实例
     *
     * @param canvasViewer 图形视口
     */
    public FigureManager(FigureCanvasViewer canvasViewer) {
        // Build order sets the initial layering: inherited figures go first, at the bottom, then
        // frames, then the container's own children, then the scale and agent link.
        this.canvasViewer = canvasViewer;

        //基类图形
        addInheritedFigures();

        //框架图形
        addFrameFigures();

        AbstractContainerElement containerElement = canvasViewer.getContainerElement();

        //当前模型
        for (AbstractModelElement elm : containerElement.getChildren()) {
            // With a null anchor each child is appended, so layer order follows getChildren order,
            // with later children painted above earlier ones.
            insertFigure(elm, null);
        }

        //主动对象类
        if ((containerElement instanceof ActiveObjectClass)) {
            ActiveObjectClass aoc = (ActiveObjectClass)containerElement;
            // Inserting at the anchor's index pushes the anchor up, so the scale ends up just
            // beneath the first child that is not an animation-layer element.
            if (aoc.getScale() != null) {
                AbstractModelElement insertAnchor = findInsertAnchor(aoc.getScale());
                insertFigure(aoc.getScale(), insertAnchor);
            }
            // The agent-link adjustment is made here only when the class has a superclass.
            if (ContainerLookup.getSuperClass(containerElement) != null) {
                updateAgentLink();
            }
            // The icon area sits on the control layer, not the figure layer, so it is not in
            // figuresByElement and hit-testing never returns it. Its zoom listener is removed
            // again in dispose().
            iconArea = new IconAreaFigure(containerElement, this);

            canvasViewer.getControlLayer().add(iconArea);
            iconArea.update();
            canvasViewer.getZoomManager().addZoomListener(iconArea);

            // The class itself and every ancestor are listened to, along with each extends
            // reference. This lets child changes and re-parenting anywhere in the chain reach
            // propertyChange.
            for (ActiveObjectClass superClass = aoc; superClass != null; superClass = ContainerLookup.getSuperClass(superClass)) {
                superClass.addPropertyChangeListener(this);

                ClassReference extendsReference = superClass.getExtendsReference();
                if (extendsReference != null) {
                    extendsReference.addPropertyChangeListener(this);
                }
            }

            // Workspace listeners for experiments and model class changes are registered only for
            // agent-class containers. Any other container is listened to only on itself.
            AnylogicWorkspace.getWorkspace().addPropertyChangeListener(experimentListener);
            AnylogicWorkspace.getWorkspace().addPropertyChangeListener(modelListener);
        } else {
            containerElement.addPropertyChangeListener(this);
        }

        // The transaction listener is registered for every kind of container.
        AnylogicWorkspace.getWorkspace().addTransactionListener(this);

        // insertFigure queued every element while building. createFigure already ran
        // figure.update() on each new figure, so the queue is dropped instead of being flushed.
        dirtyElements.clear();
    }

    /**
     * 添加实验和当前容器的框架图形
     */
    private void addFrameFigures() {
        AbstractContainerElement containerElement = canvasViewer.getContainerElement();

        if ((containerElement instanceof ActiveObjectClass)) {
            ActiveObjectClass aoc = (ActiveObjectClass)containerElement;
            //所有实验
            for (Experiment each : aoc.getModel().getExperiments()) {
                //实验属于当前类
                if (aoc == each.getActiveObjectClass()) {
                    // Only experiments bound to this class contribute a frame, and an experiment
                    // without a frame is skipped.
                    Frame frame = each.getFrame();
                    if (frame != null) {
                        insertFigure(frame, null);
                    }
                }
            }
        }

        //当前容器模型的
        if (containerElement.getFrame() != null) {
            // The container's own frame is appended after the experiment frames, so it paints
            // above them.
            insertFigure(containerElement.getFrame(), null);
        }
    }

    /**
     * 添加基类的图形
     */
    private void addInheritedFigures() {
        // Ancestors are collected by following getSuperClass until null.
        ActiveObjectClass superClass = ContainerLookup.getSuperClass(canvasViewer.getContainerElement());

        List<ActiveObjectClass> list = new ArrayList();
        while (superClass != null) {
            list.add(superClass);
            superClass = ContainerLookup.getSuperClass(superClass);
        }

        // Reversing puts the root ancestor first so its children land lowest. For example, C
        // extends B extends A gives [B, A], reversed to [A, B], so B's children paint above A's.
        Collections.reverse(list);

        for (AbstractContainerElement each : list) {
            for (AbstractModelElement elm : each.getChildren()) {
                // addFigure appends with a fixed alpha of 80, does not queue elements as dirty,
                // and skips elements that are already mapped.
                addFigure(elm);
            }
        }
    }

    /**
     * When the class has ancestors, the agent links of the class and of every ancestor are
     * removed, and only the link of the last class in the getSuperClasses list is added back
     * through addFigure. Without ancestors, the class's own link is inserted normally.
     */
    private void updateAgentLink() {
        AbstractContainerElement containerElement = canvasViewer.getContainerElement();
        if ((containerElement instanceof ActiveObjectClass)) {
            ActiveObjectClass aoc = (ActiveObjectClass)containerElement;
            List<ActiveObjectClass> list = ContainerLookup.getSuperClasses(aoc);
            if (list.size() > 0) {
                //如果存在基类
                removeElement(aoc.getAgentLink());

                //删除基类的代理链接
                for (ActiveObjectClass each : list) {
                    removeElement(each.getAgentLink());
                }

                //只显示最后一个基类的代理链接
                ActiveObjectClass lastSibling = list.get(list.size() - 1);

                // The link was just removed from the map, so addFigure creates a fresh figure for
                // it rather than skipping it.
                addFigure(lastSibling.getAgentLink());
            } else {
                insertFigure(aoc.getAgentLink(), null);
            }
        }
    }

    /**
     * 创建模型元素图形
     *
     * @param element 模型元素
     */
    private void addFigure(AbstractModelElement element) {
        //容器链接不显示
        if ((element instanceof ContainerLink)) {
            // Container links get no figure, and nothing nested under them is visited.
            return;
        }

        //阴影模型元素
        if ((element instanceof IShadowable)) {
            // Shadows, container children and the slope are appended before the element itself, so
            // the element paints above all of them.
            for (Shadow shadow : ((IShadowable)element).getShadows()) {
                addFigure(shadow);
            }
        }

        //容器模型元素
        if (ModelUtilities.isContainer(element)) {
            for (AbstractModelElement elm : ((IContainer)element).getChildren()) {
                addFigure(elm);
            }
        }

        //有坡度的模型元素
        if ((element instanceof ISloped)) {
            ISloped sloped = (ISloped)element;
            if (sloped.getSlope() != null) {
                addFigure(sloped.getSlope());
            }
        }

        // The duplicate check runs after the recursion, so nested parts are still visited when the
        // element is already mapped; each part does its own check.
        if ((figuresByElement.containsKey(element))) {
            return;
        }

        //创建模型元素对应的图形
        AbstractFigure figure = FigureFactory.createFigure(element);
        //透明度
        figure.setInheritanceAlpha(80);
        // Inherited figures get alpha 80 whatever the disablers say. createFigure, by contrast,
        // checks ownership and disabled state.
        figure.update();
        //添加至图形层
        canvasViewer.getFigureLayer().add(figure);

        if ((element instanceof AbstractGraphicalElement)) {
            Label label = ((AbstractGraphicalElement)element).getLabel();
            if (label != null) {
                // createFigure registers the label in figuresByElement itself. The label is
                // appended right after its element's figure, so it paints on top of it.
                AbstractFigure labelFigure = createFigure(label);
                labelFigure.setInheritanceAlpha(80);
                canvasViewer.getFigureLayer().add(labelFigure);
            }
        }
        // The element's own figure is mapped last, after its nested parts and label have been
        // added.
        figuresByElement.put(element, figure);
    }

    /**
     * 添加模型元素，并确定插入图形的位置
     *
     * @param element 模型元素
     * @param insertAnchor 起始位置
     */
    private void insertFigure(AbstractModelElement element, AbstractModelElement insertAnchor) {
        //增加阴影
        if ((element instanceof IShadowable)) {
            // Each insertion at the anchor's index shifts the anchor up. For example, with the
            // anchor at 5: the shadow goes to 5 and the anchor moves to 6; the element goes to 6,
            // its label to 7, and the anchor ends at 8.
            for (Shadow shadow : ((IShadowable)element).getShadows()) {
                insertFigure(shadow, insertAnchor);
            }
        }

        //增加嵌套容器(项目)
        if (ModelUtilities.isNestedContainer(element)) {
            // Only nested containers have their children inserted here, and these go in before the
            // container's own figure. addFigure, by contrast, recurses into any container.
            for (AbstractModelElement elm : ((IContainer)element).getChildren()) {
                insertFigure(elm, insertAnchor);
            }
        }

        // The element is queued even when createFigure returns null because a figure already
        // exists, so that existing figure is refreshed on the next update().
        dirtyElements.add(element);
        AbstractFigure figure = createFigure(element);
        // The index is computed whether or not a new figure was made, because the label placement
        // below uses it too.
        int index = indexForFigure(element, insertAnchor);
        if (figure != null) {
            canvasViewer.getFigureLayer().add(figure, index);
        }

        if ((element instanceof AbstractGraphicalElement)) {
            Label label = ((AbstractGraphicalElement)element).getLabel();
            if (label != null) {
                dirtyElements.add(label);
                AbstractFigure labelFigure = createFigure(label);
                if (labelFigure != null) {
                    // The label goes one slot above its element. An index of -1 stays -1, which
                    // means append.
                    if (index != -1) {
                        index++;//增加
                    }
                    canvasViewer.getFigureLayer().add(labelFigure, index);
                    // Label events are received directly by this manager. The listener is detached
                    // in removeElement and in dispose().
                    label.addPropertyChangeListener(this);
                }
            }
        }

        // Attractors, rail-track children and the slope are inserted after the element. For
        // attractors and slopes, indexForFigure replaces the anchor with a position just above the
        // parent's figure.
        if ((element instanceof IAttractable)) {
            for (Attractor attr : ((IAttractable)element).getAttractors()) {
                insertFigure(attr, insertAnchor);
            }
        }

        if ((element instanceof RailTrack)) {
            for (AbstractModelElement elm : ((RailTrack)element).getChildren()) {
                insertFigure(elm, insertAnchor);
            }
        }

        if ((element instanceof ISloped)) {
            ISloped sloped = (ISloped)element;
            if (sloped.getSlope() != null) {
                insertFigure(sloped.getSlope(), insertAnchor);
            }
        }
    }

    /**
     * 查找插入图形涂层的位置
     *
     * @param element 模型元素
     * @param insertAnchor 起始位置
     * @return 插入图形涂层的位置
     */
    private int indexForFigure(AbstractModelElement element, AbstractModelElement insertAnchor) {
        // -1 means append on top. It is also the result when the anchor has no figure, because get
        // returns null and indexOf finds no match.
        int index = -1;

        if (insertAnchor != null) {
            //起始位置
            index = canvasViewer.getFigureLayer().getChildren().indexOf(figuresByElement.get(insertAnchor));
        }
        //吸引子或者坡度
        if (((element instanceof Attractor)) || ((element instanceof Slope))) {
            if ((element.getParent() instanceof AbstractGraphicalElement)) {
                AbstractGraphicalElement parent = (AbstractGraphicalElement)element.getParent();
                index = canvasViewer.getFigureLayer().getChildren().indexOf(figuresByElement.get(parent));
                if (index != -1) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * 清除全部图形
     */
    public void dispose() {
        //批量删除
        for (AbstractFigure each : figuresByElement.values()) {
            // Every mapped figure is detached from the zoom manager and disposed before the map is
            // cleared.
            if ((each instanceof ZoomListener)) {
                canvasViewer.getZoomManager().removeZoomListener((ZoomListener)each);
            }
            if ((each instanceof Disposable)) {
                ((Disposable)each).dispose();
            }
        }
        // Label listeners were added one by one in insertFigure; the container and superclass
        // listeners are removed further down.
        for (AbstractModelElement each : figuresByElement.keySet()) {
            if ((each instanceof Label)) {
                each.removePropertyChangeListener(this);
            }
        }
        // The map is cleared only after both loops, because the second loop reads its keys.
        figuresByElement.clear();

        // The icon area exists only when the container is an agent class.
        if (iconArea != null) {
            canvasViewer.getZoomManager().removeZoomListener(iconArea);
            iconArea.dispose();
        }

        AbstractContainerElement containerElement = canvasViewer.getContainerElement();

        // Removed for every kind of container, matching either the direct registration or the
        // first step of the superclass loop in the constructor.
        containerElement.removePropertyChangeListener(this);

        if ((containerElement instanceof ActiveObjectClass)) {
            ClassReference ownExtendsReference = ((ActiveObjectClass)containerElement).getExtendsReference();
            if (ownExtendsReference != null) {
                ownExtendsReference.removePropertyChangeListener(this);
            }
        }

        // The current ancestor chain is walked to detach from each superclass and its extends
        // reference, mirroring the constructor loop.
        List<ActiveObjectClass> list = ContainerLookup.getSuperClasses(containerElement);
        for (ActiveObjectClass aoc : list) {
            aoc.removePropertyChangeListener(this);
            ClassReference extendsReference = aoc.getExtendsReference();
            if (extendsReference != null) {
                extendsReference.removePropertyChangeListener(this);
            }
        }

        // Detaches the transaction listener and both workspace property listeners registered by
        // the constructor.
        AnylogicWorkspace.getWorkspace().removeTransactionListener(this);
        AnylogicWorkspace.getWorkspace().removePropertyChangeListener(experimentListener);
        AnylogicWorkspace.getWorkspace().removePropertyChangeListener(modelListener);
    }

    /**
     * 删除模型元素
     *
     * @param element 模型元素
     */
    public void removeElement(AbstractModelElement element) {
        //移除图形
        AbstractFigure figure = destroyFigure(element);
        // destroyFigure returns null for an unmapped element, and then only its nested parts are
        // visited.
        if (figure != null) {
            canvasViewer.getFigureLayer().remove(figure);
        }
        //移除阴影
        if ((element instanceof IShadowable)) {
            for (Shadow shadow : ((IShadowable)element).getShadows()) {
                removeElement(shadow);
            }
        }
        //移除嵌套容器
        if (ModelUtilities.isContainer(element)) {
            // Every container, nested or not, has all of its children removed recursively.
            for (AbstractModelElement elm : ((IContainer)element).getChildren()) {
                removeElement(elm);
            }
        }
        //移除坡度
        if ((element instanceof ISloped)) {
            ISloped sloped = (ISloped)element;
            if (sloped.getSlope() != null) {
                removeElement(sloped.getSlope());
            }
        }
        //移除标签
        if ((element instanceof AbstractGraphicalElement)) {
            Label label = ((AbstractGraphicalElement)element).getLabel();
            if (label != null) {
                AbstractFigure labelFigure = destroyFigure(label);
                if (labelFigure != null) {
                    canvasViewer.getFigureLayer().remove(labelFigure);
                }
                // The label listener is detached even when the label had no figure.
                label.removePropertyChangeListener(this);
            }
        }
    }

    /**
     * 创建模型元素对应的图形
     *
     * @param element 模型元素
     * @return 图形
     */
    private AbstractFigure createFigure(AbstractModelElement element) {
        // Returns null for an element that is already mapped; callers read null as "nothing new to
        // add".
        if ((figuresByElement.containsKey(element))) {
            return null;
        }

        //创建模型元素图形
        AbstractFigure figure = FigureFactory.createFigure(element);
        // FigureFactory can return null, and then nothing is mapped and null is returned.
        if (figure != null) {
            //容器模型
            AbstractContainerElement owner = ContainerLookup.getOwningContainer(element);
            // Elements owned by another container (inherited from a superclass) get alpha 80, and
            // disabled elements get 40, which overrides it. So an inherited, disabled element ends
            // at 40.
            if (canvasViewer.getContainerElement() != owner) {
                figure.setInheritanceAlpha(80);
            }

            //禁用，禁用alpha
            if (isElementDisabled(element)) {
                figure.setInheritanceAlpha(40);
            }

            figure.update();
            //事件添加
            if ((figure instanceof ZoomListener)) {
                // Zoom-aware figures get the current zoom at once, so they render at the right
                // scale before any zoom change fires.
                canvasViewer.getZoomManager().addZoomListener((ZoomListener)figure);
                ((ZoomListener)figure).zoomChanged(canvasViewer.getZoomManager().getZoom());
            }

            //最大化状态，显示设置
            if (((figure instanceof FrameFigure)) && ((element instanceof Frame))) {
                Frame frame = (Frame)element;
                // A frame created while maximized starts hidden, matching the handling of the
                // "Maximized" event.
                if (frame.isMaximized()) {
                    figure.setVisible(false);
                }
            }

            if (((figure instanceof SlopeFigure)) && ((element instanceof Slope)) && ((element.getParent() instanceof ISloped))) {
                ISloped sloped = (ISloped)element.getParent();
                // A slope figure is shown only while its parent reports isSloped; the "Sloped"
                // event toggles it later.
                figure.setVisible(sloped.isSloped());
            }
            figuresByElement.put(element, figure);
        }
        return figure;
    }

    /**
     * 销毁图形
     *
     * @param element 模型元素
     */
    public AbstractFigure destroyFigure(AbstractModelElement element) {
        // Removes the map entry and detaches the figure from zoom events, but leaves it on the
        // layer; callers remove it from there. Returns the removed figure, or null if the element
        // was not mapped.
        if (figuresByElement.containsKey(element)) {
            //移除
            AbstractFigure figure = figuresByElement.remove(element);
            //事件移除
            if ((figure instanceof ZoomListener)) {
                canvasViewer.getZoomManager().removeZoomListener((ZoomListener)figure);
            }
            //清除
            if ((figure instanceof Disposable)) {
                ((Disposable)figure).dispose();
            }
            return figure;
        }
        return null;
    }

    /**
     * 获取模型元素对应的图形
     *
     * @param element 模型元素
     * @return 图形
     */
    public AbstractFigure getFigureByModelElement(AbstractModelElement element) {
        // Returns null for elements that have no figure on this canvas.
        return figuresByElement.get(element);
    }

    /**
     * 获取图形对应的模型元素
     *
     * @param figure 图形
     * @return 模型元素
     */
    public AbstractModelElement getModelElementOfFigure(AbstractFigure figure) {
        // A linear scan of the map, so each call costs time in proportion to the number of
        // figures; findElementAt calls it once per hit.
        for (Map.Entry<AbstractModelElement, AbstractFigure> each : figuresByElement.entrySet()) {
            if (each.getValue().equals(figure)) {
                return each.getKey();
            }
        }
        return null;
    }

    /**
     * 根据坐标获取模型元素
     *
     * @param x X轴坐标
     * @param y Y轴坐标
     * @param tolerance 误差范围
     * @param allowNonselectables 是否允许不可选择的模型元素
     * @return 可操作的模型元素
     */
    public AbstractModelElement findElementAt(int x, int y, int tolerance, boolean allowNonselectables) {
        // The tolerance arrives in screen pixels and is converted to model units by dividing by
        // the zoom and rounding up. For example, 3 pixels at zoom 2.0 gives ceil(1.5) = 2.
        tolerance = (int)Math.ceil(tolerance / canvasViewer.getZoomManager().getZoom());

        List children = canvasViewer.getFigureLayer().getChildren();
        // Scanning from the last child down means the topmost painted figure is tested first and
        // wins.
        for (int i = children.size() - 1; i >= 0; i--) {
            AbstractFigure figure;
            // A cheap test against the expanded bounding box filters candidates before the exact
            // containsPoint test.
            if (((children.get(i) instanceof AbstractFigure)) && (((AbstractFigure)children.get(i)).isVisible()) &&
                    (((AbstractFigure)children.get(i)).getBounds().getExpanded(tolerance, tolerance).contains(x, y)))
            {
                figure = (AbstractFigure)children.get(i);
                if (figure.containsPoint(x, y, tolerance)) {
                    AbstractModelElement element = getModelElementOfFigure(figure);

                    boolean canSelect = SelectionHelper.canBeSelected(element, canvasViewer.getSelectedElements());

                    // Disabled elements are skipped, and so are unselectable ones unless
                    // allowNonselectables is set; the search then continues with the figures
                    // beneath.
                    if ((isElementDisabled(element)) || ((!allowNonselectables) && (!canSelect))) {
                        continue;
                    }
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * 在指定模型元素的图形之下查找该坐标处可选择的图形
     *
     * @param element 模型元素
     * @param x X轴坐标
     * @param y Y轴坐标
     * @param tolerance 误差范围
     * @return 模型元素
     */
    public AbstractModelElement findNextElementAt(AbstractModelElement element, int x, int y, int tolerance) {
        // The same pixel-to-model tolerance conversion as in findElementAt.
        int zoomedTolerance = (int)Math.ceil(tolerance / canvasViewer.getZoomManager().getZoom());

        boolean found = false;

        // Returns null at once when the given element has no figure.
        AbstractFigure elementFigure = figuresByElement.get(element);
        if (elementFigure == null) {
            return null;
        }
        List children = canvasViewer.getFigureLayer().getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            AbstractFigure figure;
            if (((children.get(i) instanceof AbstractFigure)) && (((AbstractFigure)children.get(i)).isVisible())) {
                figure = (AbstractFigure)children.get(i);

                // Only figures below the given element's figure are tested, and the first
                // selectable hit is returned. If that figure is the lowest one or is not on the
                // layer, the result is null.
                if (found) {
                    if ((figure.getBounds().getExpanded(zoomedTolerance, zoomedTolerance).contains(x, y)) && (figure
                            .containsPoint(x, y, zoomedTolerance)) && (SelectionHelper.canBeSelected(
                            getModelElementOfFigure(figure), canvasViewer.getSelectedElements()))) {
                        return getModelElementOfFigure(figure);
                    }
                } else if (figure == elementFigure) {
                    found = true;
                }
            }
        }
        return null;
    }

    /**
     * 获取不可修改的图形映射map
     *
     * @return 不可修改的图形映射map
     */
    public Map<AbstractModelElement, AbstractFigure> getFigureMap() {
        // A read-only view that wraps the live map, so it reflects later additions and removals.
        return Collections.unmodifiableMap(figuresByElement);
    }

    /**
     * Central handler for container, superclass, class-reference and label events. Each branch
     * adjusts figures or queues dirty elements, and all branches end in update() unless a batch is
     * open.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // This event is ignored entirely, including the final update().
        if ("Java Resource Disposed".equals(evt.getPropertyName())) {
            return;
        }
        //父类类引用
        if ((evt.getSource() instanceof ClassReference)) {
            ClassReference classReference = (ClassReference)evt.getSource();
            //引用解析
            if ("Reference Resolved".equals(evt.getPropertyName())) {
                //不存在父类
                if (evt.getNewValue() == null) {
                    if ((evt.getOldValue() instanceof ActiveObjectClass)) {
                        for (ActiveObjectClass superClass = (ActiveObjectClass)evt.getOldValue(); superClass != null; superClass = ContainerLookup.getSuperClass(superClass)) {
                            for (AbstractModelElement element : superClass.getChildren()) {
                                removeElement(element);
                            }
                        }
                    }
                }
                //存在父类
                else if ((evt.getNewValue() instanceof ActiveObjectClass)) {
                    //遍历父类
                    for (ActiveObjectClass superClass = (ActiveObjectClass)evt.getNewValue(); superClass != null; superClass = ContainerLookup.getSuperClass(superClass)) {
                        for (AbstractModelElement element : superClass.getChildren()) {
                            insertFigure(element, null);
                        }
                    }
                }
            }
            // The agent link is recomputed for every class-reference event, resolved or not.
            updateAgentLink();
        }
        //基类改变
        else if (evt.getPropertyName().equals("Extends Text")) {
            //主动对象类
            if ((evt.getSource() instanceof ActiveObjectClass)) {
                //删除旧图形
                if ((evt.getOldValue() instanceof ClassReference)) {
                    // The old superclass and its ancestors stop being listened to.
                    ClassReference classReference = (ClassReference)evt.getOldValue();
                    //删除属性监听
                    AbstractModelElement classElement = classReference.getClassElement();
                    if ((classElement instanceof ActiveObjectClass)) {
                        ActiveObjectClass superClass = (ActiveObjectClass)classElement;

                        superClass.removePropertyChangeListener(this);

                        //遍历所有基类
                        List<ActiveObjectClass> children = ContainerLookup.getSuperClasses(superClass);
                        for (ActiveObjectClass child : children) {
                            child.removePropertyChangeListener(this);
                        }
                    }
                }
                //创建新图形
                if ((evt.getNewValue() instanceof ClassReference)) {
                    ClassReference classReference = (ClassReference)evt.getNewValue();
                    AbstractModelElement classElement = classReference.getClassElement();
                    if ((classElement instanceof ActiveObjectClass)) {
                        ActiveObjectClass superClass = (ActiveObjectClass)classElement;
                        //增加属性监听
                        superClass.addPropertyChangeListener(this);
                        //基类的所有基类
                        List<ActiveObjectClass> children = ContainerLookup.getSuperClasses(superClass);
                        //监听所有的基类
                        for (ActiveObjectClass child : children) {
                            // The new chain is listened to. addInheritedFigures then adds its
                            // children, skipping any that are already mapped.
                            child.addPropertyChangeListener(this);
                        }
                        //add
                        addInheritedFigures();
                        //父类监听基类属性参考
                        classReference.addPropertyChangeListener(this);
                    }
                }
                //更新代理链接，并重新排列图形
                updateAgentLink();
                // addInheritedFigures appends on top, so the layer is rebuilt to put inherited
                // figures back beneath the container's own.
                reorderFigures();
            }
        }
        //子模型元素增
        else if (evt.getPropertyName().equals("Child added")) {
            // The new child is read from the event's new value and cast to a model element.
            AbstractModelElement elm = (AbstractModelElement)evt.getNewValue();

            if ((elm instanceof Shadow)) {
                // Anchored to its parent, so the shadow is inserted at the parent's index,
                // directly beneath the parent's figure.
                insertFigure(elm, elm.getParent());

                // Asks DependencyHelper for elements that depend on the event source under the
                // property name "x", and queues each of them as dirty.
                DependencyHelper.suggestDependentElements((AbstractModelElement)evt.getSource(), "x",
                        new DependencyHelper.ISuggestable() {
                            public void suggest(AbstractModelElement element) {
                                dirtyElements.add(element);
                            }
                        });
            } else if ((elm.getParent() instanceof IContainer)) {
                // The anchor is normally the next sibling, so the new figure lands just beneath
                // that sibling's figure and layer order matches children order. A child whose
                // parent is not a container gets no figure.
                insertFigure(elm, findInsertAnchor(elm));
                if ((elm.getParent() instanceof Group)) {
                    // The owning group is queued too, so its figure is refreshed along with the
                    // new child.
                    dirtyElements.add(elm.getParent());
                }
            }
        }
        //子模型元素删
        else if (evt.getPropertyName().equals("Child removed")) {
            clearSelectionPending = ((evt.getOldValue() != null) && (canvasViewer.getSelectedElements().contains(evt.getOldValue())));

            clearSelectionPending = false;
            // removeElement drops the figure of the removed child and of its nested parts and
            // label; dependents and connections are queued afterwards.
            AbstractModelElement elm = (AbstractModelElement)evt.getOldValue();
            //remove
            removeElement(elm);

            if ((elm instanceof Shadow)) {
                DependencyHelper.suggestDependentElements((AbstractModelElement)evt.getSource(), "x",
                        new DependencyHelper.ISuggestable() {
                            public void suggest(AbstractModelElement element) {
                                dirtyElements.add(element);
                            }
                        });
            }

            // Each incoming and outgoing connection of a removed connectable is queued for a
            // refresh.
            if ((elm instanceof IConnectable)) {
                for (IConnection connection : ((IConnectable)elm).getIncomingConnections()) {
                    dirtyElements.add((AbstractModelElement)connection);
                }
                for (IConnection connection : ((IConnectable)elm).getOutgoingConnections()) {
                    dirtyElements.add((AbstractModelElement)connection);
                }
            }

            if ((evt.getSource() instanceof Group)) {
                dirtyElements.add((Group)evt.getSource());
            }
        }
        //子模型元素顺序改变
        else if ("Children order changed".equals(evt.getPropertyName())) {
            // A change in child order rebuilds the whole layer order rather than moving one
            // figure.
            reorderFigures();
        }
        //坡度
        else if ("Sloped".equals(evt.getPropertyName()))
        {
            if ((evt.getSource() instanceof ISloped)) {
                ISloped sloped = (ISloped)evt.getSource();
                // The slope figure's visibility follows isSloped, and the slope is queued whether
                // or not it has a figure.
                AbstractFigure figure = figuresByElement.get(sloped.getSlope());
                if (figure != null) {
                    figure.setVisible(sloped.isSloped());
                }
                dirtyElements.add(sloped.getSlope());
            }
        } else {
            //重新定义对象以及依赖的对象
            AbstractModelElement visualChange = (AbstractModelElement)evt.getSource();
            AbstractFigure figure = figuresByElement.get(visualChange);
            if (figure != null)
            {
                String propertyName = evt.getPropertyName();

                //相关属性改变，或者编译属性
                if ((figure.getRelevantProperties().contains(propertyName)) || ("Exclude From Build".equals(propertyName))) {
                    //最大化状态
                    if ("Maximized".equals(propertyName)) {
                        // The new value is a Boolean, and the frame is hidden while it is true.
                        figure.setVisible(!((Boolean)evt.getNewValue()).booleanValue());
                    }
                    dirtyElements.add(visualChange);
                }
                //用于渲染图形
                if ("Shape Draw Mode".equals(propertyName))
                {
                    // A draw-mode change recomputes the disabled alpha for the element and its
                    // parts, and queues the element even when the property is not in its relevant
                    // set.
                    updateDisabledAlpha(visualChange);
                    dirtyElements.add(visualChange);
                }
            }
            //依赖的对象监听
            DependencyHelper.suggestDependentElements((AbstractModelElement)evt.getSource(), evt.getPropertyName(),
                    new DependencyHelper.ISuggestable() {
                        public void suggest(AbstractModelElement element) {
                            // Removing and re-adding moves the element to the end of the
                            // LinkedHashSet, so dependents refresh after what they depend on. For
                            // example, with [B, A] queued and B depending on A, the set becomes
                            // [A, B].
                            dirtyElements.remove(element);
                            dirtyElements.add(element);
                        }
                    });
        }
        // Inside a batch, queued changes wait until end().
        if (!inBatch) {
            update();
        }
    }

    /**
     * 查找模型元素的位置
     *
     * @param element 模型元素
     * @return 前一个位置模型元素
     */
    private AbstractModelElement findInsertAnchor(AbstractModelElement element) {
        // Returns the element whose figure the new figure is inserted beneath, because
        // insertFigure adds the new figure at the anchor's index. The parent must be an
        // IContainer.
        AbstractModelElement anchor = null;
        AbstractModelElement parent = element.getParent();
        IContainer container = (IContainer)parent;

        // A scale is anchored to the first child that is not an animation-layer element, so it
        // sits beneath that child.
        if ((element instanceof Scale)) {
            //遍历容器
            for (AbstractModelElement candidate : container.getChildren()) {
                if (!(candidate instanceof AbstractAnimationLayerElement)) {
                    anchor = candidate;
                    break;
                }
            }
        } else {
            //查询同级别模型索引
            for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
                // The anchor is the sibling right after the element, or null when the element is
                // last.
                if (element.equals(i.next())) {
                    anchor = i.hasNext() ? (AbstractModelElement)i.next() : null;
                    break;
                }
            }

            // An animation-layer element whose next sibling is not another layer, or is missing,
            // is anchored to the scale. For example, with children [L1, L2, Shape], adding L2
            // anchors it to the scale, keeping layers beneath it.
            if (((container instanceof ActiveObjectClass)) && ((element instanceof AbstractAnimationLayerElement)) &&
                    (!(anchor instanceof AbstractAnimationLayerElement)))
            {
                //主动对象类
                ActiveObjectClass aoc = (ActiveObjectClass)container;
                if (aoc.getScale() != null) {
                    anchor = aoc.getScale();
                }
            }
        }

        if (anchor == null)
        {
            // With no next sibling, a nested container's element is anchored to the container,
            // which places it just beneath the container's figure.
            if (ModelUtilities.isNestedContainer(parent)) {
                anchor = parent;
            }
            else if ((element instanceof Attractor)) {
                if ((element.getParent() instanceof IAttractable)) {
                    Collection<Attractor> attList = ((IAttractable)element.getParent()).getAttractors();
                    anchor = element.getParent();
                    for (Attractor candidate : attList) {
                        if (candidate == element)
                            break;
                        anchor = candidate;
                    }
                }
            }
            else if (((element instanceof RailStopline)) &&
                    ((element.getParent() instanceof RailTrack))) {
                // A stop line on a rail track is anchored to the child before it on the track, or
                // to the track when it comes first.
                RailTrack track = (RailTrack)element.getParent();
                anchor = track;
                for (AbstractModelElement candidate : track.getChildren()) {
                    if (candidate == element)
                        break;
                    anchor = candidate;
                }
            }
        }
        else if ((anchor instanceof Group))
        {
            // A group anchor is replaced by its last child, repeating at each level and stopping
            // at an empty group. For example, group G1 [a, G2] with G2 [b, c] yields c.
            while ((anchor instanceof Group)) {
                Group g = (Group)anchor;
                if (g.getChildren().size() <= 0)
                    break;
                for (AbstractModelElement child : g.getChildren()) {
                    anchor = child;
                }
            }
        }
        return anchor;
    }

    /**
     * 图形排序
     */
    private void reorderFigures() {
        // Empties the layer's child list in place and re-adds figures from the map in a fixed
        // order: container frame, experiment frames, each class's children from the root ancestor
        // down, then the scale.
        canvasViewer.getFigureLayer().getChildren().clear();

        //容器框架
        if (canvasViewer.getContainerElement().getFrame() != null) {
            // The frame's figure is taken from the map, not recreated.
            canvasViewer.getFigureLayer().add(figuresByElement.get(canvasViewer.getContainerElement().getFrame()));
        }

        AbstractContainerElement containerElement = canvasViewer.getContainerElement();
        if ((containerElement instanceof ActiveObjectClass)) {
            ActiveObjectClass aoc = (ActiveObjectClass)containerElement;
            for (Experiment each : aoc.getModel().getExperiments()) {
                if (aoc == each.getActiveObjectClass()) {
                    Frame frame = each.getFrame();
                    if (frame != null) {
                        canvasViewer.getFigureLayer().add(figuresByElement.get(frame));
                    }
                }
            }
        }

        //基类
        AbstractContainerElement superClass = canvasViewer.getContainerElement();
        // Unlike addInheritedFigures, this list includes the container itself, so after reversal
        // its own children come last and paint on top.
        List<AbstractContainerElement> list = new ArrayList();
        while (superClass != null) {
            list.add(superClass);
            superClass = ContainerLookup.getSuperClass(superClass);
        }

        Collections.reverse(list);

        //反向遍历
        for (AbstractContainerElement superElement : list) {
            for (AbstractModelElement elm : superElement.getChildren()) {
                reorderFigure(elm);
            }
        }

        if ((canvasViewer.getContainerElement() instanceof ActiveObjectClass))
        {
            ActiveObjectClass aoc = (ActiveObjectClass)canvasViewer.getContainerElement();

            // The scale is placed at the index of the first non-animation-layer child's figure,
            // just beneath it. When no such child or figure exists, the index stays -1 and the
            // scale is appended.
            int scaleIndex = -1;

            AbstractModelElement scaleAnchor = null;
            for (AbstractModelElement child : aoc.getChildren()) {
                if (!(child instanceof AbstractAnimationLayerElement)) {
                    scaleAnchor = child;
                    break;
                }
            }

            if (scaleAnchor != null) {
                AbstractFigure scaleAnchorFigure = figuresByElement.get(scaleAnchor);
                if (scaleAnchorFigure != null) {
                    scaleIndex = canvasViewer.getFigureLayer().getChildren().indexOf(scaleAnchorFigure);
                }
            }

            if (aoc.getScale() != null) {
                canvasViewer.getFigureLayer().add(figuresByElement.get(aoc.getScale()), scaleIndex);
            }
        }
    }

    /**
     * Uses the same order as addFigure: shadows, container children and slope go first, then the
     * element, then its attractors and label above it.
     */
    private void reorderFigure(AbstractModelElement element)
    {
        //阴影
        if ((element instanceof IShadowable)) {
            for (Shadow shadow : ((IShadowable)element).getShadows()) {
                reorderFigure(shadow);
            }
        }
        //容器
        if (ModelUtilities.isContainer(element)) {
            for (AbstractModelElement child : ((IContainer)element).getChildren()) {
                reorderFigure(child);
            }
        }
        //坡度
        if ((element instanceof ISloped)) {
            ISloped sloped = (ISloped)element;
            if (sloped.getSlope() != null) {
                reorderFigure(sloped.getSlope());
            }
        }

        //模型元素
        AbstractFigure figure = figuresByElement.get(element);
        if (figure != null) {
            canvasViewer.getFigureLayer().add(figure);
        }

        //吸引子
        if ((element instanceof IAttractable)) {
            for (Attractor attr : ((IAttractable)element).getAttractors()) {
                reorderFigure(attr);
            }
        }

        //标签
        if ((element instanceof AbstractGraphicalElement)) {
            Label label = ((AbstractGraphicalElement)element).getLabel();
            if (label != null) {
                AbstractFigure labelFigure = figuresByElement.get(label);
                if (labelFigure != null) {
                    canvasViewer.getFigureLayer().add(labelFigure);
                }
            }
        }
    }

    /**
     * 启动批量模式
     */
    public void begin() {
        // Calls are not counted, so the first end() closes the batch even if begin() was called
        // more than once.
        inBatch = true;
    }

    /**
     * 结束批量模式
     */
    public void end() {
        // The flag is cleared before update() so that the flush runs and later events update
        // immediately.
        inBatch = false;
        update();
    }

    /**
     * 更新队列中的图形
     */
    public void update() {
        // Walks the dirty set in insertion order, refreshes each figure, and collects a screen
        // area to repaint.
        Rectangle dirtyArea = null;
        for (AbstractModelElement element : dirtyElements) {
            //查找父容器
            AbstractModelElement topLevelParent = null;
            AbstractModelElement parent = element;

            while ((parent != null) && (!(topLevelParent instanceof AbstractContainerElement))) {
                parent = parent.getParent();
                topLevelParent = parent != null ? parent : topLevelParent;
            }

            // Queued elements without a figure on this canvas contribute nothing.
            AbstractFigure figure = figuresByElement.get(element);
            if (figure != null) {
                AbstractContainerElement container = canvasViewer.getContainerElement();

                if (dirtyArea == null) {
                    // The area covers bounds both before and after the update, so the old and the
                    // new positions are repainted. For example, old (0,0,10,10) and new
                    // (20,0,10,10) give (0,0,30,10).
                    dirtyArea = figure.getBounds().getCopy();
                } else {
                    dirtyArea.union(figure.getBounds());
                }

                figure.update();

                dirtyArea.union(figure.getBounds());

                figure.fireUpdated();
            }
        }

        if (dirtyArea != null) {
            // Bounds are scaled to screen coordinates by the zoom and rounded outward, and one
            // pixel is added to width and height. For example, zoom 2 turns (0,0,30,10) into a 61
            // by 21 repaint.
            dirtyArea = Utilities.getCeilBounds(dirtyArea.scale(canvasViewer.getZoomManager().getZoom()));
            canvasViewer.getLayer("Cached Layer").repaint(dirtyArea.x(), dirtyArea.y(), dirtyArea.width() + 1,
                    dirtyArea.height() + 1);
        }

        // The queue is emptied only after the whole loop has run.
        dirtyElements.clear();

        if (iconArea != null) {
            // The icon area is asked to show the changes after each flush.
            iconArea.showChanges();
        }

        //清空选择
        if (clearSelectionPending) {
            // A pending clear switches to the default tool, empties the selection, and resets the
            // flag so it runs only once.
            canvasViewer.getToolManager().setDefaultTool();
            canvasViewer.setSelectionEmpty(true);
            clearSelectionPending = false;
        }

        //在cocoa上临时改变画布大小以强制重绘
        if ("cocoa".equals(Platform.getWS())) {
            // The original size is captured so the canvas can be restored after the forced update,
            // leaving its size unchanged.
            Point size = canvasViewer.getFigureCanvas().getSize();

            canvasViewer.getFigureCanvas().setSize(size.x, size.y + 1);
            canvasViewer.getFigureCanvas().update();

            canvasViewer.getFigureCanvas().setSize(size);
        }
    }

    /**
     * Membership test by the disabler's equals and hashCode in the HashSet.
     */
    public boolean hasDisabler(IDisabler disabler) {
        return disablers.contains(disabler);
    }

    /**
     * An element counts as disabled if any registered disabler says so; with no disablers, nothing
     * is disabled.
     */
    public boolean isElementDisabled(AbstractModelElement element) {
        for (IDisabler each : disablers) {
            if (each.isDisabled(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are ignored. On a real addition, alpha is recomputed for the container's own
     * children and their nested parts; inherited figures keep the alpha they were given.
     */
    public void addDisabler(IDisabler disabler) {
        if (!disablers.contains(disabler)) {
            disablers.add(disabler);
            for (AbstractModelElement child : canvasViewer.getContainerElement().getChildren()) {
                updateDisabledAlpha(child);
            }
        }
    }

    /**
     * Only a disabler that is actually present triggers the recomputation of alpha.
     */
    public void removeDisabler(IDisabler disabler) {
        if (disablers.contains(disabler)) {
            disablers.remove(disabler);
            for (AbstractModelElement child : canvasViewer.getContainerElement().getChildren()) {
                updateDisabledAlpha(child);
            }
        }
    }

    /**
     * A disabled element gets alpha 50 and an enabled one 255. The label is recomputed only while
     * it is shown, and then the slope, shadows and container children are recomputed recursively.
     */
    private void updateDisabledAlpha(AbstractModelElement element) {
        AbstractFigure figure = getFigureByModelElement(element);
        if (figure != null) {
            if (isElementDisabled(element))
                figure.setInheritanceAlpha(50);
            else {
                figure.setInheritanceAlpha(255);
            }
        }
        if ((element instanceof AbstractGraphicalElement)) {
            AbstractGraphicalElement agel = (AbstractGraphicalElement)element;
            if ((agel.isShowLabel()) && (agel.getLabel() != null)) {
                updateDisabledAlpha(agel.getLabel());
            }
        }
        if ((element instanceof ISloped)) {
            updateDisabledAlpha(((ISloped)element).getSlope());
        }
        if ((element instanceof IShadowable)) {
            for (Shadow shadow : ((IShadowable)element).getShadows()) {
                updateDisabledAlpha(shadow);
            }
        }
        if (ModelUtilities.isContainer(element))
            for (AbstractModelElement childElement : ((IContainer)element).getChildren())
                updateDisabledAlpha(childElement);
    }
}
