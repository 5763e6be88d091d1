package name.belvilia.andutil.graphics.textures;

/**
 * Utility for generating texture coordinates relative to an atlas.
 */
public class Texture {

  /**
   * Atlas width, for setting texture coordinates.
   */
  public static final int ATLAS_WIDTH = 1024;
  
  /**
   * Atlas height, for setting texture coordinates.
   */
  public static final int ATLAS_HEIGHT = 1024;
  
  /**
   * Width of texture.
   */
  public final int w;

  /**
   * Height of texture.
   */
  public final int h;

  /**
   * Texture coordinates relative to texture atlas; primarily for sprites.
   */
  public final int[] texCoords;

  /**
   * Creates texture information from atlas coordinates.
   * 
   * @param x
   *          x (left) offset within the atlas of the texture.
   * @param y
   *          y (top) offset within the atlas of the texture.
   * @param x2
   *          x2 (right) location of texture.
   * @param y2
   *          y2 (bottom) location of texture.
   */
  public Texture(int x, int y, int x2, int y2) {

    // w and h are in whatever units the caller passed, which is 16.16 fixed point through the
    // factory methods.
    this.w = (x2 - x);
    this.h = (y2 - y);

    // u0, v0, u0, v1, u1, v0, u1, v1
    this.texCoords = new int[] {
        (x) / ATLAS_WIDTH,
        (y) / ATLAS_HEIGHT,

        (x) / ATLAS_WIDTH,
        (y2) / ATLAS_HEIGHT,

        (x2) / ATLAS_WIDTH,
        (y) / ATLAS_HEIGHT,

        (x2) / ATLAS_WIDTH,
        (y2) / ATLAS_HEIGHT };
  }

  /**
   * Creates texture information from atlas coordinates (converted from ints to fixed point).
   *
   * @param x
   *          x (left) offset within the atlas of the texture.
   * @param y
   *          y (top) offset within the atlas of the texture.
   * @param x2
   *          x2 (right) location of texture.
   * @param y2
   *          y2 (bottom) location of texture.
   */
  public static Texture fromInt(int x, int y, int x2, int y2) {
    // A shift by 16 converts to 16.16 fixed point, so inputs must stay below 32768 to avoid
    // overflow.
    return new Texture(x<<16,y<<16,x2<<16,y2<<16);
  }

  /**
   * Creates texture information from atlas coordinates.
   *
   * @param x
   *          x (left) offset within the atlas of the texture.
   * @param y
   *          y (top) offset within the atlas of the texture.
   * @param x2
   *          x2 (right) location of texture.
   * @param y2
   *          y2 (bottom) location of texture.
   */
  public static Texture fromFixed(int x, int y, int x2, int y2) {
    return new Texture(x,y,x2,y2);
  }

}
