// Stand-in for the Vaadin 6 server API class com.vaadin.ui.AbstractTextField (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.util.Map;

/** A text value; null is shown as the null representation. */
public abstract class AbstractTextField extends AbstractField {

    private String nullRepresentation = "null";
    private boolean nullSettingAllowed;
    private String inputPrompt;
    private int maxLength = -1;
    private int columns;
    private int textChangeTimeout = 400;

    public Class<?> getType() {
        return String.class;
    }

    private String getText() {
        Object v = getValue();
        return v == null ? nullRepresentation : v.toString();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        if (inputPrompt != null) {
            target.addAttribute("prompt", inputPrompt);
        }
        // The maximum length and column count are not painted here. Vaadin adds maxLength and cols
        // attributes when they are set.
        target.addVariable(this, "text", getText());
    }

    /** "text": what the user typed; the null representation means null when null setting is allowed. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object text = variables.get("text");
        if (text != null && !text.equals(getText())) {
            String s = text.toString();
            if (maxLength >= 0 && s.length() > maxLength) {
                s = s.substring(0, maxLength);
            }
            setValue(nullSettingAllowed && s.equals(nullRepresentation) ? null : s, true);
        }
    }

    public String getNullRepresentation() {
        return nullRepresentation;
    }

    public void setNullRepresentation(String nullRepresentation) {
        this.nullRepresentation = nullRepresentation;
        requestRepaint();
    }

    public boolean isNullSettingAllowed() {
        return nullSettingAllowed;
    }

    public void setNullSettingAllowed(boolean nullSettingAllowed) {
        this.nullSettingAllowed = nullSettingAllowed;
    }

    public String getInputPrompt() {
        return inputPrompt;
    }

    public void setInputPrompt(String inputPrompt) {
        this.inputPrompt = inputPrompt;
        requestRepaint();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        requestRepaint();
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
        requestRepaint();
    }

    public int getTextChangeTimeout() {
        return textChangeTimeout;
    }

    public void setTextChangeTimeout(int timeout) {
        textChangeTimeout = timeout;
    }
}
