/*
 * Designer version of the horizontal layout with drag mode CLONE and two drop handlers. Both
 * addComponent overloads go through the indexed one, which moves an existing child and clears a
 * lone placeholder; removeComponent puts a placeholder back once the last real child leaves.
 */
package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.visualdesigner.server.client.layouts.VEditableHorizontalLayout;
import com.vaadin.visualdesigner.server.components.LayoutPlaceHolder;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;
import com.vaadin.visualdesigner.server.dd.OrderedLayoutDropHandler;

import fi.jasoft.dragdroplayouts.DDHorizontalLayout;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

/**
 * Editable horizontal layout. While it holds no component it shows a LayoutPlaceHolder, so it
 * keeps a size to drop on; the first real component takes the placeholder's place.
 */
@AliasComponent(HorizontalLayout.class)
@ClientWidget(VEditableHorizontalLayout.class)
public class EditableHorizontalLayout extends DDHorizontalLayout {

	public EditableHorizontalLayout() {
		setDragMode(LayoutDragMode.CLONE);
		setDropHandler(new OrderedLayoutDropHandler());
		setDropHandler(new GenericComponentDropHandler(this));
		super.addComponent(new LayoutPlaceHolder(), 0);
	}

	@Override
	public void addComponent(Component c) {
		// Example: children [a, b], addComponent(a) asks for index 2; a is taken out first,
		// leaving [b], and Math.min clamps 2 to 1, giving [b, a].
		addComponent(c, getComponentCount());
	}

	@Override
	public void addComponent(Component c, int index) {
		if (!(c instanceof LayoutPlaceHolder)) {
			// An existing child is removed first, so adding it again moves it.
			if (c.getParent() == this) {
				super.removeComponent(c);
			}
			// At count 1 the iterator's first element is the sole child.
			if (getComponentCount() == 1 && getComponentIterator().next() instanceof LayoutPlaceHolder) {
				super.removeComponent(getComponentIterator().next());
			}
		}
		super.addComponent(c, Math.min(index, getComponentCount()));
	}

	@Override
	public void removeComponent(Component c) {
		super.removeComponent(c);
		// Removing the placeholder itself adds none back; otherwise it could never be taken out.
		if (getComponentCount() == 0 && !(c instanceof LayoutPlaceHolder)) {
			super.addComponent(new LayoutPlaceHolder(), 0);
		}
	}
}
