/*
 * Records a filter's class name, URL and class object, set in the constructor and left publicly
 * writable.
 */
package com.valrerix.engine.Core.Components.JCompiler;

public class ListedFilter {
    public String className;
    public String url;
    public Class classAddress;

    public ListedFilter(String className, String url, Class classAddress) {
        this.className = className;
        this.url = url;
        this.classAddress = classAddress;
    }
}
