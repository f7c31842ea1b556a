// Stand-in for the Vaadin 6 server API interface com.vaadin.ui.ComponentContainer (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Vaadin 6's ComponentContainer also declares removeAllComponents and moveComponentsFrom; this
 * stub leaves them out.
 */
public interface ComponentContainer extends Component {

    void addComponent(Component c);

    void removeComponent(Component c);

    void replaceComponent(Component oldComponent, Component newComponent);

    Iterator<Component> getComponentIterator();

    void addListener(ComponentAttachListener listener);

    void removeListener(ComponentAttachListener listener);

    void addListener(ComponentDetachListener listener);

    void removeListener(ComponentDetachListener listener);

    interface ComponentAttachListener extends Serializable {
        void componentAttachedToContainer(ComponentAttachEvent event);
    }

    interface ComponentDetachListener extends Serializable {
        void componentDetachedFromContainer(ComponentDetachEvent event);
    }

    class ComponentAttachEvent extends Component.Event {
        private final Component attached;

        public ComponentAttachEvent(ComponentContainer container, Component attached) {
            super(container);
            this.attached = attached;
        }

        public ComponentContainer getContainer() {
            return (ComponentContainer) getSource();
        }

        public Component getAttachedComponent() {
            return attached;
        }
    }

    /**
     * Vaadin's ComponentDetachEvent also has getContainer(); here the container is reachable only
     * through getSource() or getComponent().
     */
    class ComponentDetachEvent extends Component.Event {
        private final Component detached;

        public ComponentDetachEvent(ComponentContainer container, Component detached) {
            super(container);
            this.detached = detached;
        }

        public Component getDetachedComponent() {
            return detached;
        }
    }
}
