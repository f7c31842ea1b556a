// Stand-in for the Vaadin 6 server API class com.vaadin.ui.Embedded (the framework is the maker's and is not fetched here).
package com.vaadin.ui;

import com.vaadin.terminal.PaintException;
import com.vaadin.terminal.PaintTarget;
import com.vaadin.terminal.Resource;

/** An embedded object, image or browser frame showing a resource. */
public class Embedded extends AbstractComponent {

    public static final int TYPE_OBJECT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_BROWSER = 2;

    private Resource source;
    private int type = TYPE_OBJECT;
    private String archive;
    private String classId;
    private String codebase;
    private String codetype;
    private String mimeType;
    private String standby;

    public Resource getSource() {
        return source;
    }

    /**
     * Only stores the resource; Vaadin's Embedded also takes the resource's MIME type and switches
     * the type to image for image resources.
     */
    public void setSource(Resource source) {
        this.source = source;
        requestRepaint();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        if (type != TYPE_OBJECT && type != TYPE_IMAGE && type != TYPE_BROWSER) {
            throw new IllegalArgumentException("Unsupported type " + type);
        }
        this.type = type;
        requestRepaint();
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
        requestRepaint();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
        requestRepaint();
    }

    public String getCodebase() {
        return codebase;
    }

    public void setCodebase(String codebase) {
        this.codebase = codebase;
        requestRepaint();
    }

    public String getCodetype() {
        return codetype;
    }

    public void setCodetype(String codetype) {
        this.codetype = codetype;
        requestRepaint();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        requestRepaint();
    }

    public String getStandby() {
        return standby;
    }

    public void setStandby(String standby) {
        this.standby = standby;
        requestRepaint();
    }

    @Override
    public void paintContent(PaintTarget target) throws PaintException {
        super.paintContent(target);
        // The type is painted as its number, and empty strings are painted too; Vaadin paints the
        // type by name and skips empty values.
        target.addAttribute("type", type);
        if (source != null) {
            target.addAttribute("src", source);
        }
        String[] names = { "archive", "classid", "codebase", "codetype", "mimetype", "standby" };
        String[] values = { archive, classId, codebase, codetype, mimeType, standby };
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                target.addAttribute(names[i], values[i]);
            }
        }
    }
}
