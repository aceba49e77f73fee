// Placeholder shader: places the UI quad, no effects.
precision [highp] float;
attribute vec3 a_position;
attribute vec2 a_texCoord;
uniform mat4 u_MMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_PMatrix;
uniform float u_layer;
varying vec2 v_uv;
void main() {
    v_uv = a_texCoord;
    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * vec4(a_position.xy, u_layer, 1.0);
}
