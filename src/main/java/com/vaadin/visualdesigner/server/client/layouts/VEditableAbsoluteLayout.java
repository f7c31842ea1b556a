/*
 * Makes an absolute drag-and-drop layout editable and reports its geometry to the server. Each
 * server update stores the id and connection, gives an undefined size a default that still counts
 * as undefined, and defers a report of each tracked child wrapper's size and position until the
 * browser has laid them out; add and remove keep that set current. The size setters send
 * pixels-per-unit ratios and the canvas pixel size once an id is known. Drops are shifted by the
 * snap applied to the drag image, and the outline methods mark child containers for the editor.
 */
package com.vaadin.visualdesigner.server.client.layouts;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.Container;
import com.vaadin.terminal.gwt.client.Paintable;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.Util;
import com.vaadin.terminal.gwt.client.ui.VAbsoluteLayout;
import com.vaadin.terminal.gwt.client.ui.VCustomComponent;
import com.vaadin.terminal.gwt.client.ui.dd.VDragEvent;
import com.vaadin.visualdesigner.server.client.ui.HasChildrenOutlineSupport;
import com.vaadin.visualdesigner.server.client.ui.VLayoutEditor;

import fi.jasoft.dragdroplayouts.client.ui.VDDAbsoluteLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Extends {@link VDDAbsoluteLayout} with measuring of the size units in
 * pixels, which are sent to the server together with the rendered sizes and
 * positions of the child components.
 */
