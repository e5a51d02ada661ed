/*
 * Integer codes grouped in nested interfaces; the media service compares the stored "RepeatMode"
 * preference with REPEAT_MODE.
 */
package utils;

public class ConstantUtils {
    public interface REPEAT_MODE{
        int NO_REPEAT = 0;
        int REPEAT = 1;
        int REPEAT_ONE = 2;
    }

    public interface TITLE_MODE{
        int NO_THINGS = 0;
        int WEB_NOT_AVAILABLE = 1;
        int CONTENT_REMOVE = 2;
        int WEB_PAG_NOT_FOUND = 3;
    }
}
