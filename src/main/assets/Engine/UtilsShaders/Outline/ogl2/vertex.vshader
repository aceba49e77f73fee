// Placeholder shader: the mesh grown away from its centre by scale (its front faces are culled, so it shows as an outline).
precision highp float;
attribute vec3 a_position;
uniform mat4 u_PMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_MMatrix;
uniform vec3 vertexCenter;
uniform float scale;
void main() {
    vec3 grown = a_position + (a_position - vertexCenter) * scale;
    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * vec4(grown, 1.0);
}
