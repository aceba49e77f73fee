package com.valrerix.engine.Core.Components.ProjectController;

/**
 * How ProjectController lists the files of a project: the order, whether it is inverted, whether
 * hidden files (names starting with ".") and extensions are shown, whether folders come first and
 * whether only folders are listed.
 */
public class PFOptions {

    public enum Order {
        Alphabetical,
        CreationDate
    }

    public Order order = Order.Alphabetical;
    public boolean inverse;
    public boolean showHide;
    public boolean showExtension;
    public boolean foldersOnTop;
    public boolean onlyFolders;

    public PFOptions(Order order, boolean inverse, boolean showHide, boolean showExtension, boolean foldersOnTop) {
        this.order = order;
        this.inverse = inverse;
        this.showHide = showHide;
        this.showExtension = showExtension;
        this.foldersOnTop = foldersOnTop;
    }

    public PFOptions(Order order, boolean inverse, boolean showHide, boolean showExtension, boolean foldersOnTop, boolean onlyFolders) {
        this(order, inverse, showHide, showExtension, foldersOnTop);
        this.onlyFolders = onlyFolders;
    }
}
