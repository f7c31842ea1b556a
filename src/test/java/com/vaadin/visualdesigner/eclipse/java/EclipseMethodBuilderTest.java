package com.vaadin.visualdesigner.eclipse.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jface.text.Document;
import org.junit.Test;

public class EclipseMethodBuilderTest {

    @Test
    public void writesMethodIntoSource() throws Exception {
        Document doc = new Document("package demo;\n\npublic class Form {\n"
                + "    private Object mainLayout;\n}\n");
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        Map<String, String> options = new HashMap<String, String>();
        JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
        parser.setCompilerOptions(options);
        parser.setSource(doc.get().toCharArray());
        CompilationUnit cu = (CompilationUnit) parser.createAST(null);
        ASTRewrite rewrite = ASTRewrite.create(cu.getAST());
        ImportRewrite imports = ImportRewrite.create(cu, true);

        EclipseMethodBuilder b = new EclipseMethodBuilder("buildMainLayout",
                "com.vaadin.ui.AbsoluteLayout", rewrite, imports);
        b.localVariable("layout", "com.vaadin.ui.AbsoluteLayout",
                b.construct("com.vaadin.ui.AbsoluteLayout"));
        b.comment("button");
        b.localVariable("button", "com.vaadin.ui.Button",
                b.construct("com.vaadin.ui.Button", b.stringLiteral("OK")));
        b.call("button", "setIcon", b.resourceReference("theme://img/ok.png"));
        b.call("layout", "addComponent", b.variableReference("button"),
                b.stringLiteral("top:10.0px;left:20.0px;"));
        b.assign("mainLayout", b.variableReference("layout"));
        b.returnStatement(b.variableReference("layout"));
        assertNull(b.resourceReference("file://x.png"));

        TypeDeclaration type = (TypeDeclaration) cu.types().get(0);
        rewrite.getListRewrite(type, TypeDeclaration.BODY_DECLARATIONS_PROPERTY)
                .insertLast(b.getMethodDeclaration(), null);
        rewrite.rewriteAST(doc, null).apply(doc);
        imports.rewriteImports(null).apply(doc);
        String src = doc.get();
        System.out.println(src);

        assertTrue(src.contains("import com.vaadin.ui.AbsoluteLayout;"));
        assertTrue(src.contains("import com.vaadin.ui.Button;"));
        assertTrue(src.contains("import com.vaadin.terminal.ThemeResource;"));
        String body = src.substring(src.indexOf("AbsoluteLayout buildMainLayout() {"));
        String[] expected = {
                "AbsoluteLayout layout=new AbsoluteLayout();", "// button",
                "Button button=new Button(\"OK\");",
                "button.setIcon(new ThemeResource(\"img/ok.png\"));",
                "layout.addComponent(button,\"top:10.0px;left:20.0px;\");",
                "mainLayout=layout;", "return layout;" };
        int at = 0;
        for (String s : expected) {
            int i = body.indexOf(s, at);
            assertTrue(s + " in order", i >= at);
            at = i + s.length();
        }
        assertEquals(-1, body.indexOf("buildMainLayout", 1));
    }

}
