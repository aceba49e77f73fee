/*
 * Pairs a file path with a Vertex, so a loaded mesh can be looked up by path.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Utils;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

/**
 * Encapsulates a vertex object with its respective file
 */
public class VertexEntry {

	private String file;
	private Vertex vertex;

	public VertexEntry(String path_file, Vertex vertex_object) {
		this.file = path_file;
		this.vertex = vertex_object;
	}

	public String getFile() {
		return file;
	}

	public Vertex getVertex() {
		return vertex;
	}

	/**
	 * Exact String.equals match: case-sensitive, and false for a null argument.
	 */
	public boolean compareFile(String file_path) {
		return this.file.equals(file_path);
	}

}
