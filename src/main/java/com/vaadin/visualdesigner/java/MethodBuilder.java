package com.vaadin.visualdesigner.java;

/**
 * Writes the statements of one method in call order; E is the expression type of the target
 * language tree.
 */
public interface MethodBuilder<E> {

    /**
     * Methods returning void write a statement.
     */
    public void emptyLine();

    public void comment(String comment);

    /**
     * The arguments may mix expressions of type E with other values.
     */
    public void call(String instance, String methodName, Object... arguments);

    public void assign(String variableName, E expression);

    public void localVariable(String variableName, String fullType,
            E expression);

    public void returnStatement(E value);

    /**
     * Methods returning E only build an expression, which is passed to a statement method or to
     * another expression.
     */
    public E nullLiteral();

    public E stringLiteral(String value);

    public E integerLiteral(int value);

    public E floatLiteral(float value);

    public E booleanLiteral(boolean value);

    public E variableReference(String variableName);

    /**
     * @return null when the resource kind is not supported
     */
    public E resourceReference(String resourceString);

    public E methodCall(String instance, String methodName,
            Object... arguments);

    public E construct(String fullType, Object... arguments);

}
