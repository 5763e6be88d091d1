package name.belvilia.andutil.util;

import android.graphics.Point;

import name.belvilia.andutil.Direction;

public class PointUtil {
	
	/**
	 * Return true if the point is past the new point in the desired direction
	 */
	public static boolean pointPast(Point current, Point target, int direction) {
		return pointPast(current.x, current.y, target.x, target.y, direction);
	}
	
	/**
	 * Return true if the point is past the new point in the desired direction
	 */
	public static boolean pointPast(int currentX, int currentY, int targetX, int targetY, int direction) {		
        boolean match = false;

        switch(direction) {
        case Direction.NE:
            match = (currentX > targetX) && (currentY > targetY);
            break;
        case Direction.SW:
            match = (currentX < targetX) && (currentY < targetY);
            break;
        case Direction.NW:
            match = (currentX < targetX) && (currentY > targetY);
            break;
        case Direction.SE:
            match = (currentX > targetX) && (currentY < targetY);
            break;
        default:
            throw new IllegalArgumentException("The direction parameter must be a direction.");
        }
		
		return match;
	}

}
