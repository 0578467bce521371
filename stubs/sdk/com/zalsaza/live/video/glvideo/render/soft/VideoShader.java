// Stand-in for the live media SDK (not the real SDK): the OpenGL ES 2.0 program GLVideoRender draws
// frames with. Format uniform 1 = the picture is RGB in texture unit 0; 0 = YUV planes in units 0-2.
package com.zalsaza.live.video.glvideo.render.soft;

import android.opengl.GLES20;

import com.zalsaza.live.utils.YCLog;

class VideoShader {

    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMatrix * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D sY;\n"
            + "uniform sampler2D sU;\n"
            + "uniform sampler2D sV;\n"
            + "uniform int uFormat;\n"
            + "void main() {\n"
            + "  if (uFormat == 1) {\n"
            + "    gl_FragColor = vec4(texture2D(sY, vTexCoord).rgb, 1.0);\n"
            + "  } else {\n"
            + "    float y = texture2D(sY, vTexCoord).r;\n"
            + "    float u = texture2D(sU, vTexCoord).r - 0.5;\n"
            + "    float v = texture2D(sV, vTexCoord).r - 0.5;\n"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
            + "  }\n"
            + "}\n";

    int mProgram;
    int mMatrixHandle;
    int mFormat;
    int mPositionHandle;
    int mTextureHandle;
    int mSampleY;
    int mSampleU;
    int mSampleV;

    VideoShader() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            YCLog.error("VideoShader", "link failed: " + GLES20.glGetProgramInfoLog(mProgram));
        }
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);

        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMatrix");
        mFormat = GLES20.glGetUniformLocation(mProgram, "uFormat");
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mSampleY = GLES20.glGetUniformLocation(mProgram, "sY");
        mSampleU = GLES20.glGetUniformLocation(mProgram, "sU");
        mSampleV = GLES20.glGetUniformLocation(mProgram, "sV");
    }

    void use() {
        GLES20.glUseProgram(mProgram);
    }

    void destroy() {
        GLES20.glDeleteProgram(mProgram);
        mProgram = 0;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            YCLog.error("VideoShader", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
