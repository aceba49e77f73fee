// Placeholder shader: places the patch's grid, raised by its height map.
void main() {
    float height = texture2D(heightMap, a_vertice.xz).r * maxHeight * a_verticeFactor;
    gl_Position = u_PMatrix * u_VMatrix * u_MMatrix * u_ChunkMatrix * vec4(a_vertice.x, height, a_vertice.z, 1.0);
}
