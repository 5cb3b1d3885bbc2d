/*
 * Builds GLSL programs from files under data/shaders. Each loader compiles the program; on failure
 * it writes the compile log to a text file in the working directory and throws
 * IllegalArgumentException carrying the same log. A caller therefore gets either a compiled
 * program or an exception. The one-argument loadShader pairs the shared default vertex shader with
 * a named fragment shader and appends shader_functions.txt to it.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class DefaultShader {
    public static ShaderProgram createDefaultShader() {
        // Uses the fixed default.vert and default.frag pair, and on failure the log goes to
        // error_default_shader.txt.
        final ShaderProgram shader = new ShaderProgram(Gdx.files.internal("data/shaders/default.vert"), Gdx.files.internal("data/shaders/default.frag"));

        if (!shader.isCompiled()) {
            saveLogFile("error_default_shader", shader.getLog());
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }

        return shader;
    }

    public static ShaderProgram loadShader(String fragShader) {
        // The sources are read as strings so that the text of the shared functions can be joined
        // on.
        String vertCode = Gdx.files.internal("data/shaders/default.vert").readString();
        String fragCode = Gdx.files.internal("data/shaders/" + fragShader + ".frag").readString();
        String fragFunctions = Gdx.files.internal("data/shaders/shader_functions.txt").readString();
        // The newline keeps the first line of the functions file from running into the last line
        // of the fragment file.
        final ShaderProgram shader = new ShaderProgram(vertCode, fragCode + "\n" + fragFunctions);

        if (!shader.isCompiled()) {
            // loadShader("blur"), for example, writes error_blur_shader.txt when compiling fails.
            saveLogFile("error_" + fragShader + "_shader", shader.getLog());
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }

        return shader;
    }

    public static ShaderProgram loadShader(String fragShader, String vertShader) {
        final ShaderProgram shader = new ShaderProgram(Gdx.files.internal("data/shaders/" + vertShader + ".vert"), Gdx.files.internal("data/shaders/" + fragShader + ".frag"));

        if (!shader.isCompiled()) {
            // The fragment name comes first in the log file name, as in the parameter list, so
            // ("glow", "wide") writes error_glow_wide_shaders.txt.
            saveLogFile("error_" + fragShader + "_" + vertShader + "_shaders", shader.getLog());
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }

        return shader;
    }

    private static final String vertexShader = "in vec4 a_position;\n"
            + "in vec4 a_color;\n"
            + "in vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "out vec4 v_color;\n"
            + "out vec2 v_texCoords;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "   v_color = a_color;\n"
            + "   v_color.a = v_color.a * (255.0/254.0);\n"
            + "   v_texCoords = a_texCoord0;\n"
            + "   gl_Position =  u_projTrans * a_position;\n"
            + "}\n";

    private static final String fragmentShader = "#ifdef GL_ES\n"
            + "#define LOWP lowp\n"
            + "precision mediump float;\n"
            + "#else\n"
            + "#define LOWP \n"
            + "#endif\n"
            + "in LOWP vec4 v_color;\n"
            + "in vec2 v_texCoords;\n"
            + "out vec4 fragColor;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main()\n"
            + "{\n"
            + "  fragColor = v_color * texture(u_texture, v_texCoords);\n"
            + "}";

    /**
     * Overwrites any existing file with the same name. IO errors are swallowed, so the exception
     * that the callers throw afterwards still carries the log.
     */
    private static void saveLogFile(String fileName, Object obj) {
        try {
            FileWriter fileWriter = new FileWriter(fileName + ".txt");
            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(obj.toString());
            writer.close();
            fileWriter.close();
        }
        catch (IOException e) {}
    }
}