@SuppressWarnings("serial")
public class VEditableAbsoluteLayout extends VDDAbsoluteLayout implements
        Paintable, HasChildrenOutlineSupport {

    /**
     * Variable names sent to the server: the unit ones carry measureUnitInPixels strings, and the
     * pixel ones carry the canvas offset size.
     */
    private static final String VAR_PIXEL_WIDTH = "pixelWidth";
    private static final String VAR_PIXEL_HEIGHT = "pixelHeight";
    private static final String VAR_WIDTH_UNITS = "widthUnits";
    private static final String VAR_HEIGHT_UNITS = "heightUnits";

    /**
     * Null until the first updateFromUIDL; setWidth and setHeight send nothing while it is null.
     */
    protected String paintableId;

    /**
     * While false, the setters still resize but send nothing; enableUnitMeasuring sends all four
     * values to catch up.
     */
    private boolean unitMeasuringEnabled = true;

    private ApplicationConnection client;

    /**
     * Wrappers currently added, kept in step by add and remove; as a HashSet it is reported in no
     * set order.
     */
    private HashSet<AbsoluteWrapper> renderedWrappers = new HashSet<AbsoluteWrapper>();

    /**
     * Last size passed to the setters; an empty string means undefined, as tested by
     * isUndefinedWidth and isUndefinedHeight.
     */
    private String width = "";
    private String height = "";

    private boolean isUndefinedWidth(final UIDL uidl) {
        if (width.equals("") && !uidl.hasAttribute("width")) {
            return true;
        }
        return false;
    }

    private boolean isUndefinedHeight(final UIDL uidl) {
        if (height.equals("") && !uidl.hasAttribute("height")) {
            return true;
        }
        return false;
    }

    @Override
    public void updateFromUIDL(final UIDL uidl,
            final ApplicationConnection ac) {
        // Stored first so that the setWidth and setHeight calls below send variables under this
        // id.
        this.paintableId = uidl.getId();
        this.client = ac;

        super.updateFromUIDL(uidl, this.client);

        // Give an undefined size layout a default size, but remember it as
        // undefined
        if (isUndefinedWidth(uidl)) {
            setWidth("100px");
            // setWidth recorded 100px; clearing the field means the next update still sees no
            // local width, so the default is applied again rather than kept as a real size.
            width = "";

        }
        if (isUndefinedHeight(uidl)) {
            setHeight("30px");
            height = "";
        }

        // Deferred so the wrappers are laid out and their offset sizes and positions are real when
        // read.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

            @Override
            public void execute() {
                List<Paintable> children = new ArrayList<Paintable>();
                List<String> data = new ArrayList<String>();
                for (AbsoluteWrapper wrap : renderedWrappers) {
                    Widget w = wrap.getWidget();
                    // Entries read width:height:left:top in pixels, e.g. a 120 by 40 wrapper at
                    // 10,25 gives 120:40:10:25; entry i matches child i because both lists grow in
                    // the same loop.
                    String dataStr = "" + wrap.getOffsetWidth() + ":"
                            + wrap.getOffsetHeight() + ":"
                            + wrap.getElement().getOffsetLeft() + ":"
                            + wrap.getElement().getOffsetTop();
                    children.add((Paintable) w);
                    data.add(dataStr);
                }
                // Queued without sending; the immediate call below sends both variables in one
                // request.
                client.updateVariable(paintableId, "renderedComponents",
                        children.toArray(), false);
                client.updateVariable(paintableId, "renderedComponentsData",
                        data.toArray(), true);
            }
        });

    }

    @Override
    public void add(final Widget child) {
        // Only wrappers are tracked, as the report reads wrapper offsets and casts the wrapped
        // widget to Paintable.
        if (child instanceof AbsoluteWrapper) {
            renderedWrappers.add((AbsoluteWrapper) child);
        }
        super.add(child);
    }

    @Override
    public boolean remove(final Widget w) {
        if (w instanceof AbsoluteWrapper) {
            renderedWrappers.remove(w);
        }
        return super.remove(w);
    }

    @Override
    public void setWidth(final String width) {
        this.width = width;
        super.setWidth(width);

        // The local size changes anyway; only the report waits for an id and for measuring to be
        // enabled.
        if (this.paintableId != null && this.unitMeasuringEnabled) {
            String[] units = measureUnitInPixels();
            this.client.updateVariable(this.paintableId, VAR_WIDTH_UNITS,
                    units[0], false);
            // The width ratios are queued and sent together with the canvas pixel width, which is
            // read after super.setWidth has applied the new size; setHeight does the same with
            // units[1].
            this.client.updateVariable(this.paintableId, VAR_PIXEL_WIDTH,
                    canvas.getOffsetWidth(), true);
        }
    }

    @Override
    public void setHeight(final String height) {
        this.height = height;
        super.setHeight(height);

        if (this.paintableId != null && this.unitMeasuringEnabled) {
            String[] units = measureUnitInPixels();
            this.client.updateVariable(this.paintableId, VAR_HEIGHT_UNITS,
                    units[1], false);
            this.client.updateVariable(this.paintableId, VAR_PIXEL_HEIGHT,
                    canvas.getOffsetHeight(), true);
        }
    }

    public void disableUnitMeasuring() {
        this.unitMeasuringEnabled = false;
    }

    /**
     * Needs client and paintableId from an earlier updateFromUIDL; all four values go out together
     * with the last, immediate call.
     */
    public void enableUnitMeasuring() {
        this.unitMeasuringEnabled = true;

        String[] units = measureUnitInPixels();
        this.client.updateVariable(this.paintableId, VAR_WIDTH_UNITS,
                units[0], false);
        this.client.updateVariable(this.paintableId, VAR_PIXEL_WIDTH,
                canvas.getOffsetWidth(), false);
        this.client.updateVariable(this.paintableId, VAR_HEIGHT_UNITS,
                units[1], false);
        this.client.updateVariable(this.paintableId, VAR_PIXEL_HEIGHT,
                canvas.getOffsetHeight(), true);
    }

    /**
     * Sizes a temporary div to 10 of each Style.Unit and divides its offset size by 10, giving
     * pixels per unit with one decimal that the integer offset would lose, e.g. 13 pixels for 10
     * units gives 1.3. Values follow Style.Unit.values() order, each followed by a pipe; index 0
     * holds widths and index 1 heights.
     */
    public String[] measureUnitInPixels() {
        Element e = DOM.createDiv();
        // Placed inside the canvas so relative units resolve against it, and removed again before
        // returning.
        canvas.appendChild(e);

        final StringBuilder widthUnitBuilder = new StringBuilder();
        final StringBuilder heightUnitBuilder = new StringBuilder();
        for (Style.Unit unit : Style.Unit.values()) {
            e.getStyle().setWidth(10, unit);
            e.getStyle().setHeight(10, unit);
            float width = ((float) e.getOffsetWidth()) / 10f;
            float height = ((float) e.getOffsetHeight()) / 10f;
            widthUnitBuilder.append(width);
            widthUnitBuilder.append("|");
            heightUnitBuilder.append(height);
            heightUnitBuilder.append("|");
        }
        canvas.removeChild(e);
        return new String[] { widthUnitBuilder.toString(),
                heightUnitBuilder.toString() };
    }

    @Override
    public void showChildOutlines() {
        // Walks the canvas DOM children and outlines only wrapped containers that are not custom
        // components.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            Widget w = Util.findWidget(
                    canvas.getChild(i).<Element> cast(), null);
            if (w instanceof AbsoluteWrapper) {

                AbsoluteWrapper wrapper = (AbsoluteWrapper) w;
                if (wrapper.getWidget() instanceof Container
                        && !(wrapper.getWidget() instanceof VCustomComponent)) {
                    wrapper.addStyleName("outlined");
                }
            }
        }
    }

    @Override
    public void showChildOutlinesRecursive() {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            Widget w = Util.findWidget(
                    canvas.getChild(i).<Element> cast(), null);
            if (w instanceof AbsoluteWrapper) {

                AbsoluteWrapper wrapper = (AbsoluteWrapper) w;
                if (wrapper.getWidget() instanceof Container
                        && !(wrapper.getWidget() instanceof VCustomComponent)) {
                    wrapper.addStyleName("outlined");
                    // Recursion stays inside the container filter, so custom components are
                    // neither outlined nor descended into.
                    if (wrapper.getWidget() instanceof HasChildrenOutlineSupport) {
                        ((HasChildrenOutlineSupport) wrapper.getWidget())
                                .showChildOutlinesRecursive();
                    }
                }

            }
        }
    }

    @Override
    public void hideChildOutlines() {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            Widget w = Util.findWidget(
                    canvas.getChild(i).<Element> cast(), null);
            if (w instanceof AbsoluteWrapper) {

                AbsoluteWrapper wrapper = (AbsoluteWrapper) w;
                if (wrapper.getWidget() instanceof Container
                        && !(wrapper.getWidget() instanceof VCustomComponent)) {
                    wrapper.removeStyleName("outlined");
                }
            }
        }
    }

    @Override
    public void hideChildOutlinesRecursive() {
        for (int i = 0; i < canvas.getChildCount(); i++) {
            Widget w = Util.findWidget(
                    canvas.getChild(i).<Element> cast(), null);
            if (w instanceof AbsoluteWrapper) {

                AbsoluteWrapper wrapper = (AbsoluteWrapper) w;
                if (wrapper.getWidget() instanceof Container
                        && !(wrapper.getWidget() instanceof VCustomComponent)) {
                    wrapper.removeStyleName("outlined");
                    if (wrapper.getWidget() instanceof HasChildrenOutlineSupport) {
                        ((HasChildrenOutlineSupport) wrapper.getWidget())
                                .hideChildOutlinesRecursive();
                    }
                }
            }
        }

    }

    protected void postEnterHook(final VDragEvent drag) {
        VLayoutEditor.getInstance().selectComponent(this);
    }

    protected void postOverHook(final VDragEvent drag) {
        // Add a shadow style to a container while dragging
        Widget w = (Widget) drag.getTransferable().getData("component");
        if (w instanceof Container) {
            drag.getDragImage().addClassName(
                    "v-ddabsolutelayout-drag-shadow");
        }
    }

    @Override
    protected boolean postDropHook(final VDragEvent drag) {
        // Shift the drop position by the amount the drag image was snapped
        String top = drag.getDragImage().getStyle().getTop();
        // Expects an integer with a two-letter unit such as 120px; the suffix is cut off before
        // parsing, so any other form makes parseInt throw.
        int topBefore = Integer.parseInt(top.substring(0, top.length() - 2));
        String left = drag.getDragImage().getStyle().getLeft();
        int leftBefore = Integer.parseInt(left.substring(0, left.length() - 2));

        // snap may move the drag image, so both positions are read again after it.
        VLayoutEditor.getInstance().snap(drag);

        top = drag.getDragImage().getStyle().getTop();
        int snappedTop = Integer.parseInt(top.substring(0, top.length() - 2));

        left = drag.getDragImage().getStyle().getLeft();
        int snappedLeft = Integer.parseInt(left.substring(0, left.length() - 2));

        // The drop point moves as far as the image did, e.g. left 120px snapped to 128px turns
        // relativeLeft 45 into 53; the details must hold Integers for these casts.
        int x = (Integer) drag.getDropDetails().get("relativeLeft") + (snappedLeft - leftBefore);
        int y = (Integer) drag.getDropDetails().get("relativeTop") + (snappedTop - topBefore);
        drag.getDropDetails().put("relativeLeft", x);
        drag.getDropDetails().put("relativeTop", y);

        return super.postDropHook(drag);
    }

    public Element getCanvasElement() {
        return canvas;
    }

}
