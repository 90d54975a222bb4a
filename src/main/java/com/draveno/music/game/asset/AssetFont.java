/*
 * Builds the bitmap fonts and white label styles used for text, all from one font atlas. getAsset
 * returns a single shared instance whose font and style fields stay null until loadFont runs.
 * loadFont needs the TEX_FONT atlas already loaded into the given AssetManager. It then pairs each
 * .fnt description file with a sprite taken from that atlas, and builds the per-theme fonts from
 * three parallel arrays read by index.
 */
package com.draveno.music.game.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class AssetFont {

    private static AssetFont assetFont = null;

    public static final String FONT_A_32 = "asset/fnt/fonta32.fnt";
    public static final String FONT_A_24 = "asset/fnt/fonta24.fnt";
    public static final String FONT_A_20 = "asset/fnt/fonta20.fnt";
    public static final String FONT_A_16 = "asset/fnt/fonta16.fnt";
    public static final String FONT_A_12 = "asset/fnt/fonta12.fnt";

    public static final String FONT_B_32 = "asset/fnt/fontb32.fnt";
    public static final String FONT_B_24 = "asset/fnt/fontb24.fnt";
    public static final String FONT_B_20 = "asset/fnt/fontb20.fnt";
    public static final String FONT_B_16 = "asset/fnt/fontb16.fnt";

    public static final String PIC_FONT_A = "fonta";
    public static final String PIC_FONT_B = "fontb";

    /**
     * PIC_FONT_THEMES, PIC_FONT_SIZES and FONT_THEMES are read together by index i in loadFont, so
     * all three must keep the same length. For example, index 2 means region "fontb" with index 24
     * and the file fontb24.fnt.
     */
    public static final String[] PIC_FONT_THEMES = new String[]{
            PIC_FONT_B,
            PIC_FONT_B,
            PIC_FONT_B,
            PIC_FONT_B,
            PIC_FONT_B,
    };


    /**
     * Each size is also the region index passed to createSprite, and it matches the size of the
     * FONT_THEMES file at the same position.
     */
    public static final int[] PIC_FONT_SIZES = new int[]{
            16,16,24,24,24
    };

    public static final String[] FONT_THEMES = new String[]{
            FONT_B_16,
            FONT_B_16,
            FONT_B_24,
            FONT_B_24,
            FONT_B_24,
    };

    public final static String TEX_FONT = "asset/tex/font.pack";

    /**
     * Public fields that stay null until loadFont assigns them.
     */
    public BitmapFont font_a_32;
    public BitmapFont font_a_24;
    public BitmapFont font_a_20;
    public BitmapFont font_a_16;
    public BitmapFont font_a_12;


    public BitmapFont font_b_32;
    public BitmapFont font_b_24;
    public BitmapFont font_b_20;
    public BitmapFont font_b_16;

    public BitmapFont[] fontThemes;

    public Label.LabelStyle style_a_32_write;
    public Label.LabelStyle style_a_24_write;
    public Label.LabelStyle style_a_20_write;
    public Label.LabelStyle style_a_16_write;
    public Label.LabelStyle style_a_12_write;

    public Label.LabelStyle style_b_32_write;
    public Label.LabelStyle style_b_24_write;
    public Label.LabelStyle style_b_20_write;


    public static AssetFont getAsset(){
        if(assetFont == null){
            assetFont = new AssetFont();
        }
        return assetFont;
    }

    public void loadFont(AssetManager manager){

        // manager.get fails unless this atlas has finished loading, so loadFont must run only
        // after the manager has completed TEX_FONT.
        TextureAtlas ta = manager.get(TEX_FONT, TextureAtlas.class);

        // createSprite picks the atlas region by name and index, and the index here is the point
        // size: font_a_32 uses region "fonta" with index 32. The .fnt file supplies the glyph
        // layout over that sprite.
        font_a_32 = new BitmapFont(Gdx.files.internal(FONT_A_32), ta.createSprite(PIC_FONT_A, 32));
        font_a_24 = new BitmapFont(Gdx.files.internal(FONT_A_24), ta.createSprite(PIC_FONT_A, 24));
        font_a_20 = new BitmapFont(Gdx.files.internal(FONT_A_20), ta.createSprite(PIC_FONT_A, 20));
        font_a_16 = new BitmapFont(Gdx.files.internal(FONT_A_16), ta.createSprite(PIC_FONT_A, 16));
        font_a_12 = new BitmapFont(Gdx.files.internal(FONT_A_12), ta.createSprite(PIC_FONT_A, 12));

        font_b_32 = new BitmapFont(Gdx.files.internal(FONT_B_32), ta.createSprite(PIC_FONT_B, 32));
        font_b_24 = new BitmapFont(Gdx.files.internal(FONT_B_24), ta.createSprite(PIC_FONT_B, 24));
        font_b_20 = new BitmapFont(Gdx.files.internal(FONT_B_20), ta.createSprite(PIC_FONT_B, 20));
        font_b_16 = new BitmapFont(Gdx.files.internal(FONT_B_16), ta.createSprite(PIC_FONT_B, 16));


        // Every style draws its text in white.
        style_a_32_write = new Label.LabelStyle(font_a_32, Color.WHITE);
        style_a_24_write = new Label.LabelStyle(font_a_24,Color.WHITE);
        style_a_20_write = new Label.LabelStyle(font_a_20,Color.WHITE);
        style_a_16_write = new Label.LabelStyle(font_a_16,Color.WHITE);
        style_a_12_write = new Label.LabelStyle(font_a_12,Color.WHITE);

        style_b_32_write = new Label.LabelStyle(font_b_32, Color.WHITE);
        style_b_24_write = new Label.LabelStyle(font_b_24, Color.WHITE);
        style_b_20_write = new Label.LabelStyle(font_b_20, Color.WHITE);

        // Each theme gets its own BitmapFont instance even when it uses the same file and sprite
        // as font_b_16 or font_b_24, so the themes never share font objects with the fields above.
        fontThemes = new BitmapFont[FONT_THEMES.length];
        for(int i=0;i<fontThemes.length;i++){
            fontThemes[i] = new BitmapFont(Gdx.files.internal(FONT_THEMES[i]), ta.createSprite(PIC_FONT_THEMES[i], PIC_FONT_SIZES[i]));
        }


    }
}
