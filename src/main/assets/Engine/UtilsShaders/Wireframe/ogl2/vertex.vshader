// Placeholder shader: places the wireframe lines.
precision [highp] float;
attribute vec3 a_position;
uniform mat4 u_PMatrix;
uniform mat4 u_ModelView;
void main() {
    gl_Position = u_PMatrix * u_ModelView * vec4(a_position, 1.0);
}
