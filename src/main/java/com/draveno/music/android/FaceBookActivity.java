/*
 * Reuses DoodleActivity unchanged, with no added behavior.
 */
package com.draveno.music.android;

public class FaceBookActivity extends DoodleActivity
{
}
