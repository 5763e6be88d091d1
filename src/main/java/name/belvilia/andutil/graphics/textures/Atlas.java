/*
 * Holds atlas data in parallel arrays indexed by entry number: coords, fixed-point sizes in
 * widthFP and heightFP, and pixel sizes in width and height. textureID is not set here.
 */
package name.belvilia.andutil.graphics.textures;

import android.util.Log;

public abstract class Atlas {

  public int textureID;
  public int resourceID;

  public int[] coords;
  public int[] widthFP;
  public int[] heightFP;
  public int[] width;
  public int[] height;

  public Atlas(int resourceID, int[] coords, int[] widths, int[] heights, int[] pxWidths, int[] pxHeights) {
    super();
    this.resourceID = resourceID;
    this.coords = coords;
    this.widthFP = widths;
    this.heightFP = heights;
    this.width = pxWidths;
    this.height = pxHeights;

    Log.i("AndUtil","Atlas: widthFP = " + widths);
  }

}
