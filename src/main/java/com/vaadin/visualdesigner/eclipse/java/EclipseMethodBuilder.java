/*
 * Builds the JDT syntax tree of one method for generated code. The constructor creates a detached
 * method declaration with an empty body and a list rewrite over that body. The statement methods
 * (call, assign, localVariable, returnStatement, emptyLine, comment) append to that rewrite in
 * call order. The expression methods return nodes from the same AST, which callers pass back in as
 * arguments. Fully qualified types go through the import rewrite, while the tree names them by
 * their short name. The caller fetches the declaration and places it in a type, and the statements
 * appear only in the text the rewrite produces.
 */
package com.vaadin.visualdesigner.eclipse.java;

import com.vaadin.visualdesigner.java.JavaUtil;
import com.vaadin.visualdesigner.java.MethodBuilder;
import com.vaadin.visualdesigner.model.VaadinComponentProperties;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;

public class EclipseMethodBuilder implements MethodBuilder<Expression> {
    private final ASTRewrite astRewrite;
    private final ImportRewrite importRewrite;

    /**
     * Records insertions into the body's statement list instead of changing the body node, so
     * md.getBody() stays empty in memory and the statements exist only in the rewrite's output;
     * since every statement method appends here, the order of calls is the order of the generated
     * lines.
     */
    private final ListRewrite statements;
    private MethodDeclaration md;

    public EclipseMethodBuilder(String methodName, String fullType,
            ASTRewrite astRewrite, ImportRewrite importRewrite) {
        super();
        this.astRewrite = astRewrite;
        this.importRewrite = importRewrite;
        // The return type below is written by its short name, so this import is what keeps it
        // resolvable in the generated source.
        importRewrite.addImport(fullType);

        md = getAST().newMethodDeclaration();
        md.setName(getAST().newSimpleName(methodName));
        String simpleTypeName = JavaUtil.getShortClassName(fullType);
        md.setReturnType2(getAST().newSimpleType(
                getAST().newSimpleName(simpleTypeName)));
        md.setBody(getAST().newBlock());

        statements = astRewrite.getListRewrite(md.getBody(),
                Block.STATEMENTS_PROPERTY);
    }

    @Override
    public void emptyLine() {
        // A string placeholder is emitted verbatim when the rewrite produces text, so an empty
        // string yields a blank line; its node type only has to be a statement kind so that the
        // body's statement list accepts it, and the return-statement kind carries no other meaning
        // here.
        ASTNode placeHolder = astRewrite.createStringPlaceholder("",
                ASTNode.RETURN_STATEMENT);
        statements.insertLast(placeHolder, null);
    }

    @Override
    public void comment(String comment) {
        // Same placeholder technique as emptyLine: the text "// " followed by the comment is
        // emitted as a line of its own among the statements.
        ASTNode placeHolder = astRewrite.createStringPlaceholder("// "
                + comment, ASTNode.RETURN_STATEMENT);
        statements.insertLast(placeHolder, null);
    }

    @Override
    public void call(String instance, String methodName, Object... arguments) {
        // Wrapping the invocation in an expression statement adds the trailing semicolon, so
        // call("layout", "addComponent", x) yields layout.addComponent(x); as a line of the body.
        Expression mi = methodCall(instance, methodName, arguments);
        ExpressionStatement statement = getAST().newExpressionStatement(mi);
        statements.insertLast(statement, null);
    }

    @Override
    public void assign(String variableName, Expression expression) {
        Assignment assignment = getAST().newAssignment();
        // The target is a bare simple name, so only an unqualified variable or field name can be
        // assigned here, not a qualified one such as this.x.
        assignment.setLeftHandSide(getAST().newSimpleName(variableName));
        assignment.setRightHandSide(expression);
        ExpressionStatement statement = getAST().newExpressionStatement(
                assignment);
        statements.insertLast(statement, null);
    }

    @Override
    public void localVariable(String variableName, String fullType,
            Expression expression) {
        // The declared type is written by its short name further down, so the import must be added
        // for the declaration to compile.
        importRewrite.addImport(fullType);

        VariableDeclarationFragment fragment = getAST()
                .newVariableDeclarationFragment();
        fragment.setName(getAST().newSimpleName(variableName));
        fragment.setInitializer(expression);
        VariableDeclarationStatement statement = getAST()
                .newVariableDeclarationStatement(fragment);

        SimpleType vdsType = getAST().newSimpleType(
                getAST().newSimpleName(JavaUtil.getShortClassName(fullType)));
        statement.setType(vdsType);

        statements.insertLast(statement, null);
    }

