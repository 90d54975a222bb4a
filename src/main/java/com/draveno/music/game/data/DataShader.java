/*
 * Compiles the light shader from internal vertex and fragment files and logs any non-empty compile
 * log as an error; shaderLight stays null until load runs.
 */
package com.draveno.music.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.draveno.music.game.asset.AssetOther;

public class DataShader {
    private static DataShader data;

    public void load() {
        shaderLight = loadShader(AssetOther.SHA_VER, AssetOther.SHA_FRA_LIGHT);
    }

    private ShaderProgram loadShader(String vertex, String fragment) {
        ShaderProgram shader = new ShaderProgram(Gdx.files.internal(vertex), Gdx.files.internal(fragment));
        String log = shader.getLog();
        if (log != null && log.length() > 0)
            Gdx.app.error("DataShader", log);
        return shader;
    }

    public ShaderProgram shaderLight;

    public static DataShader getData() {
        if (data == null)
            data = new DataShader();
        return data;
    }
}
