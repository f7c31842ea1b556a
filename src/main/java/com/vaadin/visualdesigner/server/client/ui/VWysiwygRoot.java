/*
 * Client-side root widget of a visual editor: it places child content inside a scrollable area
 * framed by four pixel rulers, with a properties button in the top-left corner where the rulers
 * meet. Server updates through updateFromUIDL set the ruler tick spacing, choose a snapping grid
 * and a background image, and configure the shared SnappingResolver singleton. setWidth and
 * setHeight size the scroller to the widget minus two ruler widths and then rebuild the rulers
 * from the scroller's measured size. Key events go to the VLayoutEditor singleton. A click on the
 * properties button sends a variable to the server using the connection and id stored by the most
 * recent updateFromUIDL.
 */
package com.vaadin.visualdesigner.server.client.ui;

import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Widget;
import com.vaadin.terminal.gwt.client.ApplicationConnection;
import com.vaadin.terminal.gwt.client.RenderSpace;
import com.vaadin.terminal.gwt.client.UIDL;
import com.vaadin.terminal.gwt.client.VConsole;
import com.vaadin.terminal.gwt.client.ui.VCustomComponent;

public class VWysiwygRoot extends VCustomComponent implements Focusable {

    /**
     * Names of UIDL attributes that updateFromUIDL reads to configure snapping and the grid.
     */
    public static final String ATTR_SNAPPINGDISTANCE = "snappingdistance";

    public static final String ATTR_SNAPTOGRID = "snaptogrid";

    public static final String ATTR_SNAPTOOBJECT = "snaptoobject";

    public static final String ATTR_MOVINGGUIDES = "movingguides";

    public static final String ATTR_GRID = "grid";

    public static final String ATTR_GRIDRESOURCE = "gridresource";

    /**
     * Variable sent to the server, with value true, when the properties button is clicked.
     */
    public static final String VAR_PROPERTIES_CLICK = "prop";

    public static final String TAGNAME = "wysiwygroot";

    /**
     * Pixel thickness of each ruler and of the corner button. The scroller is inset by this amount
     * on the left and top and is made smaller by twice this amount.
     */
    public static final int RULER_SIZE = 15;

    /**
     * Stored on every updateFromUIDL together with uidlid. onBrowserEvent needs both to report a
     * properties click.
     */
    private ApplicationConnection client;

    private String uidlid;

    /**
     * Absolutely positioned scroller just inside the rulers. Its offset size sets how far the
     * rulers' ticks run.
     */
    private Element scrollWrapper = DOM.createDiv();

    /**
     * Container for the child content, as returned by getContainerElement. It also carries the
     * grid background image.
     */
    private com.google.gwt.user.client.Element wrapper = DOM.createDiv();

    private Element topRuler = DOM.createDiv();

    private Element bottomRuler = DOM.createDiv();

    private Element leftRuler = DOM.createDiv();

    private Element rightRuler = DOM.createDiv();

    private Element propertiesButton = DOM.createDiv();

    /**
     * Tick spacing in pixels. The small unit is the loop step; ticks at multiples of the large
     * unit get the biggest mark and a label, and ticks at multiples of the medium unit get the
     * middle mark.
     */
    private int rulerHorizontalSmallUnit = 10;

    private int rulerHorizontalMediumUnit = 20;

    private int rulerHorizontalLargeUnit = 100;

    private int rulerVerticalSmallUnit = 10;

    private int rulerVerticalMediumUnit = 20;

    private int rulerVerticalLargeUnit = 100;

    private boolean initialLoad = true;

    private static final String RULER_COLOR = "#fff";

