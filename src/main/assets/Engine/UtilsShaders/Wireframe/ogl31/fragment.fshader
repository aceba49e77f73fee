#version 310 es
// Placeholder shader: lines in one color.
precision [highp] float;
uniform vec4 u_color;
out vec4 fragColor;
void main() {
    fragColor = u_color;
}
