// Placeholder shader: the terrain in one color.
void main() {
    gl_FragColor = vec4(0.35, 0.55, 0.25, 1.0);
}
