/*
 * Edits an element's name in place on the diagram canvas by placing an SWT text field, centered
 * and scaled to the current zoom, over the element's label. On activation it temporarily removes
 * the key bindings of the copy, cut, paste, delete and select-all commands so those keystrokes
 * reach the text field, and it hides the label figure and the handle and feedback layers. Each
 * keystroke re-validates the name and updates a severity decoration. Enter, focus loss, a canvas
 * mouse click or a zoom change apply the name through a PropertyCommand, while Esc or any command
 * stack change leaves without applying. Deactivation restores the bindings and layers, disposes
 * the editor and its font, and unregisters the listeners.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.actions.refactor.rename.RenameAction;
import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.LabelFigure;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.objectmodel.commands.ICommandStackListener;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.UserInputValidator;
import com.xj.anylogic.objectmodel.support.refactoring.RenameAbility;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.keys.BindingService;
import org.eclipse.ui.keys.IBindingService;

public class LabelEditTool extends AbstractTool {
	
	/**
	 * Image lookup keyed by this plugin's bundle symbolic name, used only to load the three
	 * decoration cue images below.
	 */
	protected static final ImageManager im	= new ImageManager(AnyLogicGraphicalEditorPlugin.getDefault().getBundle().getSymbolicName());

	
	/**
	 * Each image is copied from its image data during class initialization, and
	 * Display.getCurrent() is null off the SWT UI thread, so this class must first be loaded on
	 * the UI thread.
	 */
	public static final Image ERROR_DECORATOR_IMAGE = new Image(Display.getCurrent(), im.findImage("etool16/error_cue", ImageManager.ImageType.ROOT).getImageData()); 
	public static final Image WARNING_DECORATOR_IMAGE = new Image(Display.getCurrent(), im.findImage("etool16/warning_cue", ImageManager.ImageType.ROOT).getImageData()); 
	public static final Image INFO_DECORATOR_IMAGE = new Image(Display.getCurrent(), im.findImage("etool16/tooltip_cue", ImageManager.ImageType.ROOT).getImageData()); 
	
	/**
	 * Shown in place of an OK status when the typed name would need a refactoring rename, as a
	 * hint that one is available.
	 */
	private static final IStatus refactoringStatus = new Status(Status.INFO, "com.xj.anylogic.core", 0,  UiStrings.renameRefactoringHint, null);
	
	/**
	 * Allows MOD1+Enter to start a refactoring rename; the label-handle constructor leaves it
	 * true.
	 */
	private boolean renameEnabled = true;
	
	/**
	 * Set by validateName whenever the result is not an error, so after an error it keeps the
	 * value from the last non-error validation.
	 */
	private boolean needsRefactoring = false;
	
	/**
	 * Latest validation result; Enter and commitName apply nothing while its severity is ERROR.
	 */
	private IStatus validationStatus = Status.OK_STATUS;
	
	/** Label being edited */
	Label label;

	/**
	 * When set, activate takes the element from the viewer selection instead of from the
	 * constructor.
	 */
	LabelHandle labelHandle;
	/**
	 * For a Shadow, the displayed and changed name belongs to its parent element.
	 */
	private AbstractGraphicalElement element;
	
	/** Text area for editing label */
	private Text textEditor;
	/** Font of the text editor, scaled to the current zoom */
	private Font font;
	
	/**
	 * Sits at the top-left of the text field and displays the severity image and message of
	 * validationStatus.
	 */
	private ControlDecoration errorDecoration;

	/**
	 * Registered at the end of activate and removed in deactivate.
	 */
	private EditListener listener = new EditListener();

	/**
	 * Bindings taken out of the binding service in activate and put back in deactivate; cleared at
	 * each activation.
	 */
	List<Binding> removedBindings = new ArrayList<>();
	/**
	 * Stays null when the workbench binding service is not a BindingService, in which case no
	 * bindings are removed or restored.
	 */
	private BindingService bindingService;
	
	/** Creates tool for editing specified label handle
	 * 
	 * @param label Label handle
	 */
	public LabelEditTool(LabelHandle label) {
		this.labelHandle = label;
	}
	
	/** Creates tool for editing the label of specified element
	 * 
	 * @param element element whose name is edited
	 * @param isRenameEnabled whether renaming with refactoring is allowed
	 */
	public LabelEditTool(AbstractGraphicalElement element, boolean isRenameEnabled) {
		this.element = element;
		this.renameEnabled = isRenameEnabled;
	}

	protected Point translateToModelCoordinates(Point p) {
		return p;
	}
	@Override
	public void activate(ToolManager toolManager) {
		Object service = PlatformUI.getWorkbench().getAdapter(IBindingService.class);
		if (service instanceof BindingService){ 
			bindingService = (BindingService)service;
			String[] commandIds = { "com.xj.anylogic.commands.CopyCommand", "com.xj.anylogic.commands.CutCommand", "com.xj.anylogic.commands.PasteCommand", "com.xj.anylogic.commands.DeleteCommand", "com.xj.anylogic.commands.SelectAllCommand" };

			// Holds the best active trigger sequence of each command; commands without one are
			// skipped.
			List removedSequences = new ArrayList();
			
			for(String commandId : commandIds){
		    	TriggerSequence bestActiveBindingFor = bindingService.getBestActiveBindingFor(commandId);
				if(bestActiveBindingFor != null)
		    		removedSequences.add(bestActiveBindingFor);
		    }
			
			removedBindings.clear();			
			// Every binding whose trigger equals one of those sequences is removed, not only the
			// command's own binding, so the keystroke fires no command at all while the text field
			// has focus.
			for(Binding binding : bindingService.getBindings()){
				if(removedSequences.contains(binding.getTriggerSequence()))
					removedBindings.add(binding);
			}
			
						
			for(Binding binding : removedBindings){
				bindingService.removeBinding(binding);
			}	
		}
		
		super.activate(toolManager);
		// Only a selection of exactly one element is used; otherwise element stays as it was and,
		// if null, the tool falls back to the default tool.
		if ((labelHandle != null)) {
			// Take the element from the current selection
			Collection<?> all = getViewer().getSelectedElements();
			if (all.size() == 1) {
				this.element = (AbstractGraphicalElement) all.iterator().next();
			}
		}
		if (this.element == null) {
			// Do nothing if no element is selected
			toolManager.setDefaultTool();
			return;
		}
		
		// The label figure is hidden so the text field appears in its place; the handle and
		// feedback layers are hidden so nothing draws over the editor.
		this.label = element.getLabel();
		AbstractFigure figure = getViewer().getFigureManager().getFigureByModelElement(this.label);
		if (figure != null) { // Should never be null, but still
			figure.setVisible(false);			
		}
		
		getViewer().getHandleLayer().setVisible(false);
		getViewer().getFeedbackLayer().setVisible(false);
		
		// The decoration is created after the text field because it attaches to that control.
		showTextEditor();
		showErrorDecoration();
		
		listener.registerListeners();
		
	}
	@Override
	public void deactivate() {
		// Guarded so a second call, or a call on a tool that never activated, restores nothing
		// twice.
		if (isActivated()) {

			if (bindingService != null){
				for(Binding binding : removedBindings)
					bindingService.addBinding(binding);
			}
				
			// Refreshes and repaints the label that activate hid, so it shows any applied name.
			AbstractFigure figure = getViewer().getFigureManager().getFigureByModelElement(this.label);
			if (figure != null) {
				figure.update();
				getViewer().repaint();
			}
			
			getViewer().getHandleLayer().setVisible(true);
			getViewer().getFeedbackLayer().setVisible(true);
			
			disposeTextEditor();
			listener.unregisterListeners();
			
			getViewer().notifySelectionListeners();
			super.deactivate();
		}
	}
	/** Renders Text Editor in place of  our label */
	private void showTextEditor() {
		// Kept invisible until it is sized, positioned and has its listeners; it is shown at the
		// end of this method.
		this.textEditor = new Text(getViewer().getFigureCanvas(), SWT.BORDER);
		this.textEditor.setVisible(false);
		
		final double zoom = getViewer().getZoomManager().getZoom();

		// Recalculate desired font using current zoom. 
		if ((font != null) && (font != FigureConstants.LABEL_FONT)){
			font.dispose();
		}
		font = FigureConstants.LABEL_FONT;
		FontData[] fontData = font.getFontData();
		
		// Font heights are scaled by the zoom and rounded; for example zoom 1.5 and height 9 give
		// round(13.5) = 14. The new font is owned by this tool and disposed in disposeTextEditor.
		if(zoom != 1.0){
			for (int i = 0; i < fontData.length; i++) {
				fontData[i].setHeight((int) Math.round(zoom
						* fontData[i].getHeight()));
			}
			
			font = new Font(textEditor.getDisplay(), fontData);
		}
		// Apply font and text 
		this.textEditor.setFont(font);
		// A Shadow shows its parent's name, matching the element whose name is changed on commit.
		if(element instanceof Shadow)
			this.textEditor.setText(element.getParent().getName());
		else
			this.textEditor.setText(element.getName());
		
		// select text for easier editing
		this.textEditor.setSelection(0, this.textEditor.getText().length());
		
		// calculate center of label in screen coordinates
		AbstractFigure figure = getViewer().getFigureManager().getFigureByModelElement(this.label);
		((LabelFigure)figure).forceUpdate();
		
		// The label center is in model coordinates, so it is scaled by the zoom, made relative to
		// the canvas, and shifted by half the editor size; for example center (100,40) at zoom 2
		// becomes (200,80), and a 60x20 editor is then moved back by (30,10) before placement.
		Point point = figure.getBounds().getCenter();
		if(zoom != 1.0){
        	point.x = Utilities.getScaled(point.x, zoom);
        	point.y = Utilities.getScaled(point.y, zoom);
		}

        getViewer().translateToRelative(point);
		

		// Calculate size accorfing to text
		textEditor.setSize(textEditor.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
		
		// Translate point towards center of current label
		point.translate(-textEditor.getSize().x/2, -textEditor.getSize().y/2);
		
		this.textEditor.setLocation(point.getSWTPoint());
		// On every edit the field is resized to fit the text, the caret is briefly moved to the
		// start and shown so the beginning scrolls into view, the user's selection is restored,
		// and the name is validated and the decoration refreshed.
		this.textEditor.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e) {
				org.eclipse.swt.graphics.Point size = textEditor.computeSize(SWT.DEFAULT,SWT.DEFAULT, true);
				textEditor.setSize(size);
				org.eclipse.swt.graphics.Point selection = textEditor.getSelection();
				textEditor.setSelection(0, 0);
				textEditor.showSelection();				
				textEditor.setSelection(selection.x, selection.y);
				validateName(textEditor.getText());
				updateDecoration();
			}});
		this.textEditor.addKeyListener(new KeyListener(){
			@Override
			public void keyPressed(KeyEvent e) {
				// Esc leaves without applying, since deactivate does not commit.
				if(e.keyCode == SWT.ESC){
					getToolManager().setDefaultTool();
				} else if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR){ 
					// While the name is an error, Enter does nothing and the field stays open.
					if(validationStatus.getSeverity() != IStatus.ERROR){
						// stateMask must equal MOD1 exactly, so extra modifiers fall through to a
						// plain rename. The text is read before setDefaultTool, because
						// deactivation disposes the text field.
						if(e.stateMask == SWT.MOD1 && renameEnabled && needsRefactoring){ // MOD1+Enter renames with refactoring
							final String newName = textEditor.getText(); 
							getToolManager().setDefaultTool();
							
							Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							
							RenameAction.performRename(element, newName, shell);
						} else {
						// Plain rename through the command stack; a Shadow renames its parent.
						AbstractGraphicalElement labelParent = element;
						if( element instanceof Shadow )
						{
							labelParent = (AbstractGraphicalElement)element.getParent();
						}
						new PropertyCommand(getViewer().getContainerElement(), labelParent, "Name", textEditor.getText()).executeInStack(UiStrings.renameCommandName);
						// Executing the command may already have deactivated the tool through
						// stackChanged, so the switch is made only if still active.
						if (isActivated()) {
							getToolManager().setDefaultTool();
						}
						}						  
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				
			}});
		// Focus leaving the field applies the name through the same path as a canvas click or zoom
		// change.
		this.textEditor.addFocusListener(new FocusListener(){

			@Override
			public void focusGained(FocusEvent e) {
				
			}
			/** Text Editor lost focus, need to save value and deregister listener*/
			@Override
			public void focusLost(FocusEvent e) {
				// Save value and exit edit mode
				listener.commitName();
			}});
		this.textEditor.setVisible(true);
		this.textEditor.setFocus();
		
	}
	
	private void showErrorDecoration() {
		this.errorDecoration = new ControlDecoration(this.textEditor, SWT.TOP | SWT.LEFT);
		this.errorDecoration.show();
	}
	
	/**
	 * OK hides the decoration and its hover; every other severity sets the matching image, an
	 * unknown severity keeps the previous image, and the status message is then shown as
	 * description and hover text.
	 */
	private void updateDecoration() {
		switch (validationStatus.getSeverity()) {
		case IStatus.OK:
			errorDecoration.hide();
			errorDecoration.hideHover();
			return;
		case IStatus.WARNING:
			errorDecoration.setImage(WARNING_DECORATOR_IMAGE);
			break;
		case IStatus.INFO:
			errorDecoration.setImage(INFO_DECORATOR_IMAGE);
			break;
		case IStatus.ERROR:
			errorDecoration.setImage(ERROR_DECORATOR_IMAGE);
			break;
		default:
			break;
		}
		
		errorDecoration.show();
		errorDecoration.setDescriptionText(validationStatus.getMessage());
		errorDecoration.showHoverText(validationStatus.getMessage());
	}
	
	/**
	 * Example: an element with RenameAbility.REFACTORING named queue and typed text queue1 gives
	 * needsRefactoring true; if the validator returned OK and renaming is enabled, the status
	 * becomes the INFO refactoring hint.
	 */
	private void validateName(String name) {
		
		validationStatus = UserInputValidator.validatePropertyValue(this.element, "Name", name);
		
		if(validationStatus.getSeverity() != IStatus.ERROR){
			// If validation status is positive
			String currentName = (this.element instanceof Shadow) ? this.element.getParent().getName() : this.element.getName();
			needsRefactoring = RenameAbility.get(this.element) == RenameAbility.REFACTORING && !currentName.equals(name);
		}
		
		if(validationStatus.isOK() && renameEnabled && needsRefactoring){
			validationStatus = refactoringStatus;
		}
		
		
		
	}
	
	private void disposeTextEditor() {
		if (this.textEditor != null) {
			this.textEditor.dispose();
		}
		// LABEL_FONT is shared and is never disposed here; only a zoom-scaled copy is.
		if ((font != null) && (font != FigureConstants.LABEL_FONT)) {
			font.dispose();
		}
		font = null;
	}
	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_NORMAL;
	}
	
	/**
	 * Any mouse press on the canvas applies the name and ends editing.
	 */
	@Override
	public boolean mouseDown(MouseEvent me) {
		listener.commitName();
		return true;
	}
	
	/** Listens for any events that could lead to changes and applies changes to label resource */
	private class EditListener implements ZoomListener, ICommandStackListener {
		@Override
		public void zoomChanged(double zoom) {
			commitName();
		}
		
		@SuppressWarnings("deprecation")
		public void registerListeners() {
			getViewer().getZoomManager().addZoomListener(this);
			AnylogicWorkspace.getCommandStack().addCommandStackListener(this);			
		}

		@SuppressWarnings("deprecation")
		public void unregisterListeners() {
			getViewer().getZoomManager().removeZoomListener(this);
			AnylogicWorkspace.getCommandStack().removeCommandStackListener(this);			
		}

		/** Applies the edited name if it is valid and leaves edit mode */
		public void commitName() {
 			// The text is applied even when unchanged; on an error status nothing is applied, but
 			// the tool still returns to the default tool.
 			if (isActivated()) {
				String newName = textEditor.getText();
				if(validationStatus.getSeverity() != IStatus.ERROR){
					AbstractGraphicalElement labelParent = element;
					if (element instanceof Shadow) {
						labelParent = (AbstractGraphicalElement)element.getParent();
					}
					new PropertyCommand(getViewer().getContainerElement(), labelParent, "Name", newName).executeInStack(UiStrings.renameCommandName);
				}
				// Executing the command can trigger stackChanged and deactivate the tool, so the
				// active state is checked again.
				if(isActivated()){
					getToolManager().setDefaultTool();
				}
				
			}
		}

		public void startExecution() {
		}

		public void endExecution() {
		}
		
		/** 
		 * Command stack has been changed - exit edit mode
		 */
		public void stackChanged() {
			// Any change to the command stack, such as an undo, ends editing without applying the
			// typed name.
			if(isActivated())
				getToolManager().setDefaultTool();
		}
		

	}
}
