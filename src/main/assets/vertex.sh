#version 300 es
// Fisheye meshes (FisheyeRenderer and its subclasses): position through the MVP matrix, texture
// coordinate passed on as (turn around the circle, rim 0 .. centre 1).
uniform mat4 uMVPMatrix;
in vec3 aPosition;
in vec2 aTexCoor;
out vec2 vTextureCoord;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
