package com.vaadin.visualdesigner.server.components;

import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.TextField;
import com.vaadin.visualdesigner.server.client.ui.VSizeUnitField;

import java.util.Map;

/**
 * Text field that nudges a size value by one when the client sends an "up" or "down" variable;
 * an undefined size (null) stays as it is. Values ending in "%" stay within 0 to 100; any other
 * value is read as a number followed by a two-character unit such as "px" or "em".
 */
@ClientWidget(VSizeUnitField.class)
public class SizeUnitField extends TextField {
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        if (variables.containsKey("up") && getValue() != null) {
            String s = getValue().toString();
            if (s.endsWith("%")) {
                Double amount = Double.parseDouble(s.substring(0, s.length() - 1));
                // Below 99 the value rises by one; from 99 up to 100 it is set to exactly 100.0%,
                // and at 100 or above nothing changes.
                if (amount < 99) {
                    this.setValue((amount + 1) + "%");
                } else if (amount < 100) {
                    this.setValue("100.0%");
                }
            } else {
                // The unit is always taken as the last two characters; a one-letter or missing
                // unit makes parseDouble throw.
                String unit = s.substring(s.length() - 2);
                Double amount = Double.parseDouble(s.substring(0, s.length() - 2));
                this.setValue((amount + 1) + unit);
            }
        }
        if (variables.containsKey("down") && getValue() != null) {
            String s = getValue().toString();
            if (s.endsWith("%")) {
                Double amount = Double.parseDouble(s.substring(0, s.length() - 1));
                // At or below zero nothing changes, and a value such as 0.4% is set to 0.0% rather
                // than going negative.
                if (amount > 1) {
                    this.setValue((amount - 1) + "%");
                } else if (amount > 0) {
                    this.setValue("0.0%");
                }
            } else {
                String unit = s.substring(s.length() - 2);
                Double amount = Double.parseDouble(s.substring(0, s.length() - 2));
                if (amount > 1) {
                    this.setValue((amount - 1) + unit);
                } else if (amount > 0) {
                    this.setValue("0.0" + unit);
                }
            }
        }
    }
}
