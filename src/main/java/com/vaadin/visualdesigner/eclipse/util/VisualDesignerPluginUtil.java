/*
 * Static helpers for the plugin. They log background failures to the plugin log under a fixed
 * plugin identifier, show an error dialog, and wrap errors in a CoreException. They also read text
 * files bundled with the plugin: readTextFromTemplate opens a file under template/ and
 * readTextFromStream turns it into a string.
 */
package com.vaadin.visualdesigner.eclipse.util;

import com.vaadin.visualdesigner.eclipse.VisualDesignerPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class VisualDesignerPluginUtil {

    public static void handleBackgroundException(Throwable t) {
        // Logs at warning severity, using the throwable's own message as the status text, which
        // may be null.
        handleBackgroundException(IStatus.WARNING, t.getMessage(), t);
    }

    public static void handleBackgroundException(int severity, String message,
            Throwable t) {
        IStatus status;
        // Without a throwable, the Status constructor without an exception is used, so the log
        // entry carries only the severity and message.
        if (t == null) {
            status = new Status(severity, "com.vaadin.wysiwyg.eclipse", message);
        } else {
            status = new Status(severity, "com.vaadin.wysiwyg.eclipse", message,
                    t);

        }
        VisualDesignerPlugin.getInstance().getLog().log(status);

    }

    public static void displayError(String message, Exception ex, Shell shell) {
        MessageDialog.openError(shell, "Error", message);
    }

    public static CoreException newCoreException(String message, Throwable e) {
        // Only builds the exception for the caller to throw, with error severity rather than the
        // warning level used by the single-argument handleBackgroundException.
        return new CoreException(new Status(IStatus.ERROR,
                "com.vaadin.wysiwyg.eclipse", message, e));
    }

    public static String readTextFromTemplate(String templateName)
            throws IOException {
        return readTextFromStream(openPluginFileAsStream("template/"
                + templateName));
    }

    /**
     * 
     * @param filename
     *            path of the file within the plugin bundle
     * @return the file open input stream
     * @throws IOException
     */
    private static InputStream openPluginFileAsStream(String filename)
            throws IOException {
        Bundle bundle = VisualDesignerPlugin.getInstance().getBundle();
        // The false argument turns off substitution of path segments such as $nl$, so a name like
        // "template/foo.txt" is looked up in the bundle exactly as given.
        return FileLocator.openStream(bundle, new Path(filename),
                false);
    }

    public static String readTextFromStream(InputStream resourceAsStream)
            throws IOException {
        StringWriter writer = new StringWriter();
        // Reads the whole stream into memory using the platform default charset, then closes the
        // stream the caller passed in.
        IOUtils.copy(resourceAsStream, writer);
        resourceAsStream.close();
        return writer.toString();
    }

}
