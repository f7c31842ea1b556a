// Stand-in for the Vaadin 6 server API class com.vaadin.ui.TabSheet (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.Resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Children as tabs in order, one of them selected. */
public class TabSheet extends AbstractComponentContainer {

    private final List<Component> components = new ArrayList<Component>();
    private final Map<Component, Tab> tabs = new HashMap<Component, Tab>();
    private final List<SelectedTabChangeListener> listeners = new ArrayList<SelectedTabChangeListener>();
    private Component selected;
    private boolean tabsHidden;

    /**
     * Vaadin's TabSheet.Tab is an interface that also carries visibility, enabled state,
     * closability and a description. This stub's class holds only the component, caption and icon.
     */
    public static class Tab implements Serializable {
        private Component component;
        private String caption;
        private Resource icon;

        Tab(Component component, String caption, Resource icon) {
            this.component = component;
            this.caption = caption;
            this.icon = icon;
        }

        public Component getComponent() {
            return component;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public Resource getIcon() {
            return icon;
        }

        public void setIcon(Resource icon) {
            this.icon = icon;
        }
    }

    public interface SelectedTabChangeListener extends Serializable {
        void selectedTabChange(SelectedTabChangeEvent event);
    }

    public static class SelectedTabChangeEvent extends Component.Event {
        public SelectedTabChangeEvent(TabSheet source) {
            super(source);
        }

        public TabSheet getTabSheet() {
            return (TabSheet) getSource();
        }
    }

    /** A tab captioned with the component's caption and icon. */
    @Override
    public void addComponent(Component c) {
        addTab(c);
    }

    public Tab addTab(Component c) {
        return addTab(c, c.getCaption(), c.getIcon());
    }

    /** A component already here keeps its tab and place, which gets the caption and icon. */
    public Tab addTab(Component c, String caption, Resource icon) {
        Tab tab = tabs.get(c);
        if (tab != null) {
            tab.setCaption(caption);
            tab.setIcon(icon);
            return tab;
        }
        return addTab(c, caption, icon, components.size());
    }

    /**
     * Adds c as a tab at position (clamped to the tabs); a component already here keeps its
     * tab, which gets the caption, icon and position. The first tab becomes the selected one.
     */
    public Tab addTab(Component c, String caption, Resource icon, int position) {
        Tab tab = tabs.get(c);
        if (tab != null) {
            addTab(c, caption, icon);
            setTabPosition(tab, position);
            return tab;
        }
        prepareAdd(c);
        tab = new Tab(c, caption, icon);
        components.add(Math.max(0, Math.min(position, components.size())), c);
        tabs.put(c, tab);
        // Vaadin also fires a selected-tab change event to listeners when the first added tab
        // becomes selected. This stub sets the field without telling listeners.
        if (selected == null) {
            selected = c;
        }
        super.addComponent(c);
        return tab;
    }

    /** Removing the selected tab selects the first remaining one. */
    @Override
    public void removeComponent(Component c) {
        if (components.remove(c)) {
            tabs.remove(c);
            if (c == selected) {
                // When the selected tab is removed, Vaadin also fires a selected-tab change event
                // to listeners. This stub picks the first remaining tab silently.
                selected = components.isEmpty() ? null : components.get(0);
            }
            super.removeComponent(c);
        }
    }

    /** newComponent takes oldComponent's tab (caption, icon, position); two tabs swap places. */
    public void replaceComponent(Component oldComponent, Component newComponent) {
        if (!components.contains(oldComponent)) {
            addComponent(newComponent);
        } else if (components.contains(newComponent)) {
            int i = components.indexOf(oldComponent);
            int j = components.indexOf(newComponent);
            components.set(i, newComponent);
            components.set(j, oldComponent);
            requestRepaint();
        } else {
            prepareAdd(newComponent);
            Tab tab = tabs.remove(oldComponent);
            tab.component = newComponent;
            tabs.put(newComponent, tab);
            components.set(components.indexOf(oldComponent), newComponent);
            if (selected == oldComponent) {
                selected = newComponent;
            }
            super.removeComponent(oldComponent);
            super.addComponent(newComponent);
        }
    }

    public Iterator<Component> getComponentIterator() {
        return new ArrayList<Component>(components).iterator();
    }

    @Override
    public int getComponentCount() {
        return components.size();
    }

    public Tab getTab(Component c) {
        return tabs.get(c);
    }

    public Tab getTab(int position) {
        return position >= 0 && position < components.size() ? tabs.get(components.get(position))
                : null;
    }

    /** -1 for a tab not in this sheet. */
    public int getTabPosition(Tab tab) {
        return tab == null ? -1 : components.indexOf(tab.getComponent());
    }

    public void setTabPosition(Tab tab, int position) {
        if (components.remove(tab.getComponent())) {
            components.add(Math.max(0, Math.min(position, components.size())), tab.getComponent());
            requestRepaint();
        }
    }

    public Component getSelectedTab() {
        return selected;
    }

    /** Selects a child and tells the listeners when the selection changes. */
    public void setSelectedTab(Component c) {
        if (c != null && c != selected && tabs.containsKey(c)) {
            selected = c;
            requestRepaint();
            SelectedTabChangeEvent e = new SelectedTabChangeEvent(this);
            for (SelectedTabChangeListener l : new ArrayList<SelectedTabChangeListener>(listeners)) {
                l.selectedTabChange(e);
            }
        }
    }

    public void hideTabs(boolean tabsHidden) {
        this.tabsHidden = tabsHidden;
        requestRepaint();
    }

    public boolean areTabsHidden() {
        return tabsHidden;
    }

    public void addListener(SelectedTabChangeListener listener) {
        listeners.add(listener);
    }

    /** "selected": the tab the user chose, as its painted key (its position) or as the component. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object s = variables.get("selected");
        if (s instanceof Component) {
            setSelectedTab((Component) s);
        } else if (s != null) {
            Tab tab = getTab(Integer.parseInt(s.toString()));
            if (tab != null) {
                setSelectedTab(tab.getComponent());
            }
        }
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        if (tabsHidden) {
            target.addAttribute("hidetabs", true);
        }
        if (selected != null) {
            target.addVariable(this, "selected", components.indexOf(selected));
        }
    }

    @Override
    void paintChild(PaintTarget target, Component c) throws PaintException {
        Tab tab = tabs.get(c);
        target.startTag("tab");
        // Here the key is the tab's position, which changeVariables turns back into a tab with
        // Integer.parseInt. Vaadin instead issues string keys from a KeyMapper, so a key there is
        // not a position.
        target.addAttribute("key", components.indexOf(c));
        if (tab.getCaption() != null) {
            target.addAttribute("caption", tab.getCaption());
        }
        if (tab.getIcon() != null) {
            target.addAttribute("icon", tab.getIcon());
        }
        c.paint(target);
        target.endTag("tab");
    }
}
