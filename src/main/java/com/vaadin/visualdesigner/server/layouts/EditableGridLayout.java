package com.vaadin.visualdesigner.server.layouts;

import com.vaadin.ui.ClientWidget;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.visualdesigner.server.client.layouts.VEditableGridLayout;
import com.vaadin.visualdesigner.server.components.LayoutPlaceHolder;
import com.vaadin.visualdesigner.server.dd.GenericComponentDropHandler;
import com.vaadin.visualdesigner.server.dd.GridLayoutDropHandler;

import fi.jasoft.dragdroplayouts.DDGridLayout;
import fi.jasoft.dragdroplayouts.client.ui.LayoutDragMode;

/**
 * Grid layout that keeps every cell filled, using a LayoutPlaceHolder in each cell that has no
 * real component.
 */
@ClientWidget(VEditableGridLayout.class)
@AliasComponent(GridLayout.class)
public class EditableGridLayout extends DDGridLayout {

	public EditableGridLayout() {

		setSizeUndefined();

		setDragMode(LayoutDragMode.CLONE);
		setDropHandler(new GridLayoutDropHandler());
		setDropHandler(new GenericComponentDropHandler(this));

		fillEmptyCellsWithPlaceHolders();
	}

	@Override
	public void setColumns(int columns) {
		// different cases have to be handled here:
		// if we add a column, just fill the cells with placeholders
		int oldColumns = getColumns();
		if (oldColumns < columns) {
			super.setColumns(columns);
			fillEmptyCellsWithPlaceHolders();
		} else if (oldColumns > columns) {
			// if we delete a column, we first remove the placeholders in the
			// deleted columns
			for (int col = columns; col < oldColumns; col++) {
				// Only placeholders are cleared; a real component left in a removed column goes to
				// the superclass as it is, which refuses the change: the cells get them back.
				for (int row = 0; row < getRows(); row++) {
					if (getComponent(col, row) instanceof LayoutPlaceHolder)
						removeComponent(col, row);
				}
			}
			try {
				super.setColumns(columns);
			} finally {
				fillEmptyCellsWithPlaceHolders();
			}
		}
	}

	@Override
	public void setRows(int rows) {
		int oldRows = getRows();
		if (oldRows < rows) {
			super.setRows(rows);
			fillEmptyCellsWithPlaceHolders();
		} else if (oldRows > rows) {
			// if we delete a row, we first remove the placeholders in the
			// deleted rows
			for (int row = rows; row < oldRows; row++) {
				for (int col = 0; col < getColumns(); col++) {
					if (getComponent(col, row) instanceof LayoutPlaceHolder)
						removeComponent(col, row);
				}
			}
			try {
				super.setRows(rows);
			} finally {
				fillEmptyCellsWithPlaceHolders();
			}
		}
	}

	/**
	 * Collapses the placeholder in the first cell when a width is set, and
	 * gives it its default width when the width is undefined and the grid
	 * holds only placeholders.
	 */
	@Override
	public void setWidth(float width, int unit) {
		super.setWidth(width, unit);
		Component first = getComponent(0, 0);
		if (first instanceof LayoutPlaceHolder) {
			// A negative size means undefined; only then does the placeholder at (0,0) give the
			// empty grid a visible size.
			if (width >= 0)
				first.setWidth("0px");
			else if (isEmpty()) {
				((LayoutPlaceHolder) first).setDefaultWidth();
			}
		}
	}

	/**
	 * Collapses the placeholder in the first cell when a height is set, and
	 * gives it its default height when the height is undefined and the grid
	 * holds only placeholders.
	 */
	@Override
	public void setHeight(float height, int unit) {
		super.setHeight(height, unit);
		Component first = getComponent(0, 0);
		if (first instanceof LayoutPlaceHolder) {
			if (height >= 0)
				first.setHeight("0px");
			else if (isEmpty())
				((LayoutPlaceHolder) first).setDefaultHeight();
		}
	}

	/**
	 * Creates a zero-sized placeholder; the one in the first cell gets the
	 * default size for each undefined dimension of the grid.
	 */
	private LayoutPlaceHolder createPlaceHolder(int row, int col) {
		// Placeholders have zero size, so they add nothing to a grid that has a defined size or
		// real content.
		LayoutPlaceHolder p = new LayoutPlaceHolder("0px", "0px");
		if (row == 0 && col == 0) {
			if (getWidth() < 0)
				p.setDefaultWidth();
			if (getHeight() < 0)
				p.setDefaultHeight();
		}
		return p;
	}

	private boolean rowEmpty(int row) {
		for (int col = 0; col < getColumns(); col++) {
			Component c = getComponent(col, row);
			if (!(c instanceof LayoutPlaceHolder))
				return false;
		}
		return true;
	}

	private boolean columnEmpty(int column) {
		for (int row = 0; row < getRows(); row++) {
			Component c = getComponent(column, row);
			if (!(c instanceof LayoutPlaceHolder))
				return false;
		}
		return true;
	}

	private boolean isEmpty() {
		for (int row = 0; row < getRows(); row++) {
			if (!rowEmpty(row))
				return false;
		}
		return true;
	}

	public void fillEmptyCellsWithPlaceHolders() {
		for (int row = 0; row < getRows(); row++)
			for (int col = 0; col < getColumns(); col++)
				if (getComponent(col, row) == null)
					addComponent(createPlaceHolder(row, col), col, row, col, row);

	}

	@Override
	public void addComponent(Component component) {

		// Takes the last placeholder in row-major order, for example (2,1) in a 3x2 grid, and
		// appends only when none are left.
		int x = -1;
		int y = -1;

		for (int row = 0; row < getRows(); row++)
			for (int col = 0; col < getColumns(); col++)
				if (getComponent(col, row) instanceof LayoutPlaceHolder) {
					x = col;
					y = row;
				}

		if (x == -1 && y == -1) {
			super.addComponent(component);
			// the full grid grew a row: its other new cells get placeholders
			fillEmptyCellsWithPlaceHolders();
		} else
			super.replaceComponent(getComponent(x, y), component);

	}

	@Override
	public void addComponent(Component c, int column, int row)
			throws OverlapsException, OutOfBoundsException {
		// A placeholder in the target cell is replaced rather than causing OverlapsException.
		if (getComponent(column, row) instanceof LayoutPlaceHolder)
			super.replaceComponent(getComponent(column, row), c);
		else
			super.addComponent(c, column, row);
	}

	/**
	 * Makes sure that when a component is removed, a placeholder is placed
	 * instead.
	 */
	@Override
	public void removeComponent(Component component) {
		// The area is read before removal because it is no longer available afterwards.
		Area pos = getComponentArea(component);
		super.removeComponent(component);
		// Removing a placeholder leaves the cell empty, while removing a real component puts a new
		// placeholder in its place.
		if (!(component instanceof LayoutPlaceHolder)) {
			LayoutPlaceHolder lph = createPlaceHolder(pos.getRow1(),
					pos.getColumn1());
			super.addComponent(lph, pos.getColumn1(), pos.getRow1());
		}
		// required for when the grid is empty, i.e. only containing
		// placeholders, so when we have undefined height or width, the
		// placeholders should be set to default values
		if (isEmpty() && (getWidth() < 0 || getHeight() < 0)) {
			if (getWidth() < 0)
				((LayoutPlaceHolder) getComponent(0, 0)).setDefaultWidth();
			if (getHeight() < 0)
				((LayoutPlaceHolder) getComponent(0, 0)).setDefaultHeight();
		}
	}
}
