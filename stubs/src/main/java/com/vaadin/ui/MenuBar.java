// Stand-in for the Vaadin 6 server API class com.vaadin.ui.MenuBar (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Top-level menu items, each with a command run when the user clicks it. */
public class MenuBar extends AbstractComponent {

    private final List<MenuItem> items = new ArrayList<MenuItem>();

    public interface Command extends Serializable {
        void menuSelected(MenuItem selectedItem);
    }

    public class MenuItem implements Serializable {
        private final String text;
        private final Command command;

        MenuItem(String text, Command command) {
            this.text = text;
            this.command = command;
        }
    }

    public MenuItem addItem(String caption, Command command) {
        MenuItem item = new MenuItem(caption, command);
        items.add(item);
        requestRepaint();
        return item;
    }

    /** "clickedId": the painted id (position) of the item clicked. */
    @Override
    public void changeVariables(Object source, Map<String, Object> variables) {
        super.changeVariables(source, variables);
        Object id = variables.get("clickedId");
        if (id != null) {
            // This stub reads the id as a list position; Vaadin gives each item its own id.
            MenuItem item = items.get(Integer.parseInt(id.toString()));
            if (item.command != null) {
                item.command.menuSelected(item);
            }
        }
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        for (int i = 0; i < items.size(); i++) {
            target.startTag("item");
            target.addAttribute("id", i);
            target.addAttribute("text", items.get(i).text);
            target.endTag("item");
        }
    }
}