    public VWysiwygRoot() {
        // Clicks must be sunk so that onBrowserEvent also sees clicks on the propertiesButton
        // child.
        sinkEvents(Event.ONCLICK);
        // A div takes focus only with a tab index; -1 keeps it out of the tab order.
        getElement().setTabIndex(-1);

        propertiesButton.setClassName("prop-win-btn");
        Style s = propertiesButton.getStyle();
        s.setWidth(RULER_SIZE, Unit.PX);
        s.setHeight(RULER_SIZE, Unit.PX);
        s.setPosition(Position.ABSOLUTE);
        s.setLeft(0, Unit.PX);
        s.setTop(0, Unit.PX);
        getElement().appendChild(propertiesButton);

        // The side rulers start RULER_SIZE down so they sit below the top ruler. None of the four
        // rulers is attached until its build method first runs.
        s = leftRuler.getStyle();
        s.setBackgroundColor(RULER_COLOR);
        s.setPosition(Position.ABSOLUTE);
        s.setLeft(0, Unit.PX);
        s.setTop(RULER_SIZE, Unit.PX);
        s.setHeight(100, Unit.PCT);
        s.setWidth(RULER_SIZE, Unit.PX);

        s = rightRuler.getStyle();
        s.setBackgroundColor(RULER_COLOR);
        s.setPosition(Position.ABSOLUTE);
        s.setRight(0, Unit.PX);
        s.setTop(RULER_SIZE, Unit.PX);
        s.setHeight(100, Unit.PCT);
        s.setWidth(RULER_SIZE, Unit.PX);

        s = topRuler.getStyle();
        s.setBackgroundColor(RULER_COLOR);
        s.setPosition(Position.ABSOLUTE);
        s.setTop(0, Unit.PX);
        s.setLeft(RULER_SIZE, Unit.PX);
        s.setWidth(100, Unit.PCT);
        s.setHeight(RULER_SIZE, Unit.PX);

        s = bottomRuler.getStyle();
        s.setBackgroundColor(RULER_COLOR);
        s.setPosition(Position.ABSOLUTE);
        s.setBottom(0, Unit.PX);
        s.setLeft(RULER_SIZE, Unit.PX);
        s.setWidth(100, Unit.PCT);
        s.setHeight(RULER_SIZE, Unit.PX);

        // Relative positioning makes the absolutely placed rulers, button and scroller position
        // against this root.
        getElement().getStyle().setProperty("position", "relative");

        scrollWrapper.setClassName("wysiwyg-root-scroller");
        scrollWrapper.getStyle().setProperty("position", "absolute");
        scrollWrapper.getStyle().setPropertyPx("left", RULER_SIZE);
        scrollWrapper.getStyle().setPropertyPx("top", RULER_SIZE);
        getElement().appendChild(scrollWrapper);

        wrapper.setClassName("wysiwyg-root-wrapper");
        scrollWrapper.appendChild(wrapper);

        // The resolver is a shared singleton. The grid offset is RULER_SIZE because content begins
        // after the left and top rulers.
        final SnappingResolver snapping = SnappingResolver.get();
        snapping.setGridOffset(RULER_SIZE);
        snapping.setRoot(getElement());
        snapping.setMovingGuides(false);

        // Each key handler forwards the native event with its matching Event constant, so the
        // editor can tell down, press and up apart.
        addDomHandler(new KeyDownHandler() {
            @Override
            public void onKeyDown(KeyDownEvent event) {
                VLayoutEditor.getInstance().handleKeyboard(Event.ONKEYDOWN,
                        event.getNativeEvent());
            }
        }, KeyDownEvent.getType());
        addDomHandler(new KeyPressHandler() {
            @Override
            public void onKeyPress(KeyPressEvent event) {
                VLayoutEditor.getInstance().handleKeyboard(Event.ONKEYPRESS,
                        event.getNativeEvent());
            }
        }, KeyPressEvent.getType());
        addDomHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) {
                VLayoutEditor.getInstance().handleKeyboard(Event.ONKEYUP,
                        event.getNativeEvent());
            }
        }, KeyUpEvent.getType());
    }

    @Override
    public void onBrowserEvent(Event event) {
        super.onBrowserEvent(event);
        // Identity check on the exact target, so only clicks landing on the button element itself
        // trigger the server call.
        Element target = event.getEventTarget().cast();
        if (target == propertiesButton) {
            // The final true makes the call immediate, so the click reaches the server at once
            // instead of waiting for the next request.
            client.updateVariable(uidlid, VAR_PROPERTIES_CLICK, true, true);
            event.preventDefault();
            event.stopPropagation();
        }
    }

    @Override
    protected com.google.gwt.user.client.Element getContainerElement() {
        return wrapper;
    }

    // --- SERVER -> CLIENT

    @Override
    public void updateFromUIDL(UIDL uidl, ApplicationConnection client) {
        this.client = client;
        uidlid = uidl.getId();
        super.updateFromUIDL(uidl, client);

        // Each of hsu, hmu and hlu is optional, and a missing one keeps its previous value. The
        // rulers are rebuilt only if at least one of them arrived.
        boolean rebuildHorizontalRulers = false;
        if (uidl.hasAttribute("hsu")) {
            rulerHorizontalSmallUnit = uidl.getIntAttribute("hsu");
            rebuildHorizontalRulers = true;
        }
        if (uidl.hasAttribute("hmu")) {
            rulerHorizontalMediumUnit = uidl.getIntAttribute("hmu");
            rebuildHorizontalRulers = true;
        }
        if (uidl.hasAttribute("hlu")) {
            rulerHorizontalLargeUnit = uidl.getIntAttribute("hlu");
            rebuildHorizontalRulers = true;
        }
        if (rebuildHorizontalRulers) {
            buildHorizontalRulers();
        }

        boolean rebuildVerticalRulers = false;
        if (uidl.hasAttribute("vsu")) {
            rulerVerticalSmallUnit = uidl.getIntAttribute("vsu");
            rebuildVerticalRulers = true;
        }
        if (uidl.hasAttribute("vmu")) {
            rulerVerticalMediumUnit = uidl.getIntAttribute("vmu");
            rebuildVerticalRulers = true;
        }
        if (uidl.hasAttribute("vlu")) {
            rulerVerticalLargeUnit = uidl.getIntAttribute("vlu");
            rebuildVerticalRulers = true;
        }
        if (rebuildVerticalRulers) {
            buildVerticalRulers();
        }

        initialLoad = false;

        final SnappingResolver snapping = SnappingResolver.get();

        if (uidl.hasAttribute(ATTR_GRID)) {
            String code = uidl.getStringAttribute(ATTR_GRID);
            // The grid code is comma-separated and its first field is a class's simple name.
            // getName of a nested class ends in "$RegularGrid", so "RegularGrid,..." matches by
            // suffix. The whole code string is passed to the grid constructor.
            String simpleName = code.split(",")[0];
            if (SnappingResolver.RegularGrid.class.getName().endsWith(
                    simpleName)) {
                SnappingResolver.SnappingGrid grid = new SnappingResolver.RegularGrid(code);
                snapping.setGrid(grid);
            } else if (SnappingResolver.ColumnGrid.class.getName().endsWith(
                    simpleName)) {
                SnappingResolver.SnappingGrid grid = new SnappingResolver.ColumnGrid(code);
                snapping.setGrid(grid);
            } else {
                VConsole.error("Unknown snapping grid: " + code);
            }
        } else {
            // With no grid attribute, any earlier grid is cleared from the resolver.
            snapping.setGrid(null);
        }

        if (uidl.hasAttribute(ATTR_GRIDRESOURCE)) {
            // The URI is resolved through the connection before being used as a CSS url. Putting
            // it on the wrapper makes the grid image scroll with the content.
            String gridUrl = client.translateVaadinUri(uidl
                    .getStringAttribute(ATTR_GRIDRESOURCE));
            wrapper.getStyle().setBackgroundImage("url(\"" + gridUrl + "\")");
        } else {
            wrapper.getStyle().setBackgroundImage("none");
        }
        // These four settings are read on every update, not only when present, so each server
        // update sets them anew.
        snapping.setMovingGuides(uidl.getBooleanAttribute(ATTR_MOVINGGUIDES));
        snapping.setSnapToGrid(uidl.getBooleanAttribute(ATTR_SNAPTOGRID));
        snapping.setSnapToObjects(uidl.getBooleanAttribute(ATTR_SNAPTOOBJECT));
        snapping.setSnappingDistance(uidl
                .getIntAttribute(ATTR_SNAPPINGDISTANCE));

    }

    @Override
    public void setWidth(String width) {
        super.setWidth(width);
        // The offset width is read after super.setWidth has applied the new size. For example,
        // 500px gives a 470px scroller and horizontal rulers rebuilt over 470px.
        scrollWrapper.getStyle().setPropertyPx("width",
                getOffsetWidth() - (RULER_SIZE * 2));
        buildHorizontalRulers();
    }

    @Override
    public void setHeight(String height) {
        super.setHeight(height);
        scrollWrapper.getStyle().setPropertyPx("height",
                getOffsetHeight() - (RULER_SIZE * 2));
        buildVerticalRulers();
    }

    public RenderSpace getAllocatedSpace(Widget child) {
        // Children are offered the same space as the scroller, the widget size minus both rulers
        // on each axis.
        return new RenderSpace(getOffsetWidth() - (RULER_SIZE * 2),
                getOffsetHeight() - (RULER_SIZE * 2));
    }

    private void buildVerticalRulers() {
        // Rebuilds tick marks from scratch over the scroller height. With end 300 and units
        // 10/20/100, i runs 0,10,...,300 (31 ticks): 0, 100, 200 and 300 get large marks and
        // labels, 20, 40, 60 and so on get medium marks, and the rest get small marks.
        final int end = scrollWrapper.getOffsetHeight();

        leftRuler.setInnerHTML("");
        leftRuler.setClassName("leftRuler");
        rightRuler.setInnerHTML("");
        rightRuler.setClassName("rightRuler");

        for (int i = 0; i <= end; i += rulerVerticalSmallUnit) {
            DivElement leftMeter, rightMeter;
            leftMeter = Document.get().createDivElement();
            rightMeter = Document.get().createDivElement();
            if ((i % rulerVerticalLargeUnit) == 0) {
                leftMeter.setClassName("meter50px");
                rightMeter.setClassName("meter50px");
                addLabel(leftRuler, i, true);
                addLabel(rightRuler, i, true);
            } else if ((i % rulerVerticalMediumUnit) == 0) {
                leftMeter.setClassName("meter10px");
                rightMeter.setClassName("meter10px");
            } else {
                leftMeter.setClassName("meter5px");
                rightMeter.setClassName("meter5px");
            }
            leftMeter.getStyle().setPropertyPx("top", i);
            rightMeter.getStyle().setPropertyPx("top", i);
            leftRuler.appendChild(leftMeter);
            rightRuler.appendChild(rightMeter);

        }
        // The rulers are attached only on the first build. Later builds just refill the same
        // elements after clearing them.
        if (leftRuler.getParentElement() == null) {
            getElement().appendChild(leftRuler);
            getElement().appendChild(rightRuler);
        }
    }

    /**
     * Adds a numeric label 1px past its tick. Vertical labels put one digit per line, so 200
     * becomes "2<br/>0<br/>0" and fits in the narrow ruler.
     */
    private void addLabel(Element ruler, int i, boolean vertical) {
        DivElement label = Document.get().createDivElement();
        label.setClassName("rulerLabel");
        String s = i + "";
        if (vertical) {
            final char[] charArray = s.toCharArray();
            s = "" + charArray[0];
            for (int j = 1; j < charArray.length; j++) {
                s += "<br/>";
                s += charArray[j];
            }
        }
        label.setInnerHTML(s);
        if (vertical) {
            label.getStyle().setPropertyPx("top", i + 1);
        } else {
            label.getStyle().setPropertyPx("left", i + 1);
        }
        ruler.appendChild(label);
    }

    private void buildHorizontalRulers() {
        // Same tick scheme as buildVerticalRulers, but along the scroller width, with positions
        // set by "left" and labels laid out horizontally.
        final int end = scrollWrapper.getOffsetWidth();
        topRuler.setInnerHTML("");
        topRuler.setClassName("topRuler");
        bottomRuler.setInnerHTML("");
        bottomRuler.setClassName("bottomRuler");

        for (int i = 0; i <= end; i += rulerHorizontalSmallUnit) {
            DivElement topMeter, bottomMeter;
            topMeter = Document.get().createDivElement();
            bottomMeter = Document.get().createDivElement();
            if ((i % rulerHorizontalLargeUnit) == 0) {
                topMeter.setClassName("meter50px");
                bottomMeter.setClassName("meter50px");
                addLabel(topRuler, i, false);
                addLabel(bottomRuler, i, false);
            } else if ((i % rulerHorizontalMediumUnit) == 0) {
                topMeter.setClassName("meter10px");
                bottomMeter.setClassName("meter10px");
            } else {
                topMeter.setClassName("meter5px");
                bottomMeter.setClassName("meter5px");
            }
            topMeter.getStyle().setPropertyPx("left", i);
            bottomMeter.getStyle().setPropertyPx("left", i);
            topRuler.appendChild(topMeter);
            bottomRuler.appendChild(bottomMeter);

        }
        if (topRuler.getParentElement() == null) {
            getElement().appendChild(topRuler);
            getElement().appendChild(bottomRuler);
        }
    }

    /**
     * Always -1, matching the tab index set in the constructor. setTabIndex ignores changes.
     */
    public int getTabIndex() {
        return -1;
    }

    public void setAccessKey(char key) {
        // IGNORE
    }

    /**
     * Only focusing is handled. Passing false leaves focus where it is.
     */
    public void setFocus(boolean focused) {
        if (focused) {
            getElement().focus();
        }
    }

    public void setTabIndex(int index) {
        // IGNORE

    }

}
