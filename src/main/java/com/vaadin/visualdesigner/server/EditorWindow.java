/*
 * Hosts a visual layout designer in a Vaadin window and routes its undo and property-change
 * traffic. editModel builds an editable layout from an EditorModel, wraps it in a RootComponent
 * and EditorTools, places the designer content in the main layout and then applies the model's
 * properties. getModel reverses this by rebuilding a model from the current layout. Property edits
 * go through setComponentProperty, which notifies listeners and then queues an undo operation with
 * a pluggable delegate manager. editModel must run before the listener, property, model and
 * editor-property methods, since it creates the listener list and the root they use.
 */
package com.vaadin.visualdesigner.server;

import com.github.wolfie.refresher.Refresher;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Window;
import com.vaadin.visualdesigner.model.ComponentProperties;
import com.vaadin.visualdesigner.model.EditorModel;
import com.vaadin.visualdesigner.model.EditorProperties;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.resources.IconImageResource;

import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own undo and property-change manager, so editor tools can report to the window
 * while the actual undo handling is delegated.
 */
public class EditorWindow extends Window 
implements UndoableOperationManager, UndoExecutionListener, PropertyChangeManager {
	protected EditorModel model;
	protected EditorProperties properties;
	protected RootComponent root;
	protected EditorTools tools;
	protected ComponentModelMapper modelMapper;
	protected UndoableOperationManager undoableOperationManager;
	protected CssLayout mainLayout;
	protected ComponentContainer currentContent;
	protected Clipboard clipboard = new Clipboard();
	/**
	 * Set through setUndoInProgress; while true, queueOperation drops operations so that replayed
	 * changes are not recorded again.
	 */
	protected boolean internalOperationInProgress = false;
	/**
	 * Null until editModel runs, which replaces it with an empty list, so listeners added for an
	 * earlier model are dropped.
	 */
	protected List<ComponentPropertyListener> componentPropertyListeners;
	
	private IconImageResource iconResourceHandler = new IconImageResource();

	public EditorWindow() {
		mainLayout = new CssLayout();
		mainLayout.setStyleName("window-content");
		mainLayout.setSizeFull();		
                // Polls the server every 500 ms
                Refresher r=new Refresher();
                r.setRefreshInterval(500);
                mainLayout.addComponent(r );
              	setContent(mainLayout);
		addURIHandler(iconResourceHandler);
		// The default delegate ignores every call, so operations are discarded until a real
		// manager is set.
		setUndoableOperationManager(new UndoableOperationManager() {
			@Override
			public void queueOperation(UndoableOperation operation) {}
			@Override
			public void setUndoInProgress(boolean undoInProgress) {}
		});
	}
	
	public void editModel(EditorModel model) throws Exception {
		componentPropertyListeners = new LinkedList<ComponentPropertyListener>();
		this.model = model;
		setCaption(model.getClassName());		
		// The layout is built first because RootComponent wraps it and the tools and mapper are
		// built on that root.
		ComponentContainer layout = ComponentModelMapper.createEditableLayoutClass(model);
		root = new RootComponent(model.getClassName(), layout);
		tools = new EditorTools(root, this);
		modelMapper = new ComponentModelMapper(tools);
		
		ComponentContainer designer = createContent(root, tools, model);		
		// On a second editModel call the old designer is swapped in place, which keeps its
		// position after the refresher.
		if(currentContent != null)
			mainLayout.replaceComponent(currentContent, designer);
		else
			mainLayout.addComponent(designer);
		currentContent = designer;
		
		// The model is applied only after the designer is attached, so the tools are already in
		// place when components are filled in.
		modelMapper.updateComponentFromModel(model, layout);
		
		// Width and height default to 100% only when the model leaves them unset; a model value is
		// kept.
		if(model.getProperty(VaadinComponentProperties.WIDTH) == null)
			layout.setWidth("100%");
		
		if(model.getProperty(VaadinComponentProperties.HEIGHT) == null)
			layout.setHeight("100%");

		// The tools selected the layout when they were attached, before the model was applied.
		tools.setActiveComponent(layout);
	}
	
	protected ComponentContainer createContent(RootComponent root, EditorTools tools, EditorModel model) {
        return new VisualDesigner(root, tools, model);
	}
	
	
	public EditorModel getModel() {
		// Returns null when the root holds no container; otherwise the model is rebuilt from the
		// live layout and also cached in the model field.
		if(!(root.getRoot() instanceof ComponentContainer))
			return null;
		
		ComponentContainer editableLayout = (ComponentContainer)root.getRoot();
		model = modelMapper.createEditorModel(editableLayout);
		return model;
	}
	
	public EditorProperties getEditorProperties() {
		return properties;
	}
	
	public void setEditorProperties(EditorProperties properties) {
		this.properties = properties;
		// Needs root, so this fails before editModel has run.
		root.setEditorProperties(properties);
	}

	
	
	/**
	 * Interface definitions 
	 */
	
	
	public void setUndoableOperationManager(UndoableOperationManager manager) {
		undoableOperationManager = manager;
	}
	
	public UndoableOperationManager getUndoableOperationManager() {
		return undoableOperationManager;
	}
	
	
	@Override
	public void queueOperation(UndoableOperation operation) {
		// The manager may be set to null, in which case operations are discarded; operations made
		// while an undo or redo runs are not queued.
		if(undoableOperationManager != null && !internalOperationInProgress)
			undoableOperationManager.queueOperation(operation);
	}
	
	@Override
	public void setUndoInProgress(boolean undoInProgress) {
		// Called with true around an undo or redo and with false afterwards; the flag is never
		// reset anywhere else.
		internalOperationInProgress = undoInProgress;
	}
	
	@Override
	public void setComponentProperty(Component component, ComponentProperties.ComponentProperty property, String oldValue, String newValue) {
		// Made before the change, so the operation sees the component as it was.
		UndoableOperation operation = new ComponentPropertyUndoableOperation(this, 
				tools, this, component, property, oldValue, newValue);
		// Listeners see the change before the undo operation is queued; one that refuses it throws,
		// and nothing is queued.
		fireComponentPropertyChange(component, property, oldValue, newValue);
		queueOperation(operation);
	}
	
	@Override
	public void addListener(ComponentPropertyListener listener) {
		componentPropertyListeners.add(listener);
	}
	
	@Override
	public void removeListener(ComponentPropertyListener listener) {
		componentPropertyListeners.remove(listener);
	}
	
	protected void fireComponentPropertyChange(Component component, ComponentProperties.ComponentProperty property, String oldValue, String newValue) {
		// Listeners are called in the order they were added.
		for(ComponentPropertyListener listener : componentPropertyListeners)
			listener.componentPropertyChange(component, property, oldValue, newValue);
	}
	

	/**
	 * Getter methods
	 */
	
	
	public EditorTools getEditorTools() {
		return tools;
	}
	
	public ComponentModelMapper getComponentModelMapper() {
		return modelMapper;
	}
	
	public Clipboard getClipboard() {
		return clipboard;
	}
	
	/**
	 * Callback that receives the component a user clicked.
	 */
	public static interface ComponentClickListener {
		void componentClicked(Component component);
	}
}
