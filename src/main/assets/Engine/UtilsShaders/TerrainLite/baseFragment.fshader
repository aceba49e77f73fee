// Placeholder shader: declarations of the terrain pass; the chosen terrain shader's code follows.
precision [highp] float;
[INSERT_CODE]
