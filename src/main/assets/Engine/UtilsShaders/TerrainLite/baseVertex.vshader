// Placeholder shader: declarations of the terrain pass; the chosen terrain shader's code follows.
precision [highp] float;
attribute vec3 a_vertice;
attribute float a_verticeFactor;
uniform mat4 u_PMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_MMatrix;
uniform mat4 u_ChunkMatrix;
uniform sampler2D heightMap;
uniform float maxHeight;
uniform float u_verticeOffset;
[INSERT_CODE]
