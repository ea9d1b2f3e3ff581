/*
 * Turns off saving and restoring workbench state, gives each window an
 * ApplicationWorkbenchWindowAdvisor and the perspective as its first layout, and after startup
 * creates a fresh model with one agent class and opens it in the graphical editor.
 */
package com.xj.anylogic.application;

import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.support.ElementContainerEditorInput;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens one window in the perspective and, once it is up, a new agent class in the editor.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String EDITOR_ID = "com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor";

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// Without restored state every start opens the initial perspective instead of the last
		// layout.
		configurer.setSaveAndRestore(false);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	@Override
	public void postStartup() {
		// postStartup runs once the window is up, so there is an active page to open the editor
		// in.
		IWorkbenchPage page = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			openNewAgentClass(page);
		} catch (PartInitException e) {
			// A failed opening leaves the window without an editor rather than stopping the start.
			e.printStackTrace();
		}
	}

	/**
	 * Creates a model holding one agent class in the workspace and opens that class in the editor.
	 */
	public static ActiveObjectClass openNewAgentClass(IWorkbenchPage page) throws PartInitException {
		Model model = new Model("Model");
		// Each call adds a new model, so calling twice leaves two models named "Model" in the
		// workspace.
		AnylogicWorkspace.getWorkspace().addModel(model);
		ActiveObjectClass agentClass = new ActiveObjectClass("Main");
		model.addModelElement(agentClass);
		// A null element means nothing is selected in the editor; true activates it.
		page.openEditor(new ElementContainerEditorInput(agentClass, null), EDITOR_ID, true);
		return agentClass;
	}
}
