/*
 * Builds the lower half of a sphere of radius 2 as a triangle list, with one texture coordinate
 * for each vertex, in place of the base renderer's flat quad. The base constructor calls
 * buildBuffers, and draw renders the result with the inherited program. The vertex loop and
 * createGrid visit rows and columns in the same order and emit each cell's six corners in matching
 * order. That shared order is what keeps each position aligned with its texture coordinate.
 */
package com.camera.render;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class DomeMesh extends FisheyeRenderer{
    /**
     * This is a compile-time constant, so it already reads 2 when the superclass constructor calls
     * buildBuffers, before this class's field initializers run.
     */
    private final float radius = 2.0f;

    public DomeMesh(Context context) {
        super(context);
    }

    @Override
    public void buildBuffers() {

        float latStep = 5.0f; // 纬度步进
        float lonStep = 5.0f; // 经度步进
        List<Float> vertices = new ArrayList<>();

        // Rows start at lat 0 and end at -85, each reaching 5 degrees lower, so there are 18 rows.
        // Columns run from lon 360 down to 5, so there are 72. z = radius * sin(lat) is never
        // positive, which gives the half below z = 0.
        for(float lat = 0; lat > -90; lat -= latStep) {
            for(float lon = 360; lon > 0; lon -= lonStep) {
                // Corners 1 and 4 sit on the current latitude and corners 2 and 3 one step lower.
                // Corners 1 and 2 share the current longitude, while 3 and 4 are one step lower.
                // The two triangles are (1,2,4) and (4,2,3).
                float x1 = (float)(radius * Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lon)));
                float y1 = (float)(radius * Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(lon)));
                float z1 = (float)(radius * Math.sin(Math.toRadians(lat)));
                float x2 = (float)(radius * Math.cos(Math.toRadians(lat - latStep)) * Math.cos(Math.toRadians(lon)));
                float y2 = (float)(radius * Math.cos(Math.toRadians(lat - latStep)) * Math.sin(Math.toRadians(lon)));
                float z2 = (float)(radius * Math.sin(Math.toRadians(lat - latStep)));
                float x3 = (float)(radius * Math.cos(Math.toRadians(lat - latStep)) * Math.cos(Math.toRadians(lon - lonStep)));
                float y3 = (float)(radius * Math.cos(Math.toRadians(lat - latStep)) * Math.sin(Math.toRadians(lon - lonStep)));
                float z3 = (float)(radius * Math.sin(Math.toRadians(lat - latStep)));
                float x4 = (float)(radius * Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lon - lonStep)));
                float y4 = (float)(radius * Math.cos(Math.toRadians(lat)) * Math.sin(Math.toRadians(lon - lonStep)));
                float z4 = (float)(radius * Math.sin(Math.toRadians(lat)));
                // 三角形1
                vertices.add(x1);
                vertices.add(y1);
                vertices.add(z1);
                vertices.add(x2);
                vertices.add(y2);
                vertices.add(z2);
                vertices.add(x4);
                vertices.add(y4);
                vertices.add(z4);
                // 三角形2
                vertices.add(x4);
                vertices.add(y4);
                vertices.add(z4);
                vertices.add(x2);
                vertices.add(y2);
                vertices.add(z2);
                vertices.add(x3);
                vertices.add(y3);
                vertices.add(z3);
            }

        }
        // 18 rows * 72 columns * 6 gives 7776 vertices, which is 23328 floats.
        vertexCount = vertices.size() / 3;
        float[] sphereVertices = new float[vertexCount * 3];
        for(int i=0;i<vertices.size();i++) sphereVertices[i] = vertices.get(i);
        ByteBuffer vbb = ByteBuffer.allocateDirect(sphereVertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(sphereVertices);
        ((Buffer) vertexBuffer).position(0);

        // The 72 by 18 grid gives 7776 coordinate pairs, one per vertex. Changing latStep or
        // lonStep requires changing these arguments to match. textureScale and textureOffset are
        // not applied here.
        float[] texCoordinates = createGrid(72, 18);
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoordinates.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asFloatBuffer();
        texCoordBuffer.put(texCoordinates);
        ((Buffer) texCoordBuffer).position(0);
    }

    /**
     * Emits six (u,v) pairs per cell covering 0..1, with stacks in the outer loop. Corner order is
     * top-left, bottom-left, top-right, top-right, bottom-left, bottom-right, matching dome
     * corners 1,2,4,4,2,3. Example: with 72 slices, cell (stack 0, slice 1) starts at u = 1/72 ≈
     * 0.0139, v = 0.
     */
    public float[] createGrid(int slices, int stacks) {
        float[] textureCoordinates = new float[slices * stacks * 6 * 2];
        int index = 0;
        float width = 1.0f / slices;
        float height = 1.0f / stacks;

        for (int stack = 0; stack < stacks; stack++) {
            for (int slice = 0; slice < slices; slice++) {
                // 计算当前方格左上角的坐标
                float u = slice * width;
                float v = stack * height;

                // 添加左上角坐标
                textureCoordinates[index++] = u;
                textureCoordinates[index++] = v;

                // 添加左下角坐标
                textureCoordinates[index++] = u;
                textureCoordinates[index++] = v + height;

                // 添加右上角坐标
                textureCoordinates[index++] = u + width;
                textureCoordinates[index++] = v;

                // 添加第二个三角形的坐标：右上角
                textureCoordinates[index++] = u + width;
                textureCoordinates[index++] = v;

                // 添加左下角坐标
                textureCoordinates[index++] = u;
                textureCoordinates[index++] = v + height;

                // 添加右下角坐标
                textureCoordinates[index++] = u + width;
                textureCoordinates[index++] = v + height;
            }
        }

        return textureCoordinates;
    }

}
