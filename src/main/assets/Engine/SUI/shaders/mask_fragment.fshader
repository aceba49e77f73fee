// Placeholder shader: texture times color, masks not applied.
precision [highp] float;
varying vec2 v_uv;
uniform sampler2D a_albedoTexture;
uniform vec4 u_diffuseColor;
void main() {
    gl_FragColor = texture2D(a_albedoTexture, v_uv) * u_diffuseColor;
}
