/*
 * Builds a three-page wizard whose pages read and write one shared PopulationWizardModel. The
 * constructor seeds that model from the dropped agent, the model's agent types and the licence
 * limits, and each page builds its controls from those values. The parameters page writes straight
 * into the model's parameter list as rows are added or removed. performFinish copies the first and
 * third pages back into the model; if the first page is incomplete, finish returns false and
 * nothing from the presentation page is stored. A caller reads the result through getSettings.
 */
package com.xj.anylogic.ui;

import com.xj.anylogic.application.Perspective;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.util.MutablePair;
import com.xj.anylogic.views.palette.PaletteView;
import com.xj.anylogic.views.palette.model.PaletteItem;
import com.xj.anylogic.views.palette.model.PalettePage;
import com.xj.anylogic.views.palette.model.PictureItem;
import com.xj.anylogic.views.palette.model.PicturesPage;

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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard that defines a new population when an agent is dropped from the palette: a new or an
 * existing agent type, the population name, its size and placement; the parameters of the type
 * and their values in the population; the agent's picture (one of the palette's Pictures page)
 * and a shape file of a GIS map beside the population. Licence limits reached force an existing
 * type (no more types) or a type without population (no more populations).
 */
public class PopulationWizard extends Wizard {

	/**
	 * The class the population is placed in; the population name is checked against its children.
	 */
	private final ActiveObjectClass owner;
	/**
	 * Licence limits already reached; they preset and lock choices in the constructor and on the
	 * first page.
	 */
	private final Set<CountLimit> limits;
	private final PopulationWizardModel settings = new PopulationWizardModel();
	/**
	 * The model's agent types at construction time; the first page's combo lists them in this
	 * order, so a combo index is an index into this list.
	 */
	private final List<ActiveObjectClass> classes = new ArrayList<ActiveObjectClass>();
	/**
	 * Every item of every Pictures page of the palette, in page and category order; the picture
	 * combo lists them after "None", so combo index i maps to element i - 1.
	 */
	private final List<PictureItem> pictures = new ArrayList<PictureItem>();

	public PopulationWizard(ActiveObjectClass owner, FakeAgent agent, Set<CountLimit> limits, String title) {
		this.owner = owner;
		this.limits = limits;
		setWindowTitle(title);
		// A class outside any model leaves the list empty, so no existing type can be chosen and
		// no type name clashes.
		if (owner.getModel() != null) {
			classes.addAll(owner.getModel().getActiveObjectClasses());
		}
		settings.flowChartsUsage.setValue(agent.getFlowChartsUsage());
		// The population name is derived from the type name: a lower-case first letter plus "s",
		// so "MyAgent" gives "myAgents".
		String name = freeClassName("MyAgent");
		settings.className.setValue(name);
		settings.populationName.setValue(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "s");
		// With the type limit reached, an existing type is forced and the first one is
		// preselected, or null when the model has none.
		if (limits.contains(CountLimit.ACTIVE_OBJECT_CLASSES)) {
			settings.useExistingClass.setValue(true);
			settings.existingClass.setValue(classes.isEmpty() ? null : classes.get(0));
		}
		if (limits.contains(CountLimit.EMBEDDED_OBJECTS)) {
			settings.placement.setValue(PlacementMode.CLASS_ONLY);
		}
		// Every item found on a Pictures page of the palette view is taken as a PictureItem.
		PaletteView palette = (PaletteView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(Perspective.PALETTE_VIEW_ID);
		for (PalettePage page : palette.getPages()) {
			if (page instanceof PicturesPage) {
				for (String category : page.getCategories()) {
					for (PaletteItem item : page.getItems(category)) {
						pictures.add((PictureItem) item);
					}
				}
			}
		}
		// The order matters: performFinish reaches the population page at index 0 and the
		// presentation page at index 2.
		addPage(new PopulationPage());
		addPage(new ParametersPage());
		addPage(new PresentationPage());
	}

	/** The constant's name as shown: "OPTIONS_LIST" gives "Options list". */
	private static String text(Enum<?> value) {
		// The first character is kept as is and the rest lower-cased, so a one-word constant such
		// as SINGLE gives "Single".
		return value.name().charAt(0) + value.name().substring(1).toLowerCase().replace('_', ' ');
	}

	private String freeClassName(String base) {
		// Names of all known agent types; validate treats any result other than the base name
		// itself as a clash.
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
		// An incomplete first page refuses finish and keeps the wizard open; the parameters page
		// needs no store step because it edits the model directly.
		if (!((PopulationPage) getPages()[0]).store()) {
			return false;
		}
		((PresentationPage) getPages()[2]).store();
		return true;
	}

	/** The first page of the wizard: the agent type and the population. */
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
			// Two columns: each radio or label sits left of its field, and the empty check box
			// spans both.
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
				placement.add(text(mode));
			}
			// The combo lists PlacementMode values in declaration order, so an ordinal is a combo
			// index and store maps the index back with values().
			placement.select(settings.placement.getValue().ordinal());
			new Label(c, SWT.NONE).setText("Population name:");
			populationName = new Text(c, SWT.BORDER);
			populationName.setText(settings.populationName.getValue());
			new Label(c, SWT.NONE).setText("Number of agents:");
			count = new Spinner(c, SWT.BORDER);
			// Minimum 0, maximum Integer.MAX_VALUE, no decimal digits, step 1, page step 100.
			count.setValues(settings.agentCount.getValue(), 0, Integer.MAX_VALUE, 0, 1, 100);
			empty = new Button(c, SWT.CHECK);
			empty.setText("Empty population (agents are added later)");
			empty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			for (Control control : new Control[] { className, classCombo, populationName, count }) {
				control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			}
			// With the type limit, the new-type radio is off and disabled. With the limit and no
			// types at all, both radios are disabled, existing stays selected and validate reports
			// "Choose an agent type", so the page never completes.
			boolean classesLimited = limits.contains(CountLimit.ACTIVE_OBJECT_CLASSES);
			newClass.setSelection(!classesLimited);
			newClass.setEnabled(!classesLimited);
			existingClass.setSelection(classesLimited);
			existingClass.setEnabled(!classes.isEmpty());
			placement.setEnabled(!limits.contains(CountLimit.EMBEDDED_OBJECTS));
			for (Control w : new Control[] { newClass, existingClass, empty, className, populationName, classCombo, placement, count }) {
				// Text fields report edits with Modify, buttons and combos with Selection; each
				// change reruns validate.
				w.addListener(w instanceof Text ? SWT.Modify : SWT.Selection, e -> validate());
			}
			setControl(c);
			// The first run sets the enabled states and any error before the user acts.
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
			// Only the first failing check is shown. For example an existing type with the Class
			// only placement gives "Nothing to create", since neither a type nor a population
			// would be made.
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

