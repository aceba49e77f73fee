#version 310 es
// Placeholder shader: places the mesh's vertices; the geometry stage turns its triangles into lines.
precision [highp] float;
in vec3 a_position;
uniform mat4 u_PMatrix;
uniform mat4 u_ModelView;
void main() {
    gl_Position = u_PMatrix * u_ModelView * vec4(a_position, 1.0);
}
