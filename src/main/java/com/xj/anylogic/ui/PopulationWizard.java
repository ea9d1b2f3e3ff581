package com.xj.anylogic.ui;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.lang.model.SourceVersion;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard that defines a new population when an agent is dropped from the palette: a new or an
 * existing agent type, the population name, its size and placement. Licence limits reached force
 * an existing type (no more types) or a type without population (no more populations).
 */
public class PopulationWizard extends Wizard {

	private final ActiveObjectClass owner;
	private final Set<CountLimit> limits;
	private final PopulationWizardModel settings = new PopulationWizardModel();
	private final List<ActiveObjectClass> classes = new ArrayList<ActiveObjectClass>();

	public PopulationWizard(ActiveObjectClass owner, FakeAgent agent, Set<CountLimit> limits, String title) {
		this.owner = owner;
		this.limits = limits;
		setWindowTitle(title);
		if (owner.getModel() != null) {
			classes.addAll(owner.getModel().getActiveObjectClasses());
		}
		settings.flowChartsUsage.setValue(agent.getFlowChartsUsage());
		String name = freeClassName("MyAgent");
		settings.className.setValue(name);
		settings.populationName.setValue(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "s");
		if (limits.contains(CountLimit.ACTIVE_OBJECT_CLASSES)) {
			settings.useExistingClass.setValue(true);
			settings.existingClass.setValue(classes.isEmpty() ? null : classes.get(0));
		}
		if (limits.contains(CountLimit.EMBEDDED_OBJECTS)) {
			settings.placement.setValue(PlacementMode.CLASS_ONLY);
		}
		addPage(new PopulationPage());
	}

	private String freeClassName(String base) {
		Set<String> names = new HashSet<String>();
		for (ActiveObjectClass c : classes) {
			names.add(c.getName());
		}
		return ElementCreator.freeName(base, names);
	}

	public PopulationWizardModel getSettings() {
		return settings;
	}

	@Override
	public boolean performFinish() {
		return ((PopulationPage) getPages()[0]).store();
	}

	/** The single page of the wizard. */
	private class PopulationPage extends WizardPage {

		private Button newClass, existingClass, empty;
		private Text className, populationName;
		private Combo classCombo, placement;
		private Spinner count;

		PopulationPage() {
			super("population");
			setTitle(getWindowTitle());
			setDescription("Define the agent type and the population of agents");
		}

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayout(new GridLayout(2, false));
			newClass = radio(c, "Create a new agent type:");
			className = new Text(c, SWT.BORDER);
			className.setText(settings.className.getValue());
			existingClass = radio(c, "Use an existing agent type:");
			classCombo = new Combo(c, SWT.READ_ONLY);
			for (ActiveObjectClass aoc : classes) {
				classCombo.add(aoc.getName());
			}
			if (!classes.isEmpty()) {
				classCombo.select(0);
			}
			new Label(c, SWT.NONE).setText("Placement:");
			placement = new Combo(c, SWT.READ_ONLY);
			for (PlacementMode mode : PlacementMode.values()) {
				placement.add(mode.name().charAt(0) + mode.name().substring(1).toLowerCase().replace('_', ' '));
			}
			placement.select(settings.placement.getValue().ordinal());
			new Label(c, SWT.NONE).setText("Population name:");
			populationName = new Text(c, SWT.BORDER);
			populationName.setText(settings.populationName.getValue());
			new Label(c, SWT.NONE).setText("Number of agents:");
			count = new Spinner(c, SWT.BORDER);
			count.setValues(settings.agentCount.getValue(), 0, Integer.MAX_VALUE, 0, 1, 100);
			empty = new Button(c, SWT.CHECK);
			empty.setText("Empty population (agents are added later)");
			empty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			for (Control control : new Control[] { className, classCombo, populationName, count }) {
				control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			}
			boolean classesLimited = limits.contains(CountLimit.ACTIVE_OBJECT_CLASSES);
			newClass.setSelection(!classesLimited);
			newClass.setEnabled(!classesLimited);
			existingClass.setSelection(classesLimited);
			existingClass.setEnabled(!classes.isEmpty());
			placement.setEnabled(!limits.contains(CountLimit.EMBEDDED_OBJECTS));
			for (Control w : new Control[] { newClass, existingClass, empty, className, populationName, classCombo, placement, count }) {
				w.addListener(w instanceof Text ? SWT.Modify : SWT.Selection, e -> validate());
			}
			setControl(c);
			validate();
		}

		private Button radio(Composite c, String text) {
			Button b = new Button(c, SWT.RADIO);
			b.setText(text);
			return b;
		}

		private void validate() {
			boolean useExisting = existingClass.getSelection();
			boolean classOnly = placement.getSelectionIndex() == PlacementMode.CLASS_ONLY.ordinal();
			className.setEnabled(!useExisting);
			classCombo.setEnabled(useExisting);
			populationName.setEnabled(!classOnly);
			count.setEnabled(!classOnly && !empty.getSelection());
			empty.setEnabled(!classOnly);
			String error = null;
			if (useExisting && classCombo.getSelectionIndex() < 0) {
				error = "Choose an agent type";
			} else if (!useExisting && !SourceVersion.isIdentifier(className.getText())) {
				error = "The agent type name must be a Java identifier";
			} else if (!useExisting && !freeClassName(className.getText()).equals(className.getText())) {
				error = "An agent type with this name already exists";
			} else if (useExisting && classOnly) {
				error = "Nothing to create: choose a new agent type or a population";
			} else if (!classOnly && !SourceVersion.isIdentifier(populationName.getText())) {
				error = "The population name must be a Java identifier";
			} else if (!classOnly && isNameUsed(populationName.getText())) {
				error = "An element with this name already exists";
			}
			setErrorMessage(error);
			setPageComplete(error == null);
		}

		private boolean isNameUsed(String name) {
			for (AbstractModelElement e : owner.getChildren()) {
				if (name.equals(e.getName())) {
					return true;
				}
			}
			return false;
		}

		boolean store() {
			if (!isPageComplete()) {
				return false;
			}
			boolean useExisting = existingClass.getSelection();
			settings.useExistingClass.setValue(useExisting);
			settings.existingClass.setValue(useExisting ? classes.get(classCombo.getSelectionIndex()) : null);
			settings.className.setValue(className.getText());
			settings.placement.setValue(PlacementMode.values()[placement.getSelectionIndex()]);
			settings.populationName.setValue(populationName.getText());
			settings.agentCount.setValue(count.getSelection());
			settings.emptyPopulation.setValue(empty.getSelection());
			return true;
		}
	}
}