		/**
		 * The index of classCombo is valid here because validate only completes the page with a
		 * selection when an existing type is used.
		 */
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
			// The count is stored whatever the spinner's enabled state, so placement and
			// emptyPopulation decide whether it applies.
			settings.agentCount.setValue(count.getSelection());
			settings.emptyPopulation.setValue(empty.getSelection());
			return true;
		}
	}

	/**
	 * The parameters of the agent type: a table of definitions, added one at a time from the
	 * fields above it. Options lists and distributions take the name of their list and its
	 * options, as "red=30, green=70" (the weights are read by distributions only).
	 */
	private class ParametersPage extends WizardPage {

		private Text name, defaultValue, listName, options;
		private Combo type, kind;
		private Button add, remove;
		private Table table;

		ParametersPage() {
			super("parameters");
			setTitle(getWindowTitle());
			setDescription("Define the parameters of the agent type and their values in the population");
		}

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			// Four columns hold two label-and-field pairs per row; the buttons take one cell each
			// and the table spans the whole row.
			c.setLayout(new GridLayout(4, false));
			name = field(c, "Name:");
			kind = combo(c, "Kind:");
			for (ParameterKind k : ParameterKind.values()) {
				kind.add(text(k));
			}
			type = combo(c, "Type:");
			for (ParameterType t : ParameterType.values()) {
				type.add(t.getText());
			}
			defaultValue = field(c, "Default value:");
			listName = field(c, "Option list:");
			options = field(c, "Options (name=weight):");
			add = new Button(c, SWT.PUSH);
			add.setText("Add");
			remove = new Button(c, SWT.PUSH);
			remove.setText("Remove");
			table = new Table(c, SWT.BORDER | SWT.FULL_SELECTION);
			table.setHeaderVisible(true);
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
			for (String column : new String[] { "Name", "Type", "Kind", "Default value", "Options" }) {
				TableColumn tc = new TableColumn(table, SWT.NONE);
				tc.setText(column);
				tc.setWidth(140);
			}
			// Both combos get a selection before validate runs, since kind() reads the selection
			// index.
			kind.select(0);
			type.select(0);
			for (Control w : new Control[] { name, kind, type, listName }) {
				w.addListener(w instanceof Text ? SWT.Modify : SWT.Selection, e -> validate());
			}
			add.addListener(SWT.Selection, e -> add());
			// The model list and the table are kept parallel, so the same index is removed from
			// both.
			remove.addListener(SWT.Selection, e -> {
				settings.parameters.getValue().remove(table.getSelectionIndex());
				table.remove(table.getSelectionIndex());
				validate();
			});
			table.addListener(SWT.Selection, e -> validate());
			setControl(c);
			validate();
		}

		private Text field(Composite c, String label) {
			new Label(c, SWT.NONE).setText(label);
			Text text = new Text(c, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			return text;
		}

		private Combo combo(Composite c, String label) {
			new Label(c, SWT.NONE).setText(label);
			return new Combo(c, SWT.READ_ONLY);
		}

		private ParameterKind kind() {
			return ParameterKind.values()[kind.getSelectionIndex()];
		}

		/** Options lists and distributions, and only they, are of the option list type. */
		private boolean listKind() {
			return kind() == ParameterKind.OPTIONS_LIST || kind() == ParameterKind.DISTRIBUTION;
		}

		private void validate() {
			// A list kind forces the options-list type and locks the combo. Picking that type by
			// hand for another kind is undone, falling back to the first type.
			if (listKind()) {
				type.select(ParameterType.OPTIONS_LIST.ordinal());
			} else if (type.getSelectionIndex() == ParameterType.OPTIONS_LIST.ordinal()) {
				type.select(0);
			}
			type.setEnabled(!listKind());
			defaultValue.setEnabled(kind() != ParameterKind.DISTRIBUTION);
			listName.setEnabled(listKind());
			options.setEnabled(listKind());
			remove.setEnabled(table.getSelectionIndex() >= 0);
			String error = null;
			if (!SourceVersion.isIdentifier(name.getText())) {
				// An empty name raises no error, but Add stays disabled, so the form cleared after
				// an add is not flagged.
				error = name.getText().isEmpty() ? null : "The parameter name must be a Java identifier";
			} else if (settings.parameters.getValue().stream().anyMatch(d -> d.getName().equals(name.getText()))) {
				error = "A parameter with this name already exists";
			} else if (listKind() && !SourceVersion.isIdentifier(listName.getText())) {
				error = "The option list name must be a Java identifier";
			}
			setErrorMessage(error);
			add.setEnabled(error == null && !name.getText().isEmpty());
		}

		private void add() {
			// A distribution leaves the default value field disabled, so its definition gets an
			// empty default.
			ParameterDefinition def = new ParameterDefinition(name.getText(), type.getText(), kind(),
					defaultValue.isEnabled() ? defaultValue.getText() : "");
			if (listKind()) {
				def.setOptionsListReference(new OptionsListReference(listName.getText()));
				// Each comma piece splits at its first "=": "red=30, green=70" gives (red, 30) and
				// (green, 70), "blue" gives (blue, ""), and empty pieces such as after a trailing
				// comma are skipped.
				for (String option : options.getText().split(",")) {
					String[] pair = option.split("=", 2);
					if (!pair[0].trim().isEmpty()) {
						def.getOptions().add(new MutablePair<String, String>(pair[0].trim(), pair.length > 1 ? pair[1].trim() : ""));
					}
				}
			}
			if (kind() == ParameterKind.DISTRIBUTION) {
				def.setDistribution(new CustomDistribution());
			}
			settings.parameters.getValue().add(def);
			// For list kinds, the Type column shows the option list name instead of the type.
			new TableItem(table, SWT.NONE).setText(new String[] { def.getName(),
					listKind() ? listName.getText() : def.getType(), kind.getText(), def.getDefaultValue(),
					options.isEnabled() ? options.getText() : "" });
			// Clearing the name fires Modify, so validate disables Add until a new name is typed.
			for (Text text : new Text[] { name, defaultValue, listName, options }) {
				text.setText("");
			}
		}
	}

	/** The agent's picture, which becomes the presentation of the agent type, and the GIS map. */
	private class PresentationPage extends WizardPage {

		private Combo picture;
		private Text mapSource;

		PresentationPage() {
			super("presentation");
			setTitle(getWindowTitle());
			setDescription("Choose the picture of the agent and a shape file of a GIS map");
		}

		public void createControl(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			// Three columns: label, field and Browse button; the picture combo spans the last two.
			c.setLayout(new GridLayout(3, false));
			new Label(c, SWT.NONE).setText("Agent picture:");
			picture = new Combo(c, SWT.READ_ONLY);
			picture.add("None");
			for (PictureItem item : pictures) {
				picture.add(item.getName());
			}
			picture.select(0);
			picture.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			new Label(c, SWT.NONE).setText("GIS map shape file:");
			mapSource = new Text(c, SWT.BORDER);
			mapSource.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button browse = new Button(c, SWT.PUSH);
			browse.setText("Browse...");
			browse.addListener(SWT.Selection, e -> {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
				dialog.setFilterExtensions(new String[] { "*.shp" });
				// A cancelled dialog returns null and leaves the typed path unchanged.
				String file = dialog.open();
				if (file != null) {
					mapSource.setText(file);
				}
			});
			setControl(c);
		}

		/** The chosen picture is made a group of copies of its shapes, as the palette drops them. */
		void store() {
			Group group = null;
			// Index 0 is "None", which leaves the presentation element null.
			if (picture.getSelectionIndex() > 0) {
				group = ElementCreator.create(Group.class);
				// The group is named by ElementCreator.generateName against the chosen existing
				// type.
				group.setName(ElementCreator.generateName(group, settings.existingClass.getValue()));
				for (Object shape : (List<?>) pictures.get(picture.getSelectionIndex() - 1).createDragData(null)) {
					try {
						// Each shape is cloned before it joins the group; a shape that cannot be
						// cloned is left out and the rest are still added.
						group.addModelElement((AbstractModelElement) ((AbstractModelElement) shape).clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
			settings.presentationElement.setValue(group);
			// An empty path is stored as null, meaning no map.
			settings.mapSource.setValue(mapSource.getText().isEmpty() ? null : mapSource.getText());
		}
	}
}
