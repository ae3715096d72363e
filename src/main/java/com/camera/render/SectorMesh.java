/*
 * Builds a curved band of 36 slices as a triangle list in place of the base quad. fraction bends
 * it from a flat half-arc strip at 0 to a closed ring at 1. Texture u follows the angle, while v
 * is 1 on the bottom edge and 0 on the top. The superclass constructor calls buildBuffers before
 * this class's field initializers run, so that first build sees fraction 0. Later rebuilds through
 * draw see the current value.
 */
package com.camera.render;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SectorMesh extends FisheyeRenderer {
    final private float baseScale = 0.75f;
    float width = 1.0f;
    float height = 0.25f;
    int slices = 36;
    public float fraction = 1.0f;

    public SectorMesh(Context context) {
        super(context);
    }

    @Override
    public void buildBuffers() {
        width =  baseScale;
        // With baseScale 0.75, height = 0.75 * π/2 * 0.75 ≈ 0.884. The factor (2 - fraction) then
        // doubles that at fraction 0 and leaves it unchanged at 1.
        height = (float) (((width * 2 * Math.PI / 4) * baseScale) * 1);
        slices = 36;
        float r0 = width * fraction;
        height = height * (1.0f - fraction + 1.0f);
        // At fraction 1 the span is -90..270: 360 degrees, step 10, with r0 0.75. At fraction 0
        // the span is 0..180 with step 5, and r0 is 0, so every z is 0.
        float beginAngle = -90.0f * fraction;
        float endAngle = 180.0f + 90.0f * fraction;
        float angle = endAngle - beginAngle;
        float step = angle / slices;
        vertexCount = slices * 6;
        float[] vertices = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        // each slice of the arc is a quad made of two triangles
        int j = 0;
        int l = 0;
        // Math.ceil stops a t that float error leaves just under endAngle from starting a 37th
        // slice. Such a slice would run past arrays sized for slices * 6 vertices.
        for (float t = beginAngle; Math.ceil(t) < endAngle; t += step) {

            double d0 = Math.toRadians(t);
            double d1 = Math.toRadians(t + step);

            // The triangles are (d0 bottom, d1 top, d0 top) and (d0 bottom, d1 bottom, d1 top).
            vertices[j++] = (float) (width * Math.cos(d0));
            vertices[j++] = -height / 2;
            vertices[j++] = (float) (r0 * Math.sin(d0));
            texCoords[l++] = normalizedAngle(angle, t);
            texCoords[l++] = 1f;

            vertices[j++] = (float) (width * Math.cos(d1));
            vertices[j++] = height / 2;
            vertices[j++] = (float) (r0 * Math.sin(d1));
            texCoords[l++] = normalizedAngle(angle, t + step);
            texCoords[l++] = 0f;

            vertices[j++] = (float) (width * Math.cos(d0));
            vertices[j++] = height / 2;
            vertices[j++] = (float) (r0 * Math.sin(d0));
            texCoords[l++] = normalizedAngle(angle, t);
            texCoords[l++] = 0f;

            vertices[j++] = (float) (width * Math.cos(d0));
            vertices[j++] = -height / 2;
            vertices[j++] = (float) (r0 * Math.sin(d0));
            texCoords[l++] = normalizedAngle(angle, t);
            texCoords[l++] = 1f;

            vertices[j++] = (float) (width * Math.cos(d1));
            vertices[j++] = -height / 2;
            vertices[j++] = (float) (r0 * Math.sin(d1));
            texCoords[l++] = normalizedAngle(angle, t + step);
            texCoords[l++] = 1f;

            vertices[j++] = (float) (width * Math.cos(d1));
            vertices[j++] = height / 2;
            vertices[j++] = (float) (r0 * Math.sin(d1));
            texCoords[l++] = normalizedAngle(angle, t + step);
            texCoords[l++] = 0f;
        }

        for (int i = 0; i < texCoords.length; i += 2) {
            texCoords[i] = texCoords[i] + textureOffset;
        }

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        ((Buffer) texCoordBuffer).position(0);
    }

    /**
     * Divides t by the span without subtracting beginAngle. So at fraction 1, u runs from -0.25 to
     * 0.75, and at fraction 0 it runs from 0 to 1.
     */
    public float normalizedAngle(float angle, double t) {
        return (float) (t / angle);
    }
}
