/*
 * Queries a project's Java model for Vaadin component types. Each public query resolves a base
 * type in the project, builds a type hierarchy over that project and reads subtypes from it. The
 * overloads that take a ready type and hierarchy let callers reuse one hierarchy across queries.
 * The ClientWidget search walks the hierarchy recursively through getClassesWithClientWidget, then
 * keeps only types whose own annotations pass hasClientWidget. isVaadin7 checks whether the
 * project can find the UI class.
 */
package com.vaadin.visualdesigner.eclipse.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class VisualDesignerProjectUtil {

    public static final String VAADIN_PACKAGE_PREFIX = "com.vaadin.";

    public static final String COMPONENT_CLASS_FULL_NAME = "com.vaadin.ui.Component";
    public static final String ABSTRACT_COMPONENT_CLASS_FULL_NAME = "com.vaadin.ui.AbstractComponent";
    public static final String CUSTOM_COMPONENT_CLASS_FULL_NAME = "com.vaadin.ui.CustomComponent";
    public static final String CLIENT_WIDGET_ANNOTATION_NAME = "ClientWidget";
    public static final String CLIENT_WIDGET_ANNOTATION_FULL_NAME = "com.vaadin.ui.ClientWidget";
    public static final String UI_CLASS_FULL_NAME = "com.vaadin.ui.UI";

    /**
     * Depth-first walk over direct subtypes that visits only resolved subtypes belonging to this
     * same project, skipping every other subtype together with its branch. An annotated subtype is
     * added along with all its descendants from the hierarchy, and the walk stops descending
     * there; an unannotated one is searched recursively. The HashSet keeps a type reached by more
     * than one path only once.
     */
    private static Collection<IType> getClassesWithClientWidget(
            IJavaProject javaProject, IType superType, ITypeHierarchy typeHierarchy,
            IProgressMonitor monitor)
            throws JavaModelException {
        IType[] subTypes = typeHierarchy.getSubtypes(superType);
        Collection<IType> types = new HashSet<IType>();
        for (IType subclass : subTypes) {
            if (subclass.isResolved()
                    && javaProject.equals(subclass.getJavaProject())) {
                if (hasClientWidget(subclass)) {
                    types.add(subclass);
                    for (IType type : typeHierarchy
                            .getAllSubtypes(subclass)) {
                        types.add(type);
                    }
                } else {
                    types.addAll(getClassesWithClientWidget(javaProject,subclass,typeHierarchy, monitor));
                }
            }
        }
        return types;
    }

    public static IType[] getComponentsWithClientWidgetClasses(IProject project,
        IProgressMonitor monitor) throws JavaModelException {
        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null) {
            return new IType[0];
        }
        // The search starts at AbstractComponent, not Component, so only classes below
        // AbstractComponent are considered.
        IType componentType = javaProject.findType(ABSTRACT_COMPONENT_CLASS_FULL_NAME);
        if (componentType == null) {
            return new IType[0];
        }
        // The hierarchy is built over the whole project, so this can take time; the monitor
        // receives its progress.
        ITypeHierarchy typeHierarchy = componentType.newTypeHierarchy(javaProject, monitor);
        return getComponentsWithClientWidgetClasses(project, componentType, typeHierarchy, monitor);
    }

    public static IType[] getComponentsWithClientWidgetClasses(IProject project,
            IType componentType, ITypeHierarchy typeHierarchy, IProgressMonitor monitor)
            throws JavaModelException {
        IJavaProject javaProject = JavaCore.create(project);
        // A project that yields no Java project, or a missing type or hierarchy, gives an empty
        // array instead of an exception.
        if (javaProject == null || componentType == null || typeHierarchy == null) {
            return new IType[0];
        }
        Collection<IType> componentClasses = getClassesWithClientWidget(
                javaProject, componentType, typeHierarchy, monitor);
        List<IType> filteredTypes = new ArrayList<IType>();
        // Drops types that were collected only because an ancestor is annotated: if A carries the
        // annotation and B extends A without it, the walk returns {A, B} and this loop keeps just
        // A.
        for (IType type : componentClasses) {
            if (hasClientWidget(type)) {
                filteredTypes.add(type);
            }
        }
        return filteredTypes.toArray(new IType[filteredTypes.size()]);
    }

    public static IType[] getComponentClasses(IProject project,
            IType componentType, ITypeHierarchy typeHierarchy, IProgressMonitor monitor) throws JavaModelException {
        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null || componentType == null || typeHierarchy == null) {
            return new IType[0];
        }
        // Returns every direct and indirect subtype found in the hierarchy, with no project or
        // annotation filter; componentType itself is not part of the result.
        return typeHierarchy.getAllSubtypes(componentType);
    }

    public static IType[] getComponentClasses(IProject project,
            String baseClassName, IProgressMonitor monitor)
            throws JavaModelException {
        IJavaProject javaProject = JavaCore.create(project);
        if (javaProject == null) {
            return new IType[0];
        }
        // The base type is looked up through the project's classpath, and a name that cannot be
        // found gives an empty array.
        IType componentType = javaProject.findType(baseClassName);
        if (componentType == null) {
            return new IType[0];
        }
        ITypeHierarchy typeHierarchy = componentType.newTypeHierarchy(javaProject, monitor);
        return getComponentClasses(project, componentType,
                typeHierarchy, monitor);
    }

    private static boolean hasClientWidget(IType type)
            throws JavaModelException {
        IAnnotation[] annotations = type.getAnnotations();
        for (int j = 0; j < annotations.length; j++) {
            IAnnotation annotation = annotations[j];
            // getElementName gives the annotation name as written in source, so both @ClientWidget
            // and the fully qualified form are recognized.
            if (CLIENT_WIDGET_ANNOTATION_FULL_NAME.equals(annotation.getElementName())
                    || CLIENT_WIDGET_ANNOTATION_NAME.equals(
                            annotation.getElementName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVaadin7(IJavaProject jproject) {
        try
        {
            if(jproject == null)
            {
                return false;
            }
            // Vaadin 7 is detected only by whether com.vaadin.ui.UI can be found on the project's
            // classpath.
            IType ui = jproject.findType(UI_CLASS_FULL_NAME);
            if(ui != null)
            {
                return true;
            }
        } catch (CoreException e) {
            // A Java model failure is logged as a warning and the project is then reported as not
            // Vaadin 7.
            VisualDesignerPluginUtil.handleBackgroundException(e);
        }
        return false;
    }
}
