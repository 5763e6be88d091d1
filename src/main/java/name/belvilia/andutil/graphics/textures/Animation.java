package name.belvilia.andutil.graphics.textures;

/**
 * An animation using fixed-length frames in an atlas. Animations are tracked by first frame, frame length, and frame count.
 */
public class Animation {
  //TODO consider supporting multi dimension animations (eg sprite frame followed by set of orientations). (could multiple).
  private boolean mStarted;
  /**
   * The first frame of the animation
   */
  private int mFirstFrame;
  /**
   * Offset of the frame currently displayed from the first frame, starting at 0.
   */
  private int mFrameOffset;
  /**
   * The number of frames this animation has. Frame offsets run from 0 to mFrameCount - 1.
   */
  private int mFrameCount;
  /**
   * Time in ms each frame is displayed.
   */
  private int mFrameDelay;
  /**
   * Time in ms remaining for current frame.
   */
  private int mFrameRemainingTime;

  private boolean mRunOnce;

  /**
   * Create an animation.
   *
   * @param frameTime
   *          time in ms each frame takes.
   * @param firstFrame
   *          the first frame of the animation.
   * @param frameCount
   *          the number of frames in the animation.
   */
  public Animation(int frameTime, int firstFrame, int frameCount, boolean runOnce, boolean startImmediate) {
    // A non-positive frameCount makes update() fail on the modulo, so frameCount must be at least
    // 1.
    this.mFrameDelay = frameTime;
    mFrameRemainingTime = frameTime;
    this.mFirstFrame = firstFrame;
    mFrameCount = frameCount;
    mRunOnce = runOnce;
    mStarted = startImmediate;

    // An animation that is not started shows its last frame until start() is called.
    if (!startImmediate) {
      this.mFrameOffset = frameCount - 1;
    }
  }

  public Animation(int frameTime, int firstFrame, int frameCount, boolean startImmediate) {
    this(frameTime, firstFrame, frameCount, false, startImmediate);
  }

  public Animation(int frameTime, int firstFrame, int frameCount) {
    this(frameTime, firstFrame, frameCount, false);
  }

  /**
   * This has no effect while the animation is running, so it never restarts a running animation;
   * use reset() for that.
   */
  public void start() {
    if (!mStarted) {
      this.mFrameOffset = 0;
      mStarted = true;
      mFrameRemainingTime = mFrameDelay;
    }
  }

  /**
   * This rewinds to the first frame but leaves the started state as it is.
   */
  public void reset() {
    mFrameRemainingTime = mFrameDelay;
    mFrameOffset = 0;
  }

  public boolean isStarted() {
    return mStarted;
  }

  /**
   * Returns false only when the animation is not running. A large dt can advance several frames at
   * once: with a delay of 100, 30 remaining and a dt of 250, the animation moves 3 frames and 80
   * remain.
   */
  public boolean update(int dt) {
    if (!mStarted) {
      return false;
    }

    mFrameRemainingTime -= dt;

    // A strict less-than keeps the frame while exactly 0 ms remain.
    while (mFrameRemainingTime < 0) {
      // A run-once animation stops on its last frame and keeps showing it.
      if (mRunOnce && mFrameOffset + 1 == mFrameCount) {
        mStarted = false;
        return true;
      }
      //Next frame.
      mFrameOffset = (mFrameOffset + 1) % mFrameCount;
      mFrameRemainingTime += mFrameDelay;
    }

    return true;
  }

  public int getFrame() {
    return mFirstFrame + mFrameOffset;
  }

  public int getFrameOffset() {
    return mFrameOffset;
  }

}
