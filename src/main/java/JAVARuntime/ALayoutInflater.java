/*
 * Turns a layout given as a resource file, a disk file or an asset-relative path into a View. Each
 * overload reads the content into an XML string, and all of them end in inflateXML, which hands
 * that string to LayoutXmlParser.
 */
package JAVARuntime;

import android.view.View;

import app.assets.CompiledAssets;

import io.AssetPaths;

import layout.LayoutXmlParser;

import util.FileUtils;

public class ALayoutInflater {
	public static View inflate(Resources.File layout) {
		return inflateXML(AssetPaths.readStream(layout.getInputStream()));
	}
	
	public static View inflate(java.io.File layout) {
		return inflateXML(AssetPaths.readFile(layout));
	}
	
	// Resolves the layout path against the asset folder
	public static View inflate(String layout) {
		// For "ui/main.xml", the string passed to FileUtils.resolvePath is the asset path followed
		// by "/ui/main.xml".
		java.io.File to = new java.io.File(FileUtils.resolvePath(CompiledAssets.assetPath() + "/" + layout));
		return inflate(to);
	}

	public static View inflateXML(String xml) {
		View p = LayoutXmlParser.parse(xml);
		return p;
	}
}
