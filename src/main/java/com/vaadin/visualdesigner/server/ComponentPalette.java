package com.vaadin.visualdesigner.server;

import com.vaadin.data.Property;
import com.vaadin.event.Transferable;
import com.vaadin.event.TransferableImpl;
import com.vaadin.event.dd.DragSource;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PopupDateField;
import com.vaadin.ui.Select;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.visualdesigner.server.components.AddonComponentIcon;
import com.vaadin.visualdesigner.server.components.ComponentIcon;
import com.vaadin.visualdesigner.server.components.EditableEmbedded;
import com.vaadin.visualdesigner.server.layouts.AliasComponent;
import com.vaadin.visualdesigner.server.layouts.EditableAbsoluteLayout;
import com.vaadin.visualdesigner.server.layouts.EditableAccordion;
import com.vaadin.visualdesigner.server.layouts.EditableGridLayout;
import com.vaadin.visualdesigner.server.layouts.EditableHorizontalLayout;
import com.vaadin.visualdesigner.server.layouts.EditableHorizontalSplitPanel;
import com.vaadin.visualdesigner.server.layouts.EditableTabSheet;
import com.vaadin.visualdesigner.server.layouts.EditableVerticalLayout;
import com.vaadin.visualdesigner.server.layouts.EditableVerticalSplitPanel;
import com.vaadin.visualdesigner.server.shortcuts.EscShortcut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The component icons the user drags onto the surface or the tree, with a search field that
 * filters them by name. A drag's transferable holds the dragged icon as "component".
 */
public class ComponentPalette extends CustomComponent implements DragSource {

	/**
	 * The palette shows the icons in this order. A class marked AliasComponent is shown under its
	 * alias's name and icon.
	 */
	private static final Class<?>[] COMPONENT_CLASSES = { EditableAbsoluteLayout.class,
			EditableVerticalLayout.class, EditableHorizontalLayout.class, EditableGridLayout.class,
			EditableHorizontalSplitPanel.class, EditableVerticalSplitPanel.class,
			EditableTabSheet.class, EditableAccordion.class, Panel.class, Button.class,
			Label.class, TextField.class, TextArea.class, CheckBox.class, PopupDateField.class,
			NativeSelect.class, Select.class, Link.class, MenuBar.class, EditableEmbedded.class };

	private final SearchField searchField = new SearchField();
	private final CssLayout icons = new CssLayout();
	/** Icon to its lower-case name, which the search matches. */
	private final Map<ComponentIcon, String> iconNames = new LinkedHashMap<ComponentIcon, String>();
	/** Add-on class names handed in; their icons are made once the application is known. */
	private final List<String> addonClassNames = new ArrayList<String>();
	/**
	 * attach may run more than once, and this flag keeps the icons from being built twice.
	 */
	private boolean iconsBuilt = false;

	public ComponentPalette() {
		setWidth("100%");
		icons.setWidth("100%");
		icons.setStyleName("v-component-palette");
		VerticalLayout layout = new VerticalLayout();
		layout.setWidth("100%");
		layout.addComponent(searchField);
		layout.addComponent(icons);
		setCompositionRoot(layout);
		searchField.addListener(new Property.ValueChangeListener() {
			public void valueChange(Property.ValueChangeEvent event) {
				filter((String) searchField.getValue());
			}
		});
	}

	/**
	 * Adds one icon per add-on class name not shown yet.
	 */
	public void addAddonComponents(Collection<String> classNames) {
		for (String className : classNames) {
			// A class name already handed in is ignored. Before the first attach, names are only
			// recorded, and attach builds their icons.
			if (!addonClassNames.contains(className)) {
				addonClassNames.add(className);
				if (iconsBuilt) {
					addAddonIcon(className);
				}
			}
		}
	}

	@Override
	public void attach() {
		super.attach();
		// Icon URLs need the application's URL, known only once attached.
		if (!iconsBuilt) {
			iconsBuilt = true;
			EditorApplication app = (EditorApplication) getApplication();
			for (Class<?> clazz : COMPONENT_CLASSES) {
				// The icon keeps the editable class to create, while its name and image come from
				// the class it stands for.
				Class<?> shown = clazz.isAnnotationPresent(AliasComponent.class)
						? clazz.getAnnotation(AliasComponent.class).value() : clazz;
				// The icon URL is the context path followed by, for example,
				// "resource-icon-com.vaadin.ui.Button".
				addIcon(new ComponentIcon(clazz, new ExternalResource(app.getContextPath()
						+ "resource-icon-" + shown.getCanonicalName(), "image/png")),
						shown.getSimpleName());
			}
			for (String className : addonClassNames) {
				addAddonIcon(className);
			}
			// Applies any search text typed before the icons existed.
			filter((String) searchField.getValue());
		}
	}

	private void addAddonIcon(String className) {
		// This needs the application, which is set only once attached. It runs only after attach
		// has set iconsBuilt.
		EditorApplication app = (EditorApplication) getApplication();
		// split takes a regex, and a bare "." would match every character. "a.b.Widget" gives the
		// name "Widget".
		String[] parts = className.split("[.]");
		addIcon(new AddonComponentIcon(className, new ExternalResource(app.getContextPath()
				+ "resource-icon-" + ComponentHierarchy.ADDON_ICON, "image/png")),
				parts[parts.length - 1]);
	}

	private void addIcon(ComponentIcon icon, String name) {
		// Names are lower-cased once here, so the filter compares lower case with lower case.
		iconNames.put(icon, name.toLowerCase());
		icons.addComponent(icon);
	}

	/**
	 * Shows the icons whose name contains the filter, ignoring case; an empty filter shows all.
	 */
	private void filter(String text) {
		// Null or blank text gives "", and every name contains "", so all icons show.
		String filter = text == null ? "" : text.trim().toLowerCase();
		for (Map.Entry<ComponentIcon, String> entry : iconNames.entrySet()) {
			entry.getKey().setVisible(entry.getValue().contains(filter));
		}
	}

	public Transferable getTransferable(Map<String, Object> rawVariables) {
		// The browser sends the dragged icon as the "component" variable.
		return new TransferableImpl(this, rawVariables);
	}

	/**
	 * The palette's search field; Escape empties it.
	 */
	public static class SearchField extends TextField {

		public SearchField() {
			setInputPrompt("Search");
			// Value changes are sent to the server at once, so the filter follows the field.
			setImmediate(true);
			setWidth("100%");
			// Escape empties the field, which fires the value change and shows every icon again.
			addShortcutListener(new EscShortcut());
		}
	}
}
