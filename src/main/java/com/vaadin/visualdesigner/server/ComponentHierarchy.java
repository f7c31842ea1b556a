/*
 * Mirrors the live component tree under a RootComponent as a Vaadin Tree whose item ids are the
 * Component objects themselves. Nothing is listed until attach(), which registers this object as
 * attach and detach listener on the root and, through updateSubtree, on every nested container, so
 * later additions and removals in the layout update the tree through componentAttachedToContainer
 * and componentDetachedFromContainer. Two HashMaps keep a two-way mapping between components and
 * unique generated or user-set names. Context-menu actions and the client variables "del", "copy",
 * "cut" and "paste" lead to deleteComponent, copyComponentToClipboard and
 * pasteComponentFromClipboard. Those methods go through the EditorWindow's model mapper, clipboard
 * and undo queue, and selection changes expand the ancestors of the selected item.
 */
package com.vaadin.visualdesigner.server;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.HierarchicalContainer;
import com.vaadin.event.Action;
import com.vaadin.event.dd.acceptcriteria.ClientSideCriterion;
import com.vaadin.terminal.ExternalResource;
import com.vaadin.terminal.Resource;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.LoginForm;
import com.vaadin.ui.Panel;
import com.vaadin.ui.Tree;
import com.vaadin.visualdesigner.model.ComponentModel;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;
import com.vaadin.visualdesigner.server.client.ui.VComponentHierarchy;
import com.vaadin.visualdesigner.server.components.EmptyContainerPlaceHolder;
import com.vaadin.visualdesigner.server.components.GenericAddon;
import com.vaadin.visualdesigner.server.components.LayoutPlaceHolder;
import com.vaadin.visualdesigner.server.dd.ComponentHierarchyDropHandler;
import com.vaadin.visualdesigner.server.layouts.AliasComponent;
import com.vaadin.visualdesigner.server.layouts.EditableAbsoluteLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Because item ids are the components themselves, a Component can be passed straight to getItem,
 * setValue, expandItem and setParent, and the style generator and action handler cast item ids
 * back to Component.
 */
