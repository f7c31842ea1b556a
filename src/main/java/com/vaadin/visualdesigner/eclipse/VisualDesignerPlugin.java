package com.vaadin.visualdesigner.eclipse;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator; the shared instance is there only while the bundle is started.
 */
public class VisualDesignerPlugin extends Plugin {

    private static VisualDesignerPlugin instance;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The instance is published only after the base start has succeeded.
        instance = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // The instance is cleared before the base stop, so getInstance returns null from then on.
        instance = null;
        super.stop(context);
    }

    public static VisualDesignerPlugin getInstance() {
        return instance;
    }

}
