/*
 * Boots an embedded Equinox framework, installs each bundle jar found on the test classpath and
 * starts the content type and JDT core bundles. Writer is then loaded again through a class loader
 * that sends org.eclipse classes to the jdt.core bundle and is run as a Callable. Writer drives
 * EclipseMethodBuilder over an ASTRewrite and ImportRewrite, checks two side cases, appends the
 * built method to a one-field class and returns the rewritten source, which the test compares with
 * the expected text.
 */
package com.vaadin.visualdesigner.eclipse.java;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.jar.Manifest;

import com.vaadin.visualdesigner.model.VaadinComponentProperties;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.WorkingCopyOwner;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jface.text.Document;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class EclipseMethodBuilderTest {

    /**
     * ImportRewrite takes only an AST made from a Java element, which needs a running workspace,
     * so the test starts the Eclipse bundles from the classpath and runs Writer inside them.
     */
    @Test
    public void writesMethodIntoSource() throws Exception {
        // Holds the instance and configuration areas; removed in finally after shutdown.
        File tmp = Files.createTempDirectory("emb").toFile();
        Map<String, String> props = new HashMap<String, String>();
        props.put("osgi.instance.area", new File(tmp, "ws").toURI().toString());
        props.put("osgi.configuration.area", new File(tmp, "cfg").toURI().toString());
        // ignoreApp keeps startup from launching an application, so it returns once the framework
        // runs.
        props.put("eclipse.ignoreApp", "true");
        // Must come before startup, which reads these properties.
        EclipseStarter.setInitialProperties(props);
        BundleContext ctx = EclipseStarter.startup(new String[0], null);
        try {
            Map<String, Bundle> byName = new HashMap<String, Bundle>();
            // Each jar on the classpath contributes a manifest; only those with a
            // Bundle-SymbolicName are bundles.
            Enumeration<URL> mfs = getClass().getClassLoader().getResources(
                    "META-INF/MANIFEST.MF");
            while (mfs.hasMoreElements()) {
                URL mf = mfs.nextElement();
                String name = new Manifest(mf.openStream()).getMainAttributes()
                        .getValue("Bundle-SymbolicName");
                // The header may carry directives after ';', such as singleton:=true, so only the
                // first part is kept; a missing header gives an empty name, which is skipped.
                name = name == null ? "" : name.split(";")[0].trim();
                // Only jar: URLs have the '!' to cut at; org.eclipse.osgi is the framework already
                // running and is not installed again.
                if (name.length() > 0 && mf.getProtocol().equals("jar")
                        && !name.equals("org.eclipse.osgi")) {
                    // For jar:file:/a/b.jar!/META-INF/MANIFEST.MF the path is
                    // file:/a/b.jar!/META-INF/MANIFEST.MF, and the cut leaves file:/a/b.jar.
                    String jar = mf.getPath().substring(0, mf.getPath().indexOf('!'));
                    try {
                        // The reference: prefix installs the jar where it lies instead of copying
                        // it.
                        byName.put(name, ctx.installBundle("reference:" + jar));
                    } catch (BundleException e) {
                        // not one the test needs: those are started below
                    }
                }
            }
            // The content type manager is a declarative service; no service runtime is on the
            // classpath, so register it the way one would.
            Bundle ct = byName.get("org.eclipse.core.contenttype");
            // Started first because getBundleContext returns null for a bundle that is not active;
            // if the jar is absent, ct is null and the test fails here.
            ct.start();
            // The instance is made through the bundle's own loader, so it is of the bundle's
            // classes; it is registered under the interface name with no properties.
            ct.getBundleContext().registerService(
                    "org.eclipse.core.runtime.content.IContentTypeManager",
                    ct.loadClass("org.eclipse.core.internal.content.ContentTypeManager")
                            .getConstructor().newInstance(), null);
            final Bundle eclipse = byName.get("org.eclipse.jdt.core");
            eclipse.start();
            // With a null parent the loader sees only these two code locations and the bootstrap
            // classes, so EclipseMethodBuilder and Writer are loaded afresh and link to the
            // bundle's classes.
            ClassLoader loader = new URLClassLoader(new URL[] {
                    EclipseMethodBuilder.class.getProtectionDomain().getCodeSource().getLocation(),
                    Writer.class.getProtectionDomain().getCodeSource().getLocation() }, null) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve)
                        throws ClassNotFoundException {
                    // Every org.eclipse. name is delegated to the jdt.core bundle, so JDT classes
                    // come from the running framework, not from the test's own loader.
                    return name.startsWith("org.eclipse.") ? eclipse.loadClass(name)
                            : super.loadClass(name, resolve);
                }
            };
            // Casting to Callable works because java.util comes from the bootstrap loader on both
            // sides; a cast to Writer would fail, as this Writer is a different class.
            String src = ((Callable<String>) loader.loadClass(Writer.class.getName())
                    .getConstructor().newInstance()).call();
            // Imports arrive sorted after the package line; the appended method is tab indented
            // while the existing field keeps its four spaces.
            assertEquals("package demo;\n\n"
                    + "import com.vaadin.terminal.ThemeResource;\n"
                    + "import com.vaadin.ui.AbsoluteLayout;\n"
                    + "import com.vaadin.ui.Button;\n\n"
                    + "public class Form {\n    private Object mainLayout;\n\n"
                    + "\tAbsoluteLayout buildMainLayout() {\n"
                    + "\t\tAbsoluteLayout layout = new AbsoluteLayout();\n"
                    + "\t\t// button\n"
                    + "\t\tButton button = new Button(\"OK\");\n"
                    + "\t\tbutton.setIcon(new ThemeResource(\"img/ok.png\"));\n"
                    + "\t\tlayout.addComponent(button, \"top:10.0px;\");\n"
                    + "\t\tmainLayout = layout;\n"
                    + "\t\treturn layout;\n\t}\n}\n", src);
        } finally {
            // In finally, so the framework stops even when the assertion fails, and before the
            // directory is deleted.
            EclipseStarter.shutdown();
            FileUtils.deleteDirectory(tmp);
        }
    }

    /**
     * Public, static and with a no-argument constructor so the other loader can create it
     * reflectively.
     */
    public static class Writer implements Callable<String> {
        @Override
        public String call() throws Exception {
            // The Document receives both edit sets at the end; the working copy gets the same text
            // to parse.
            Document doc = new Document("package demo;\n\npublic class Form {\n"
                    + "    private Object mainLayout;\n}\n");
            ICompilationUnit unit = new WorkingCopyOwner() {
            }.newWorkingCopy("Form.java", null, null);
            unit.getBuffer().setContents(doc.get());
            ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
            parser.setKind(ASTParser.K_COMPILATION_UNIT);
            parser.setSource(unit);
            CompilationUnit cu = (CompilationUnit) parser.createAST(null);
            ASTRewrite rewrite = ASTRewrite.create(cu.getAST());
            // true keeps imports already in the unit; Form has none.
            ImportRewrite imports = ImportRewrite.create(cu, true);

            // Types are given fully qualified; the expected output shows simple names plus
            // imports.
            EclipseMethodBuilder builder = new EclipseMethodBuilder("buildMainLayout",
                    "com.vaadin.ui.AbsoluteLayout", rewrite, imports);
            builder.localVariable("layout", "com.vaadin.ui.AbsoluteLayout",
                    builder.construct("com.vaadin.ui.AbsoluteLayout"));
            // Becomes the line comment before the next statement, as in the expected text.
            builder.comment("button");
            builder.localVariable("button", "com.vaadin.ui.Button",
                    builder.construct("com.vaadin.ui.Button", builder.stringLiteral("OK")));
            builder.call("button", "setIcon", builder.resourceReference("theme://img/ok.png"));
            builder.call("layout", "addComponent", builder.variableReference("button"),
                    builder.stringLiteral("top:10.0px;"));
            // The field mainLayout is assigned without being declared again.
            builder.assign("mainLayout", builder.variableReference("layout"));
            builder.returnStatement(builder.variableReference("layout"));
            // a Vaadin 7 design imports the resource from its own package alone
            VaadinComponentProperties.initialize(true);
            // A separate ImportRewrite, so imports recorded here do not reach the expected output.
            ImportRewrite v7 = ImportRewrite.create(cu, true);
            new EclipseMethodBuilder("m", "com.vaadin.ui.Link", rewrite, v7).resourceReference("https://x");
            // On failure Writer returns the added imports instead of source, so the assertEquals
            // message shows them.
            if (!Arrays.asList(v7.getAddedImports()).contains("com.vaadin.server.ExternalResource")) {
                return Arrays.toString(v7.getAddedImports());
            }
            // The test expects null for the file scheme; anything else becomes a readable
            // mismatch.
            if (builder.resourceReference("file://x.png") != null) {
                return "unsupported scheme gave a resource";
            }

            TypeDeclaration type = (TypeDeclaration) cu.types().get(0);
            // The method is added after the existing field.
            rewrite.getListRewrite(type, TypeDeclaration.BODY_DECLARATIONS_PROPERTY)
                    .insertLast(builder.getMethodDeclaration(), null);
            // Both edit sets go to the same Document in turn; the imports land after the package
            // line, ahead of the appended method.
            rewrite.rewriteAST(doc, null).apply(doc);
            imports.rewriteImports(null).apply(doc);
            // Releases the working copy before the framework is shut down.
            unit.discardWorkingCopy();
            return doc.get();
        }
    }

}
