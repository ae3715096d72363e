#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// Unwraps the fisheye circle of the camera texture: u turns around the centre (centerX, centerY),
// v runs from the rim to the centre; pramK's first five entries are the lens polynomial applied
// to the radius (1, 0, 0, 0, 0 leaves it as it is). Centre and radius are fractions of the image.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform mat3 pramK;
uniform float centerX;
uniform float centerY;
uniform float radius;
in vec2 vTextureCoord;
out vec4 fragColor;
void main() {
    float a = vTextureCoord.x * 6.2831853;
    float r = 1.0 - vTextureCoord.y;
    r = r * (pramK[0][0] + r * (pramK[0][1] + r * (pramK[0][2] + r * (pramK[1][0] + r * pramK[1][1]))));
    vec2 p = vec2(centerX, centerY) + r * radius * vec2(cos(a), sin(a));
    fragColor = texture(sTexture, p);
}