    @Override
    public void returnStatement(Expression value) {
        ReturnStatement returnStatement = getAST().newReturnStatement();
        returnStatement.setExpression(value);
        statements.insertLast(returnStatement, null);
    }

    @Override
    public Expression nullLiteral() {
        return getAST().newNullLiteral();
    }

    @Override
    public Expression stringLiteral(String value) {
        StringLiteral literal = getAST().newStringLiteral();
        literal.setLiteralValue(value);
        return literal;
    }

    @Override
    public Expression integerLiteral(int value) {
        // The int is turned into its decimal text, so 42 becomes the token 42.
        return getAST().newNumberLiteral(String.valueOf(value));
    }

    @Override
    public Expression floatLiteral(float value) {
        // The f suffix keeps the literal a float in the source, so 1.5f becomes "1.5" + "f", that
        // is the token 1.5f, instead of a double literal.
        return getAST().newNumberLiteral(String.valueOf(value) + "f");
    }

    @Override
    public Expression booleanLiteral(boolean value) {
        return getAST().newBooleanLiteral(value);
    }

    @Override
    public Expression variableReference(String variableName) {
        return getAST().newSimpleName(variableName);
    }

    @Override
    public Expression resourceReference(String resourceString) {
        ClassInstanceCreation ci = getAST().newClassInstanceCreation();
        // Only theme and web URLs become resource constructions; any other prefix falls through to
        // the else branch and returns null with the created node discarded.
        if (resourceString.startsWith("theme://")) {
            ci.setType(getAST().newSimpleType(getAST().newSimpleName(
                    JavaUtil.getShortClassName("com.vaadin.terminal.ThemeResource"))));
            StringLiteral paramExpression = getAST().newStringLiteral();
            paramExpression.setLiteralValue(resourceString.substring(8));
            ci.arguments().add(paramExpression);
            // The class's package depends on the Vaadin version the designer was initialized for.
            importRewrite.addImport(VaadinComponentProperties.isVaadin7() ? "com.vaadin.server.ThemeResource"
                    : "com.vaadin.terminal.ThemeResource");
        } else if (resourceString.startsWith("http://")
                || resourceString.startsWith("https://")) {
            ci.setType(getAST().newSimpleType(
                    getAST().newSimpleName(
                            JavaUtil.getShortClassName("com.vaadin.terminal.ExternalResource"))));
            StringLiteral paramExpression = getAST().newStringLiteral();
            paramExpression.setLiteralValue(resourceString);
            ci.arguments().add(paramExpression);
            importRewrite.addImport(VaadinComponentProperties.isVaadin7() ? "com.vaadin.server.ExternalResource"
                    : "com.vaadin.terminal.ExternalResource");
        } else {
            // other resource kinds are not supported
            return null;
        }
        return ci;
    }

    @Override
    public Expression methodCall(String instance, String methodName,
            Object... arguments) {
        MethodInvocation mi = getAST().newMethodInvocation();
        // With a null instance the call has no qualifier, so methodCall(null, "setSizeFull")
        // yields setSizeFull() as an unqualified call.
        if (instance != null) {
            mi.setExpression(getAST().newSimpleName(instance));
        } else {
            mi.setExpression(null);
        }
        mi.setName(getAST().newSimpleName(methodName));
        // Arguments go straight into the node's argument list, so each one must be an expression
        // node from this builder's AST, such as one returned by its literal, reference or
        // construct methods.
        for (Object arg : arguments) {
            mi.arguments().add(arg);
        }

        return mi;
    }

    @Override
    public Expression construct(String fullType, Object... arguments) {
        // The import is added before the short name is used, just as in localVariable, so
        // construct("com.vaadin.ui.Button", caption) yields new Button(caption) plus the import.
        importRewrite.addImport(fullType);
        ClassInstanceCreation construction = getAST()
                .newClassInstanceCreation();
        SimpleName typeSimpleName = getAST().newSimpleName(
                JavaUtil.getShortClassName(fullType));
        SimpleType simpleType = getAST().newSimpleType(typeSimpleName);
        construction.setType(simpleType);

        for (Object arg : arguments) {
            construction.arguments().add(arg);
        }
        return construction;
    }

    /**
     * All nodes come from the rewrite's AST; JDT rejects a node created by a different AST when it
     * is added to this tree, so every part of the method must be built through this builder.
     */
    private AST getAST() {
        return astRewrite.getAST();
    }

    /**
     * The declaration is not attached to any type; the caller must insert it into a tree covered
     * by the same rewrite for the recorded statements to be written out.
     */
    public MethodDeclaration getMethodDeclaration() {
        return md;
    }

}
