// Placeholder shader: draws flat, no lighting.
precision [highp] float;
varying vec2 v_uv;
uniform sampler2D albedoTexture;
uniform vec4 diffuseColor;
void main() {
    gl_FragColor = texture2D(albedoTexture, v_uv) * diffuseColor;
}