@ClientWidget(VComponentHierarchy.class)
public class ComponentHierarchy extends Tree implements ComponentContainer.ComponentAttachListener,
        ComponentContainer.ComponentDetachListener {

    private static final long serialVersionUID = 1L;

    /**
     * Used in the icon URL of every GenericAddon in place of a class name, so all add-ons share
     * one hierarchy icon.
     */
    public static final String ADDON_ICON = "com.vaadin.ui.Addon";

    /**
     * These Action instances are shared by all trees; handleAction compares the incoming action
     * against them with equals.
     */
    private static final Action ACTION_DELETE = new Action("Remove");
    private static final Action ACTION_COPY = new Action("Copy");
    private static final Action ACTION_CUT = new Action("Cut");
    private static final Action ACTION_PASTE = new Action("Paste");

    /**
     * Caption and icon of each item come from the two container properties below, which
     * setItemCaptionPropertyId and setItemIconPropertyId bind in the constructor.
     */
    public final String STYLE_NAME = "v-component-hierarchy";
    public final Object PROPERTY_NAME = "name";
    public final Object PROPERTY_ICON = "icon";

    private ComponentHierarchyDropHandler dropHandler;

    /**
     * The root being edited; its own item is styled "root" and it is never deleted.
     */
    RootComponent target;
    LayoutEditor editor;
    EditorTools tools;

    // component-to-name mappings
    private HashMap<Component, String> nameMap = new HashMap<Component, String>();
    /**
     * Inverse of nameMap (name to component); setComponentName updates both maps together, and
     * getComponent reads this one.
     */
    private HashMap<String, Component> componentMap = new HashMap<String, Component>();

    /**
     * Configures the container, styling, actions and editor listeners only; items are not added
     * until attach().
     */
    ComponentHierarchy(RootComponent target, LayoutEditor editor, EditorTools tools,
            ComponentPalette palette) {
        this.target = target;
        this.editor = editor;
        this.tools = tools;

        dropHandler = new ComponentHierarchyDropHandler(this, palette);
        setStyleName(STYLE_NAME);
        setImmediate(true);
        setDragMode(TreeDragMode.NODE); // TODO: or NODE_WITH_HTML for
                                        // resources/data

        setNullSelectionAllowed(false);

        // The container has to be set before the properties are added, since addContainerProperty
        // adds them to the current data source.
        setContainerDataSource(new HierarchicalContainer());
        addContainerProperty(PROPERTY_NAME, String.class, "");
        setItemCaptionPropertyId(PROPERTY_NAME);
        addContainerProperty(PROPERTY_ICON, Resource.class, null);
        setItemIconPropertyId(PROPERTY_ICON);

        // Marks the last child of each parent so the client can draw it differently. For a parent
        // with children A and B, the loop stops on B, nothing follows, and B gets "last" (or
        // "last-container" if it is a container); A gets null.
        setItemStyleGenerator(new Tree.ItemStyleGenerator() {

            @Override
            public String getStyle(Object itemId) {

                Component c = (Component) itemId;

                if (c instanceof RootComponent) { return "root"; }

                // Every non-root item id is expected to have a ComponentContainer as parent; a
                // component absent from the iterator exhausts it and is styled as last.
                ComponentContainer parent = (ComponentContainer) c.getParent();
                Iterator<Component> iter = parent.getComponentIterator();
                while (iter.hasNext()) {
                    Component component = iter.next();
                    if (component == c) {
                        break;
                    }
                }
                if (iter.hasNext()) { return null; }
                if (c instanceof ComponentContainer) {
                    return "last-container";
                } else {
                    return "last";
                }
            }
        });

        setDropHandler(dropHandler);
        addActionHandler(new Action.Handler() {

            // Cut copies before deleting, so the clipboard is filled even when deleteComponent
            // refuses, e.g. for a direct child of the root, where Cut then behaves like Copy.
            public void handleAction(Action action, Object sender, Object target) {
                if (action.equals(ACTION_DELETE)) {
                    deleteComponent((Component) target);
                } else if (action.equals(ACTION_COPY)) {
                    copyComponentToClipboard((Component) target);
                } else if (action.equals(ACTION_PASTE)) {                    
                    pasteComponentFromClipboard((Component) target);
                } else if (action.equals(ACTION_CUT)) {
                    copyComponentToClipboard((Component) target);
                    deleteComponent((Component) target);
                }
            }

            // Remove is offered only when deleteComponent would not refuse at once: not the root,
            // not a direct child of the root, not the content of a Panel or LoginForm. Copy, Cut
            // and Paste are offered for any non-null target; a null target yields an empty array.
            public Action[] getActions(Object target, Object sender) {
                List<Action> actions = new ArrayList<Action>();
                if (target != null) {

                    boolean isRootOrChildOfRoot = target instanceof RootComponent
                            || (((Component) target).getParent() instanceof RootComponent);

                    boolean isPanelContent = ((Component) target).getParent() instanceof Panel;

                    boolean isLoginFormContent = ((Component) target).getParent() instanceof LoginForm;

                    if (!isRootOrChildOfRoot && !isPanelContent && !isLoginFormContent) {
                        actions.add(ACTION_DELETE);
                    }
                    actions.add(ACTION_COPY);
                    actions.add(ACTION_CUT);
                    actions.add(ACTION_PASTE);
                }
                return actions.toArray(new Action[actions.size()]);
            }
        });

        // Keeps tree selection in step with selection in the editor; the identity check skips
        // redundant setValue calls.
        editor.addListener(new LayoutEditor.ComponentSelectListener() {

            public void componentSelect(Component c) {
                if (getValue() != c) {
                    setValue(c);
                }
            }
        });

        // Deletions started in the editor go through deleteComponent, so they get the same guards,
        // undo entry and reselection.
        editor.addListener(new LayoutEditor.ComponentDeleteListener() {

            public void componentDelete(Component c) {
                deleteComponent(c);
            }
        });

    }

    /**
     * Order matters: listeners go on the root before updateSubtree walks it, and the default
     * selection is only made once items exist. Selecting the root's first child assumes the root
     * has one, because Iterator.next throws NoSuchElementException on an empty root.
     */
    @Override
    public void attach() {
        super.attach();

        // The casts pick the attach-listener and detach-listener overloads of addListener.
        target.addListener((ComponentContainer.ComponentAttachListener) this);
        target.addListener((ComponentContainer.ComponentDetachListener) this);
        updateSubtree(target, true);
        if (getValue() == null) {
            setValue(target.getComponentIterator().next());
            expandItem(target.getComponentIterator().next());
        }
    }

    /**
     * Deletes component from the target's layout recursively.
     * 
     * @param c
     *            component
     */
    public void deleteComponent(Component c) {

        // The root and its direct children are never removed; the same rule hides Remove in
        // getActions.
        if (c instanceof RootComponent || c.getParent() instanceof RootComponent) {
            // TODO: should show error notification somehow
            return;
        }

        // The single content of a Panel or LoginForm is kept, since those containers have to keep
        // their content.
        if (c.getParent() instanceof Panel || c.getParent() instanceof LoginForm) { return; }

        if (!(c.getParent() instanceof ComponentContainer)) {
            // parent is not a ComponentContainer; nothing to remove from
            return;
        }

        ComponentContainer parent = (ComponentContainer) c.getParent();

        // The next selection is picked before removal because afterwards c has no item: the item
        // after c in the container's order, else the one before it, else the parent.
        HierarchicalContainer source = (HierarchicalContainer) getContainerDataSource();

        Object selection = null;

        if (source.nextItemId(c) != null) {
            selection = source.nextItemId(c);
        } else if (source.prevItemId(c) != null) {
            selection = source.prevItemId(c);
        } else {
            selection = parent;
        }

        EditorWindow win = (EditorWindow) getWindow();
        // Queued before removal, with the false flag where addComponent passes true, so the undo
        // entry is recorded while c still sits in parent.
        win.queueOperation(new ComponentUndoableOperation(win, c, parent, false));

        // This fires a detach event, so componentDetachedFromContainer removes c's item from the
        // tree.
        parent.removeComponent(c);

        // If the chosen sibling is no longer an item, the parent is selected instead, or the
        // placeholder that took the place of an emptied tab sheet or accordion.
        if (containsId(selection)) {
            setValue(selection);
        } else {
            EmptyContainerPlaceHolder placeHolder = ComponentUndoableOperation.findPlaceHolder(target, parent);
            setValue(placeHolder != null ? placeHolder : parent);
        }

    }

    /**
     * Stores the component's model as serialized bytes tagged with ComponentModel.class;
     * pasteComponentFromClipboard accepts only content with that tag.
     */
    public void copyComponentToClipboard(Component component) {

        EditorWindow win = (EditorWindow) getWindow();

        ComponentModelMapper mapper = win.getComponentModelMapper();
        Clipboard clipboard = win.getClipboard();

        ComponentModel activeModel = mapper.getModel(component);

        byte[] serialized = ComponentModelMapper.serializeModel(activeModel);
        clipboard.setContent(serialized, ComponentModel.class);
    }

    /**
     * Rebuilds a fresh editable component from the clipboard model and inserts it through
     * addComponent, so it is placed, recorded for undo and selected like any other addition.
     */
    public void pasteComponentFromClipboard(Component target) {

        EditorWindow win = (EditorWindow) getWindow();

        Clipboard clipboard = win.getClipboard();

        if (!clipboard.isEmpty() && clipboard.getType() == ComponentModel.class) {
            byte[] serializedModel = clipboard.getContent();
            ComponentModel model = ComponentModelMapper.unserializeModel(serializedModel);

            ComponentModelMapper mapper = win.getComponentModelMapper();

            Component copy = mapper.createEditableComponent(model);

            // The source is found by the name stored in the model; if no component of that name
            // exists, the offset step is skipped and the copy is placed without it.
            Component orig = win.getEditorTools().getComponentHierarchy()
                    .getComponent(model.getComponentName());

            // TODO: also do this for GridLayout
            if (orig != null) {
                // A container target receives the copy itself; for any other target the copy goes
                // beside it in its parent, matching the two branches of addComponent.
                ComponentContainer targetContainer;
                if (target instanceof ComponentContainer) {
                    targetContainer = (ComponentContainer) target;
                } else {
                    targetContainer = (ComponentContainer) target.getParent();
                }

                // paste after 10 px
                if (targetContainer instanceof EditableAbsoluteLayout) {
                    // Offsets the copy by 10 px: the original is moved by +10,+10, its CSS
                    // position is read, and it is moved back. E.g. an original at left 20 px, top
                    // 30 px yields a copy at 30 px, 40 px. addComponent reads this model position
                    // only in its sibling branch when the parent is an AbsoluteLayout.
                    EditableAbsoluteLayout layout = (EditableAbsoluteLayout) targetContainer;
                    EditableAbsoluteLayout.ComponentPixelData cpd = layout.getPixelDataForComponent(orig);
                    if (cpd != null) {
                        layout.moveComponent(orig, cpd, 10, 10);
                        cpd.setOffsetLeft(cpd.getOffsetLeft() + 10);
                        cpd.setOffsetTop(cpd.getOffsetTop() + 10);

                        String cssPos = layout.getPosition(orig).getCSSString();
                        // move back
                        layout.moveComponent(orig, cpd, -10, -10);
                        model.setProperty(VaadinComponentProperties.ABSOLUTE_POSITION, cssPos);
                    }
                }

            }

            // The pasted copy then becomes the clipboard content, replacing the model it was made
            // from.
            addComponent(copy, target, model);
            copyComponentToClipboard(copy);            
        }

    }

    /**
     * Add given component to component tree: if given target is
     * layout/container, we add component in. Otherwise the component is
     * added as a sibling of target in target's parent.
     * 
     * @param component
     * @param target
     * @param model
     */
    public void addComponent(Component component, Component target, ComponentModel model) {

        if (target instanceof ComponentContainer) {
            ComponentContainer cont = (ComponentContainer) target;
            cont.addComponent(component);
            EditorWindow win = (EditorWindow) getWindow();
            win.queueOperation(new ComponentUndoableOperation(win, component, cont, true));
        } else {
            ComponentContainer cont = (ComponentContainer) target.getParent();

            // The position string saved in the model is passed on; without a model the layout's
            // default placement is used.
            if (cont instanceof AbsoluteLayout) {
                AbsoluteLayout abs = (AbsoluteLayout) cont;
                if (model != null) {
                    abs.addComponent(component, model
                            .getProperty(VaadinComponentProperties.ABSOLUTE_POSITION));
                } else {
                    abs.addComponent(component);
                }
            } else if (cont instanceof GridLayout) {
                // Searches for the first free cell after the target, in row-major order, starting
                // just right of the target's area on its last row and wrapping to column 0 of the
                // next row at the column count. LayoutPlaceHolder cells count as free. E.g. 3
                // columns, target at (1,0)-(2,0): column 3 equals 3, so the search starts at
                // (0,1).
                GridLayout grid = (GridLayout) cont;
                GridLayout.Area area = grid.getComponentArea(target);

                // TODO: should be smarter...
                int column = area.getColumn2() + 1;
                int row = area.getRow2();
                if (column == grid.getColumns()) {
                    row++;
                    column = 0;
                }
                while (grid.getComponent(column, row) != null
                        && !(grid.getComponent(column, row) instanceof LayoutPlaceHolder)) {

                    column++;
                    if (column == grid.getColumns()) {
                        row++;
                        column = 0;
                    }
                    // The scan gives up past the last row; the add below then fails with
                    // OutOfBoundsException and uses the fallback.
                    if (row >= grid.getRows()) {
                        break;
                    }
                }

                // If the chosen cell overlaps or is out of bounds, GridLayout's own automatic
                // placement is used instead.
                try {
                    grid.addComponent(component, column, row);
                } catch (GridLayout.OverlapsException e) {
                    grid.addComponent(component);
                } catch (GridLayout.OutOfBoundsException e) {
                    grid.addComponent(component);
                }

                if (model != null) {
                    // Alignment is kept in the model as the decimal string of an Alignment
                    // bitmask; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    String alignment = model.getProperty(VaadinComponentProperties.ALIGNMENT);
                    if (alignment != null) {
                        int bitmask = Integer.parseInt(alignment);
                        grid.setComponentAlignment(component, new Alignment(bitmask));
                    }
                }

            } else if (cont instanceof AbstractOrderedLayout) {
                AbstractOrderedLayout ol = (AbstractOrderedLayout) cont;

                // Inserts directly after the target: a target at index 2 puts the new component at
                // index 3.
                int index = ol.getComponentIndex(target);

                ol.addComponent(component, index + 1);

                if (model != null) {
                    String alignment = model.getProperty(VaadinComponentProperties.ALIGNMENT);
                    if (alignment != null) {
                        int bitmask = Integer.parseInt(alignment);
                        ol.setComponentAlignment(component, new Alignment(bitmask));
                    }
                }
            } else {
                // Any other container just appends the component.
                cont.addComponent(component);
            }

            EditorWindow win = (EditorWindow) getWindow();
            win.queueOperation(new ComponentUndoableOperation(win, component, cont, true));
        }

        // Selecting the component also expands its ancestors through the setValue override below.
        setValue(component);
    }

    public EditorTools getEditorTools() {
        return tools;
    }

    /**
     * After the selection changes, the selected item is made visible by expanding each ancestor
     * from its parent up to the root; a null value expands nothing.
     */
    @Override
    public void setValue(Object newValue)
            throws Property.ReadOnlyException,
            Property.ConversionException {
        super.setValue(newValue);
        if (newValue != null) {
            Object parent = getParent(newValue);
            while (parent != null && hasChildren(parent)) {
                expandItem(parent);
                parent = getParent(parent);
            }
        }
    }

    /**
     * Names are created lazily: the first request generates a unique name and registers it in both
     * maps. The root is always "Root" and is never registered.
     */
    public String getComponentName(Component c) {
        if (c instanceof RootComponent) { return "Root"; }

        // A placeholder is named after the component it wraps, so both share one entry in the
        // maps.
        if (c instanceof EmptyContainerPlaceHolder) {
            c = ((EmptyContainerPlaceHolder) c).getInstance();
        }

        String name = nameMap.get(c);

        if (name == null) {
            name = generateName(c);
            setComponentName(c, name, false);
        }
        return name;
    }

    /**
     * Icons are URLs that the application serves. A placeholder uses the wrapped component's class
     * and an AliasComponent annotation replaces the class with its value. E.g. a Button maps to
     * the context path followed by "resource-icon-com.vaadin.ui.Button-hierarchy".
     */
    protected Resource getComponentIcon(Component component) {
        Class<?> clazz = component.getClass();

        if (component instanceof EmptyContainerPlaceHolder) {
            clazz = ((EmptyContainerPlaceHolder) component).getInstance().getClass();
        }

        if (clazz.isAnnotationPresent(AliasComponent.class)) {
            clazz = clazz.getAnnotation(AliasComponent.class).value();
        }

        EditorApplication app = (EditorApplication) getApplication();

        if (clazz == GenericAddon.class) {
            return new ExternalResource(app.getURL() + "resource-icon-" + ADDON_ICON
                    + "-hierarchy", "image/png");
        } else {
            return new ExternalResource(app.getContextPath() + "resource-icon-"
                    + clazz.getCanonicalName() + "-hierarchy", "image/png");
        }
    }

    /**
     * Sets the name of the given component.
     * 
     * @throws IllegalArgumentException
     *             if generateNewNameForDuplicates is false and the given name
     *             is taken.
     * @param c
     * @param name
     * @param generateNewNameForDuplicates
     *            whether to generate a new name if the given name is taken
     */
    public void setComponentName(Component c, String name, boolean generateNewNameForDuplicates) {
        // Placeholders are resolved to their instance, as in getComponentName, so a rename reaches
        // the same map entry.
        if (c instanceof EmptyContainerPlaceHolder) {
            c = ((EmptyContainerPlaceHolder) c).getInstance();
        }

        // An empty name asks for a generated one.
        if ("".equals(name)) {
            name = generateName(c);
        }

        String oldName = nameMap.get(c);

        // Setting the current name again changes nothing and cannot hit the duplicate check
        // against itself; oldName is null for a component not yet named.
        if (name.equals(oldName)) { return; // no change
        }

        // Uniqueness is checked against every name in use, including names of components no longer
        // in the tree.
        if (nameMap.containsValue(name)) {
            if (generateNewNameForDuplicates) {
                name = generateName(c);
            } else {
                throw new IllegalArgumentException("Name taken");
            }
        }

        // do the change

        componentMap.remove(oldName);
        // The old name is dropped from componentMap first, so only the new name resolves to c;
        // removing a null key from a HashMap does nothing.
        componentMap.put(name, c);

        nameMap.put(c, name);

        // The caption is updated only when the component already has an item; otherwise only the
        // maps change.
        Item i = getItem(c);
        if (i != null) {
            i.getItemProperty(PROPERTY_NAME).setValue(name);
        }
    }

    /**
     * Builds the base from the class's simple name, replaced by the last segment of an add-on's
     * class name and then by the alias class's simple name, and lowercases its first letter. It
     * appends the lowest free "_n" starting at 1, e.g. two Buttons become "button_1" and
     * "button_2".
     */
    private String generateName(Component c) {
        String sn = c.getClass().getSimpleName();

        if (c instanceof GenericAddon) {
            String[] parts = ((GenericAddon) c).getAddonClassName().split("[.]");
            sn = parts[parts.length - 1];
        }

        if (c.getClass().isAnnotationPresent(AliasComponent.class)) {
            sn = c.getClass().getAnnotation(AliasComponent.class).value().getSimpleName();
        }

        sn = sn.substring(0, 1).toLowerCase() + sn.substring(1);
        int i = 1;
        String name = sn + "_" + i++;

        while (nameMap.containsValue(name)) {
            name = sn + "_" + i++;
        }

        return name;
    }

    /**
     * Adds an item for a newly attached component at the matching position among its parent's
     * children and registers the subtree below it.
     */
    public void componentAttachedToContainer(ComponentContainer.ComponentAttachEvent event) {

        ComponentContainer parent = event.getContainer();

        // Panel content is added by updateSubtree instead, because a panel holds one content
        // component.
        if (parent instanceof Panel) { return; // panels are limited to 1 child
                                               // only
        }

        Component component = event.getAttachedComponent();

        // Layout placeholders never appear in the tree.
        if (component instanceof LayoutPlaceHolder) { return; }

        // An empty-container placeholder whose wrapped component already has an item is skipped,
        // so the component is not listed twice.
        if (component instanceof EmptyContainerPlaceHolder
                && getItem(((EmptyContainerPlaceHolder) component).getInstance()) != null) {
            return; // changing layout?
        }

        Item item = addItem(component);
        item.getItemProperty(PROPERTY_NAME).setValue(getComponentName(component));
        item.getItemProperty(PROPERTY_ICON).setValue(getComponentIcon(component));
        setParent(component, parent);

        // count the position index
        int idx = 0;
        // idx counts the components before this one that have items (placeholders have none).
        Iterator<Component> iter = parent.getComponentIterator();
        // idx counts the earlier siblings that have items. E.g. children [A, placeholder, B, C]
        // with C new: A and B count, so idx is 2 and C moves after the second child item.
        while (iter.hasNext()) {
            Component c = iter.next();
            if (c == component) {
                break;
            } else if (containsId(c)) {
                idx++;
            }
        }

        // move item to correct position
        HierarchicalContainer container = (HierarchicalContainer) getContainerDataSource();
        // With idx > 0 the item moves after the (idx-1)th child item of the parent; with idx 0,
        // moveAfterSibling with null makes it the first child.
        if (idx > 0) {
            Collection<?> childrenItemIds = container.getChildren(parent);
            int componentIndex = 0;
            if (childrenItemIds != null) {
                for (Object childItemId : childrenItemIds) {
                    if (componentIndex == (idx - 1)) {
                        container.moveAfterSibling(component, childItemId);
                        break;
                    }
                    componentIndex++;
                }
            }
        } else {
            container.moveAfterSibling(component, null);
        }

        // Nested containers get listeners and items for their own children. Leaves and
        // CustomComponents, whose inner parts are not listed, get no expand toggle.
        if (component instanceof ComponentContainer && !(component instanceof CustomComponent)) {
            updateSubtree((ComponentContainer) component, true);
        } else {
            setChildrenAllowed(component, false);
        }

        // Expands the parent and everything below it so that the new item is visible.
        expandItemsRecursively(parent);
    }

    /**
     * Removes the detached component's item and, for a container, removes the items of its subtree
     * and the listeners on it.
     */
    public void componentDetachedFromContainer(ComponentContainer.ComponentDetachEvent event) {

        Component component = event.getDetachedComponent();
        removeItem(component);

        if (component instanceof ComponentContainer) {
            updateSubtree((ComponentContainer) component, false);
        }
    }

    /**
     * Walks a container tree recursively, registering listeners and adding items when add is true,
     * or unregistering and removing them when false. A Panel is treated as having its content as
     * its only child, and LayoutPlaceHolders are skipped. Leaves are marked childless only when
     * adding.
     */
    private void updateSubtree(ComponentContainer root, boolean add) {
        if (add) {
            root.addListener((ComponentContainer.ComponentAttachListener) this);
            root.addListener((ComponentContainer.ComponentDetachListener) this);
        } else {
            root.removeListener((ComponentContainer.ComponentAttachListener) this);
            root.removeListener((ComponentContainer.ComponentDetachListener) this);
        }

        if (root instanceof Panel) {
            ComponentContainer c = ((Panel) root).getContent();
            if (add) {
                Item item = addItem(c);
                item.getItemProperty(PROPERTY_NAME).setValue(getComponentName(c));
                item.getItemProperty(PROPERTY_ICON).setValue(getComponentIcon(c));
                setParent(c, root);
            } else {
                removeItem(c);
            }

            updateSubtree(c, add);
        } else {

            Iterator<Component> it = root.getComponentIterator();
            while (it.hasNext()) {
                Component c = it.next();
                if (c instanceof LayoutPlaceHolder) {
                    continue;
                } else {
                    if (add) {
                        Item item = addItem(c);
                        item.getItemProperty(PROPERTY_NAME).setValue(getComponentName(c));
                        item.getItemProperty(PROPERTY_ICON).setValue(getComponentIcon(c));
                        setParent(c, root);
                    } else {
                        removeItem(c);
                    }

                    if (c instanceof ComponentContainer) {
                        updateSubtree((ComponentContainer) c, add);
                    } else if (add) {
                        setChildrenAllowed(c, false);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an unknown name; names come from nameMap through setComponentName.
     */
    public Component getComponent(String name) {
        return componentMap.get(name);
    }

    /**
     * Client-side criterion that matches when the target item is the root component.
     */
    public ClientSideCriterion getIsRootCriterion() {
        return new AbstractSelect.TargetItemIs(this, new Object[] { target });
    }

    /**
     * Client-side criterion built from this tree, the root and depth 1.
     */
    public ClientSideCriterion getIsChildOfRootCriterion() {
        return new TargetInSubtree(this, target, 1);
    }

    /**
     * super runs first, so a selection change sent in the same request is applied before the
     * actions below read getValue. Only the presence of each key counts, not its value; each
     * action applies to the current selection and is skipped when nothing is selected.
     */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);

        if (variables.containsKey("del")) {
            Component c = (Component) getValue();
            if (c != null) {
                deleteComponent(c);
            }
        }

        if (variables.containsKey("copy")) {
            Component c = (Component) getValue();
            if (c != null) {
                copyComponentToClipboard(c);
            }
        }

        // Cut is copy followed by delete, as in the context-menu handler; when the delete is
        // refused, only the copy remains.
        if (variables.containsKey("cut")) {
            Component c = (Component) getValue();
            if (c != null) {
                copyComponentToClipboard(c);
                deleteComponent(c);
            }
        }

        if (variables.containsKey("paste")) {
            Component c = (Component) getValue();
            if (c != null) {
                pasteComponentFromClipboard(c);
            }
        }

    }

}
