/*
 * Maps a contiguous run of characters onto consecutive atlas entries, with glyph width and line
 * height taken from the first entry.
 */
package name.belvilia.andutil.graphics.textures;

public class Text {

  private static final int EXTRA_LINE_SPACING = 2;

  public Atlas mAtlas;

  public int mWidthFP;
  public int mHeightFP;

  public int mFirstTexture;
  public char mFirst;
  public int mCount;

  public Text(Atlas atlas, int textureIndex, char first, int count) {
    mAtlas = atlas;
    mFirstTexture = textureIndex;
    mWidthFP = atlas.widthFP[textureIndex];
    // Line height is the first glyph's height plus EXTRA_LINE_SPACING.
    mHeightFP = atlas.heightFP[textureIndex] + EXTRA_LINE_SPACING;
    mFirst = first;
    mCount = count;
  }

  public int texture(char character) {
    // With mFirst 'A' and mFirstTexture 10, 'C' maps to 12; results are only valid for characters
    // from mFirst to mFirst + mCount - 1.
    return mFirstTexture + (character - mFirst);
  }

}
