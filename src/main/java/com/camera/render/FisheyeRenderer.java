/*
 * Draws a textured mesh in OpenGL ES 3.0 with a fisheye shader program. The constructor first
 * compiles the program and looks up its locations, then calls buildBuffers, which subclasses
 * override to supply their own mesh; the default mesh is a flat quad. draw then binds those
 * buffers and uploads the matrix and lens parameters on every call. Because the constructor and
 * draw both call GLES30, they need a current GL context on the calling thread.
 */
package com.camera.render;

import android.content.Context;
import android.opengl.GLES30;
import android.util.Log;

import com.gl.scene.ShaderLoader;
import com.gl.scene.ViewParams;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FisheyeRenderer {
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    String vertexShaderSource;
    String fragmentShaderSource;
    int program;

    int positionLocation;
    int texCoordLocation;
    int mvpMatrixLocation;
    int textureLocation;
    int distortionLocation;
    int centerXLocation;
    int centerYLocation;
    int radiusLocation;
    /**
     * Sets how many vertices glDrawArrays issues. Every buildBuffers assigns it.
     */
    int vertexCount = 0;
    /**
     * Sets the width of the u range the default quad samples. With 0.5, the quad shows half the
     * texture's width.
     */
    float textureScale = 0.5f;
    float textureOffset = 0.0f;

    public FisheyeRenderer(Context context) {
        loadProgram(context);
        buildBuffers();
    }

    public void buildBuffers() {
        // Two triangles covering -1..1 in x and y at z = 0.
        float[] vertices = {
                -1.0f,  1.0f,   0.0f,
                -1.0f, -1.0f,   0.0f,
                1.0f, 1.0f,   0.0f,
                -1.0f, -1.0f,   0.0f,
                1.0f, 1.0f,   0.0f,
                1.0f, -1.0f,   0.0f,
        };
        vertexCount = vertices.length / 3;
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        // The top edge (y = 1) gets v = 0 and the bottom edge gets v = 1. Example: scale 0.5 with
        // offset 0.5 moves u to 0.5..1.0, which is the texture's right half.
        float[] texCoords = new float[]{
                0.0f, 0.0f,
                0.0f, 1.0f,
                textureScale, 0.0f,
                0.0f, 1.0f,
                textureScale, 0.0f,
                textureScale, 1.0f,
        };
        for (int i = 0; i < texCoords.length; i += 2) {
            texCoords[i] = texCoords[i] + textureOffset;
        }
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

    public void loadProgram(Context context) {
        // shader source
        boolean is_supported_GL_OES_EGL_image_external_essl3 = true;
        Log.e("VR360", "is_supported_GL_OES_EGL_image_external_essl3=" + is_supported_GL_OES_EGL_image_external_essl3);
        vertexShaderSource = ShaderLoader.readShader("vertex.sh", context.getResources());
        fragmentShaderSource = ShaderLoader.readShader("frag_fisheye.sh", context.getResources());
        program = ShaderLoader.createProgram(vertexShaderSource, fragmentShaderSource);
        // A return of 0 means compiling or linking failed. The method then retries once with the
        // second fragment shader and keeps whatever that returns. The flag only feeds the log.
        if(program == 0) {
            is_supported_GL_OES_EGL_image_external_essl3 = false;
            Log.e("VR360", "reset is_supported_GL_OES_EGL_image_external_essl3=" + is_supported_GL_OES_EGL_image_external_essl3);
            fragmentShaderSource = ShaderLoader.readShader("frag_fisheye_2.sh", context.getResources());
            program = ShaderLoader.createProgram(vertexShaderSource, fragmentShaderSource);
        }
        textureLocation = GLES30.glGetUniformLocation(program, "sTexture");
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES30.glGetAttribLocation(program, "aTexCoor");
        mvpMatrixLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        distortionLocation = GLES30.glGetUniformLocation(program, "pramK");
        centerXLocation = GLES30.glGetUniformLocation(program, "centerX");
        centerYLocation = GLES30.glGetUniformLocation(program, "centerY");
        radiusLocation = GLES30.glGetUniformLocation(program, "radius");
    }

    public void draw(int textureId, float[] mvpMatrix, ViewParams viewParams, boolean rebuild) {

        // Setter changes reach the buffers only through a rebuild, so callers pass true after
        // changing scale or offset.
        if(rebuild) buildBuffers();
        GLES30.glUseProgram(program);
        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES30.glUniformMatrix3fv(distortionLocation, 1, false, viewParams.distortionMatrix, 0);
        // Centre and radius are passed as fractions of the image size, and radius is divided by
        // width. Example: centerX 960 in a 1920-wide image gives 0.5.
        GLES30.glUniform1f(centerXLocation, viewParams.centerX / viewParams.imageWidth);
        GLES30.glUniform1f(centerYLocation, viewParams.centerY / viewParams.imageHeight);
        GLES30.glUniform1f(radiusLocation, viewParams.radius / viewParams.imageWidth);

        // Each stride is one vertex's size: 12 bytes for xyz and 8 bytes for uv.
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 2 * 4, texCoordBuffer);

        GLES30.glEnableVertexAttribArray(positionLocation);
        GLES30.glEnableVertexAttribArray(texCoordLocation);

        // Select a texture unit
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Set the location (bind) the texture
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // Set the texture for the Shader.
        GLES30.glUniform1i(textureLocation, 0);

        // draw
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount);
    }

    /**
     * The value is only stored here. It is used at the next buildBuffers.
     */
    public void setTextureOffset(float offset) {
        this.textureOffset = offset;
    }

    public void setTextureScale(float scale) {
        this.textureScale = scale;
    }
}
